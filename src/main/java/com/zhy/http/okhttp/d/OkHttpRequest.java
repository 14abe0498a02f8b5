package com.zhy.http.okhttp.d;

import java.util.Map;

import okhttp3.aa;
import okhttp3.t;
import okhttp3.z;

/**
 * Base request. The constructor fills requestBuilder with the url, tag and headers; subclasses
 * supply the body and the final build step.
 */
public abstract class OkHttpRequest {
    protected int id;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected z.a_2 requestBuilder = new z.a_2();
    protected Object tag;
    protected String url;

    protected abstract z buildRequest(aa requestBody);

    protected abstract aa createRequestBody();

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
        if (url == null) {
            com.zhy.http.okhttp.e.a_2.a("url can not be null.");
        }
        // This runs inside the constructor, before subclass fields are assigned, so an addHeaders
        // override must not rely on them.
        initBuilder();
    }

    private void initBuilder() {
        this.requestBuilder.a(this.url).a(this.tag);
        addHeaders();
    }

    public OkHttpRequestCall build() {
        return new OkHttpRequestCall(this);
    }

    public z generateRequest(com.zhy.http.okhttp.b.b_2 callback) {
        // The order is fixed: create the body, let the subclass wrap it with the callback, then
        // build.
        return buildRequest(wrapRequestBody(createRequestBody(), callback));
    }

    /**
     * The default passes the body through unchanged; PostFileRequest overrides it to add progress
     * reporting.
     */
    protected aa wrapRequestBody(aa requestBody, com.zhy.http.okhttp.b.b_2 callback) {
        return requestBody;
    }

    protected void addHeaders() {
        t.a_2 builder = new t.a_2();
        // Null or empty headers leave the builder untouched.
        if (this.headers != null && !this.headers.isEmpty()) {
            for (String key : this.headers.keySet()) {
                builder.a(key, this.headers.get(key));
            }
            this.requestBuilder.a(builder.a());
        }
    }

    public int getId() {
        return this.id;
    }
}

/*
 * Base for the request types. The constructor stores url, tag, params, headers and id, and fills a
 * shared Request.Builder. generateRequest then runs createRequestBody, wrapRequestBody and
 * buildRequest in that order, with each step's result feeding the next. Subclasses supply the body
 * and pick the HTTP method, and build() wraps this object in an OkHttpRequestCall that does the
 * executing.
 */
package com.zhy.http.okhttp.request;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class OkHttpRequest {
    protected int id;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected Request.Builder requestBuilder = new Request.Builder();
    protected Object tag;
    protected String url;

    protected abstract Request buildRequest(RequestBody requestBody);

    protected abstract RequestBody createRequestBody();

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
        if (url == null) {
            com.zhy.http.okhttp.utils.Exceptions.illegalArgument("url can not be null.");
        }
        // initBuilder runs inside this constructor, before any subclass constructor body. An
        // overriding addHeaders would therefore see subclass fields still unset.
        initBuilder();
    }

    private void initBuilder() {
        this.requestBuilder.url(this.url).tag(this.tag);
        addHeaders();
    }

    public OkHttpRequestCall build() {
        return new OkHttpRequestCall(this);
    }

    public Request generateRequest(com.zhy.http.okhttp.callback.Callback callback) {
        return buildRequest(wrapRequestBody(createRequestBody(), callback));
    }

    /**
     * The default hook returns the body unchanged. Subclasses may wrap it, for example to report
     * upload progress to the callback.
     */
    protected RequestBody wrapRequestBody(RequestBody requestBody, com.zhy.http.okhttp.callback.Callback callback) {
        return requestBody;
    }

    protected void addHeaders() {
        Headers.Builder builder = new Headers.Builder();
        // With null or empty headers, headers() is never called, so the builder keeps no custom
        // headers.
        if (this.headers != null && !this.headers.isEmpty()) {
            for (String key : this.headers.keySet()) {
                builder.add(key, this.headers.get(key));
            }
            this.requestBuilder.headers(builder.build());
        }
    }

    public int getId() {
        return this.id;
    }
}

// Replacement for okhttputils (com.zhy.http.okhttp): base of the request builders.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OkHttpRequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike the library's builder, this stub has no tag, id or headers setters.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected int id;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addParams(String key, String val) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return (T) this;
    }

    public abstract OkHttpRequestCall build();
}

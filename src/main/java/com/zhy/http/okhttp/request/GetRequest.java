/*
 * Builds a GET request with no body. createRequestBody returns null, and buildRequest ignores its
 * argument and calls get() on the builder that the base constructor already filled with url, tag
 * and headers.
 */
package com.zhy.http.okhttp.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public class GetRequest extends OkHttpRequest {
    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
    }

    @Override // com.zhy.http.okhttp.request.OkHttpRequest
    protected RequestBody createRequestBody() {
        return null;
    }

    @Override // com.zhy.http.okhttp.request.OkHttpRequest
    protected Request buildRequest(RequestBody requestBody) {
        return this.requestBuilder.get().build();
    }
}

// Replacement for okhttputils (com.zhy.http.okhttp): PUT/DELETE/PATCH builder with a body.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OkHttpRequestCall;
import com.zhy.http.okhttp.request.PostStringRequest;

import okhttp3.RequestBody;

public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {
    private RequestBody requestBody;
    private String method;
    /**
     * This is never set here. The library fills it through requestBody(String).
     */
    private String content;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    public OkHttpRequestCall build() {
        return new PostStringRequest(requestBody, content, method, url, tag, params, headers, id).build();
    }
}

/*
 * Builds a request for a caller-chosen method whose body is either a supplied RequestBody or the
 * content string sent as UTF-8 plain text. createRequestBody picks or creates the body, and
 * buildRequest maps the method string to the matching builder call.
 */
package com.zhy.http.okhttp.request;

import android.text.TextUtils;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringRequest extends OkHttpRequest {
    /**
     * Media type used only for bodies made from the content string.
     */
    private static MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    private String content;
    private String method;
    /**
     * A supplied body takes priority over content. Once a body is created from content it is
     * stored here, so later generateRequest calls reuse it.
     */
    private RequestBody requestBody;

    public PostStringRequest(RequestBody requestBody, String content, String method, String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
        this.requestBody = requestBody;
        this.method = method;
        this.content = content;
    }

    @Override // com.zhy.http.okhttp.request.OkHttpRequest
    protected RequestBody createRequestBody() {
        // This reports an error only when there is no body, the content is empty, and
        // okhttp3.internal.http.HttpMethod.requiresRequestBody(method) is true.
        if (this.requestBody == null && TextUtils.isEmpty(this.content) && okhttp3.internal.http.HttpMethod.requiresRequestBody(this.method)) {
            com.zhy.http.okhttp.utils.Exceptions.illegalArgument("requestBody and content can not be null in method:" + this.method);
        }
        // Example: with requestBody null and content "a=1", a text/plain UTF-8 body holding "a=1"
        // is created. With both absent on a method such as GET, null is returned.
        if (this.requestBody == null && !TextUtils.isEmpty(this.content)) {
            this.requestBody = RequestBody.create(MEDIA_TYPE_PLAIN, this.content);
        }
        return this.requestBody;
    }

    @Override // com.zhy.http.okhttp.request.OkHttpRequest
    protected Request buildRequest(RequestBody requestBody) {
        // Method names are compared case-sensitively, so "post" matches no branch.
        if (this.method.equals("PUT")) {
            this.requestBuilder.put(requestBody);
        } else if (this.method.equals("DELETE")) {
            // A DELETE with no body takes delete() instead of delete(requestBody).
            if (requestBody == null) {
                this.requestBuilder.delete();
            } else {
                this.requestBuilder.delete(requestBody);
            }
        } else if (this.method.equals("HEAD")) {
            // HEAD ignores the body argument even when one was made.
            this.requestBuilder.head();
        } else if (this.method.equals("PATCH")) {
            this.requestBuilder.patch(requestBody);
        } else if (this.method.equals("POST")) {
            this.requestBuilder.post(requestBody);
        }
        // Methods not listed above set nothing on the builder before build().
        return this.requestBuilder.build();
    }
}

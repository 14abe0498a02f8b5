package com.zhy.http.okhttp.d;

import android.text.TextUtils;

import java.util.Map;

import okhttp3.aa;
import okhttp3.v;
import okhttp3.z;

/**
 * Sends either a supplied body or the content string as a text/plain UTF-8 body. The method string
 * selects which builder call is made.
 */
public class PostStringRequest extends OkHttpRequest {
    private static v MEDIA_TYPE_PLAIN = v.a("text/plain;charset=utf-8");
    private String content;
    private String method;
    private aa requestBody;

    public PostStringRequest(aa requestBody, String content, String method, String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
        this.requestBody = requestBody;
        this.method = method;
        this.content = content;
    }

    @Override // com.zhy.http.okhttp.d.OkHttpRequest
    protected aa createRequestBody() {
        // This reports an error only when there is no body, the content is empty, and
        // okhttp3.internal.b.f.b(method) is true.
        if (this.requestBody == null && TextUtils.isEmpty(this.content) && okhttp3.internal.b.f.b(this.method)) {
            com.zhy.http.okhttp.e.a_2.a("requestBody and content can not be null in method:" + this.method);
        }
        // A supplied requestBody wins over content. The body built from content is stored, so
        // later calls reuse it.
        if (this.requestBody == null && !TextUtils.isEmpty(this.content)) {
            this.requestBody = aa.a(MEDIA_TYPE_PLAIN, this.content);
        }
        return this.requestBody;
    }

    @Override // com.zhy.http.okhttp.d.OkHttpRequest
    protected z buildRequest(aa requestBody) {
        // method must not be null, or equals throws NullPointerException.
        if (this.method.equals("PUT")) {
            this.requestBuilder.c(requestBody);
        } else if (this.method.equals("DELETE")) {
            // A DELETE with no body takes c() instead of b(requestBody).
            if (requestBody == null) {
                this.requestBuilder.c();
            } else {
                this.requestBuilder.b(requestBody);
            }
        } else if (this.method.equals("HEAD")) {
            this.requestBuilder.b();
        } else if (this.method.equals("PATCH")) {
            this.requestBuilder.d(requestBody);
        }
        // Methods not listed above, such as POST, set nothing on the builder before d().
        return this.requestBuilder.d();
    }
}

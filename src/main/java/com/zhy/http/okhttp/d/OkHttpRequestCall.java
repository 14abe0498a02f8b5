package com.zhy.http.okhttp.d;

import java.util.concurrent.TimeUnit;

import okhttp3.x;
import okhttp3.z;

/**
 * Holds per-call timeouts in milliseconds; a value of 0 or below means unset.
 */
public class OkHttpRequestCall {
    private okhttp3.e_2 call;
    private long connTimeout;
    private x okHttpClient;
    private OkHttpRequest okHttpRequest;
    private long readTimeout;
    private z request;
    private long writeTimeout;

    public OkHttpRequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public OkHttpRequestCall connTimeout(long connTimeout) {
        this.connTimeout = connTimeout;
        return this;
    }

    public okhttp3.e_2 buildCall(com.zhy.http.okhttp.b.b_2 callback) {
        this.request = createRequest(callback);
        // When all three timeouts are unset, the shared client from a_2.a().c() is used directly.
        if (this.readTimeout <= 0 && this.writeTimeout <= 0 && this.connTimeout <= 0) {
            this.call = com.zhy.http.okhttp.a_2.a().c().a(this.request);
        } else {
            // any custom timeout needs a dedicated client; unset ones fall back to 10 s
            this.readTimeout = this.readTimeout <= 0 ? 10000L : this.readTimeout;
            this.writeTimeout = this.writeTimeout <= 0 ? 10000L : this.writeTimeout;
            this.connTimeout = this.connTimeout <= 0 ? 10000L : this.connTimeout;
            // A client is derived from the shared one. Example: connTimeout(3000) alone gives read
            // 10000, write 10000 and connect 3000 ms. The fields keep these values for later
            // buildCall calls.
            this.okHttpClient = com.zhy.http.okhttp.a_2.a().c().y().b(this.readTimeout, TimeUnit.MILLISECONDS).c(this.writeTimeout, TimeUnit.MILLISECONDS).a(this.connTimeout, TimeUnit.MILLISECONDS).b();
            this.call = this.okHttpClient.a(this.request);
        }
        return this.call;
    }

    private z createRequest(com.zhy.http.okhttp.b.b_2 callback) {
        return this.okHttpRequest.generateRequest(callback);
    }

    public OkHttpRequest getOkHttpRequest() {
        return this.okHttpRequest;
    }

    public okhttp3.e_2 getCall() {
        return this.call;
    }

    /**
     * The call is built first, so callback.a receives the request made here before the object is
     * handed to a_2.a().a.
     */
    public void execute(com.zhy.http.okhttp.b.b_2 callback) {
        buildCall(callback);
        // A null callback is allowed; only the pre-call notification is skipped.
        if (callback != null) {
            callback.a(this.request, getOkHttpRequest().getId());
        }
        com.zhy.http.okhttp.a_2.a().a(this, callback);
    }
}

package com.zhy.http.okhttp.request;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Holds per-call timeouts in milliseconds; a value of 0 or below means unset.
 */
public class OkHttpRequestCall {
    private okhttp3.Call call;
    private long connTimeout;
    private OkHttpClient okHttpClient;
    private OkHttpRequest okHttpRequest;
    private long readTimeout;
    private Request request;
    private long writeTimeout;

    public OkHttpRequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public OkHttpRequestCall connTimeOut(long connTimeout) {
        this.connTimeout = connTimeout;
        return this;
    }

    public okhttp3.Call buildCall(com.zhy.http.okhttp.callback.Callback callback) {
        this.request = createRequest(callback);
        // When all three timeouts are unset, the shared client from OkHttpUtils.getInstance().getOkHttpClient() is used directly.
        if (this.readTimeout <= 0 && this.writeTimeout <= 0 && this.connTimeout <= 0) {
            this.call = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().newCall(this.request);
        } else {
            // any custom timeout needs a dedicated client; unset ones fall back to 10 s
            this.readTimeout = this.readTimeout <= 0 ? 10000L : this.readTimeout;
            this.writeTimeout = this.writeTimeout <= 0 ? 10000L : this.writeTimeout;
            this.connTimeout = this.connTimeout <= 0 ? 10000L : this.connTimeout;
            // A client is derived from the shared one. Example: connTimeOut(3000) alone gives read
            // 10000, write 10000 and connect 3000 ms. The fields keep these values for later
            // buildCall calls.
            this.okHttpClient = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().newBuilder().readTimeout(this.readTimeout, TimeUnit.MILLISECONDS).writeTimeout(this.writeTimeout, TimeUnit.MILLISECONDS).connectTimeout(this.connTimeout, TimeUnit.MILLISECONDS).build();
            this.call = this.okHttpClient.newCall(this.request);
        }
        return this.call;
    }

    private Request createRequest(com.zhy.http.okhttp.callback.Callback callback) {
        return this.okHttpRequest.generateRequest(callback);
    }

    public OkHttpRequest getOkHttpRequest() {
        return this.okHttpRequest;
    }

    public okhttp3.Call getCall() {
        return this.call;
    }

    /**
     * The call is built first, so callback.onBefore receives the request made here before the object is
     * handed to OkHttpUtils.getInstance().execute.
     */
    public void execute(com.zhy.http.okhttp.callback.Callback callback) {
        buildCall(callback);
        // A null callback is allowed; only the pre-call notification is skipped.
        if (callback != null) {
            callback.onBefore(this.request, getOkHttpRequest().getId());
        }
        com.zhy.http.okhttp.OkHttpUtils.getInstance().execute(this, callback);
    }
}

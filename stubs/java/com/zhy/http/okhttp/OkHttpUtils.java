// Replacement for okhttputils (com.zhy.http.okhttp): hands requests on to OkHttp 3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.OkHttpRequestCall;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Queues each call on OkHttp and delivers parsed results or errors on the main thread, as the
 * library does. Every client built here also carries the host-rewriting interceptor, which the
 * library does not add.
 */
public class OkHttpUtils {
    private static volatile OkHttpUtils mInstance;
    private final OkHttpClient mOkHttpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor delivery = mainHandler::post;

    public OkHttpUtils(OkHttpClient okHttpClient) {
        OkHttpClient client = okHttpClient == null ? new OkHttpClient() : okHttpClient;
        // The server setting (-Dserver=http://host:port), read at each request (tests set it after
        // the Application has built the client): every request's scheme, host and port go there.
        client = client.newBuilder().addInterceptor(chain -> {
                Request request = chain.request();
                HttpUrl server = HttpUrl.parse(System.getProperty("server", ""));
                if (server == null) {
                    return chain.proceed(request);
                }
                HttpUrl url = request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            }).build();
        mOkHttpClient = client;
    }

    /**
     * Replaces any existing instance, whereas the library keeps the first client it was given.
     */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        synchronized (OkHttpUtils.class) {
            mInstance = new OkHttpUtils(okHttpClient);
        }
        return mInstance;
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            initClient(null);
        }
        return mInstance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static OtherRequestBuilder put() {
        return new OtherRequestBuilder("PUT");
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Executor getDelivery() {
        return delivery;
    }

    public void execute(OkHttpRequestCall requestCall, final Callback callback) {
        final int id = requestCall.getOkHttpRequest().getId();
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendFail(call, new IOException("Canceled!"), callback, id);
                    } else if (!response.isSuccessful()) {
                        sendFail(call, new IOException("request failed, response's code is: " + response.code()), callback, id);
                    } else if (callback != null) {
                        final Object result = callback.parseNetworkResponse(response, id);
                        delivery.execute(() -> callback.onResponse(result, id));
                    }
                } catch (Exception e) {
                    sendFail(call, e, callback, id);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    /**
     * Only onError runs on failure, and only onResponse runs on success. The library follows each
     * of them with onAfter.
     */
    private void sendFail(final Call call, final Exception e, final Callback callback, final int id) {
        if (callback != null) {
            delivery.execute(() -> callback.onError(call, e, id));
        }
    }
}

package com.zhy.http.okhttp.d;

import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.aa;
import okhttp3.r;
import okhttp3.t;
import okhttp3.v;
import okhttp3.w;
import okhttp3.z;

/**
 * Sends params and files: a form-encoded body when there are no files, multipart otherwise.
 */
public class PostFileRequest extends OkHttpRequest {
    private List<com.zhy.http.okhttp.a.d_2.a_2> files;

    public PostFileRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, List<com.zhy.http.okhttp.a.d_2.a_2> files, int id) {
        super(url, tag, params, headers, id);
        this.files = files;
    }

    @Override // com.zhy.http.okhttp.d.OkHttpRequest
    protected aa createRequestBody() {
        // A null or empty file list gives a form body built from params alone.
        if (this.files == null || this.files.isEmpty()) {
            r.a_2 mbuilder = new r.a_2();
            addFormParams(mbuilder);
            return mbuilder.a();
        }
        w.a_2 builder = new w.a_2().a(w.e);
        addMultipartParams(builder);
        for (int i = 0; i < this.files.size(); i++) {
            com.zhy.http.okhttp.a.d_2.a_2 fileInput = this.files.get(i);
            // The MIME type is looked up from fileInput.b, the same value passed as the second
            // argument to builder.a.
            aa fileBody = aa.a(v.a(getMimeType(fileInput.b)), fileInput.c);
            builder.a(fileInput.a, fileInput.b, fileBody);
        }
        return builder.a();
    }

    @Override // com.zhy.http.okhttp.d.OkHttpRequest
    protected aa wrapRequestBody(aa requestBody, com.zhy.http.okhttp.b.b_2 callback) {
        // Without a callback, no progress wrapper is added.
        if (callback == null) {
            return requestBody;
        }
        return new CountingRequestBody(requestBody, new CountingRequestBody.ProgressListener() {
            @Override // com.zhy.http.okhttp.d.CountingRequestBody.ProgressListener
            public void onProgress(long bytesWritten, long contentLength) {
                // Progress is delivered through a_2.a().b().execute, not on the thread writing the
                // body.
                com.zhy.http.okhttp.a_2.a().b().execute(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // Example: 512 bytes written of 2048 gives 0.25. Multiplying by 1.0f
                        // forces float division.
                        callback.a(bytesWritten * 1.0f / contentLength, contentLength, PostFileRequest.this.id);
                    }
                });
            }
        });
    }

    @Override // com.zhy.http.okhttp.d.OkHttpRequest
    protected z buildRequest(aa requestBody) {
        return this.requestBuilder.a(requestBody).d();
    }

    private String getMimeType(String path) {
        String contentTypeFor;
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        try {
            // The path is URL-encoded before the lookup, so "a b.png" is looked up as "a+b.png".
            contentTypeFor = fileNameMap.getContentTypeFor(URLEncoder.encode(path, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            contentTypeFor = null;
        }
        // Names with no known type fall back to application/octet-stream.
        if (contentTypeFor == null) {
            return "application/octet-stream";
        }
        return contentTypeFor;
    }

    private void addMultipartParams(w.a_2 builder) {
        if (this.params != null && !this.params.isEmpty()) {
            for (String key : this.params.keySet()) {
                // Each param becomes its own part, with a form-data Content-Disposition naming the
                // key and a body that has no media type.
                builder.a(t.a("Content-Disposition", "form-data; name=\"" + key + "\""), aa.a(null, this.params.get(key)));
            }
        }
    }

    private void addFormParams(r.a_2 builder) {
        // A null params map gives an empty form body.
        if (this.params != null) {
            for (String key : this.params.keySet()) {
                builder.a(key, this.params.get(key));
            }
        }
    }
}

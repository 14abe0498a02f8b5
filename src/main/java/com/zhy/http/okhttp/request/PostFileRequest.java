/*
 * Builds a POST whose body depends on the file list. With no files, params become a URL-encoded
 * form; with files, params and then each file become parts of a multipart form. When a callback is
 * given, the body is wrapped in CountingRequestBody, and each write of the body posts a progress
 * update to the callback through the delivery executor. Each file part's MIME type comes from its
 * filename via the platform file-name map.
 */
package com.zhy.http.okhttp.request;

import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFileRequest extends OkHttpRequest {
    /**
     * Each entry carries a form key, a filename and a file. A null or empty list selects the plain
     * form body instead of multipart.
     */
    private List<com.zhy.http.okhttp.builder.PostFormBuilder.FileInput> files;

    public PostFileRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, List<com.zhy.http.okhttp.builder.PostFormBuilder.FileInput> files, int id) {
        super(url, tag, params, headers, id);
        this.files = files;
    }

    @Override // com.zhy.http.okhttp.request.OkHttpRequest
    protected RequestBody createRequestBody() {
        if (this.files == null || this.files.isEmpty()) {
            FormBody.Builder mbuilder = new FormBody.Builder();
            addFormParams(mbuilder);
            return mbuilder.build();
        }
        // FORM gives the multipart/form-data type. Params are added before the files, so they come
        // first in the body.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        addMultipartParams(builder);
        for (int i = 0; i < this.files.size(); i++) {
            com.zhy.http.okhttp.builder.PostFormBuilder.FileInput fileInput = this.files.get(i);
            // The MIME type is looked up from fileInput.filename, the same value passed as the second
            // argument to builder.addFormDataPart.
            RequestBody fileBody = RequestBody.create(MediaType.parse(getMimeType(fileInput.filename)), fileInput.file);
            builder.addFormDataPart(fileInput.key, fileInput.filename, fileBody);
        }
        return builder.build();
    }

    @Override // com.zhy.http.okhttp.request.OkHttpRequest
    protected RequestBody wrapRequestBody(RequestBody requestBody, com.zhy.http.okhttp.callback.Callback callback) {
        // Without a callback there is nothing to report to, so the body is sent unwrapped.
        if (callback == null) {
            return requestBody;
        }
        return new CountingRequestBody(requestBody, new CountingRequestBody.ProgressListener() {
            @Override // com.zhy.http.okhttp.request.CountingRequestBody.ProgressListener
            public void onProgress(long bytesWritten, long contentLength) {
                // Progress is delivered through OkHttpUtils.getInstance().getDelivery().execute, not on the thread writing the
                // body.
                com.zhy.http.okhttp.OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // The fraction is bytesWritten divided by contentLength as a float. For
                        // example, 512 of 2048 bytes gives 0.25, and the final write gives 1.0.
                        callback.inProgress(bytesWritten * 1.0f / contentLength, contentLength, PostFileRequest.this.id);
                    }
                });
            }
        });
    }

    @Override // com.zhy.http.okhttp.request.OkHttpRequest
    protected Request buildRequest(RequestBody requestBody) {
        return this.requestBuilder.post(requestBody).build();
    }

    private String getMimeType(String path) {
        String contentTypeFor;
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        try {
            // The filename is URL-encoded as UTF-8 before the lookup, so a name such as "my
            // file.pdf" is looked up as "my+file.pdf".
            contentTypeFor = fileNameMap.getContentTypeFor(URLEncoder.encode(path, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            contentTypeFor = null;
        }
        // Any name the map does not recognise falls back to the generic binary type.
        if (contentTypeFor == null) {
            return "application/octet-stream";
        }
        return contentTypeFor;
    }

    private void addMultipartParams(MultipartBody.Builder builder) {
        if (this.params != null && !this.params.isEmpty()) {
            for (String key : this.params.keySet()) {
                // Each param becomes its own part with a hand-built Content-Disposition header and
                // a body with no media type.
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""), RequestBody.create(null, this.params.get(key)));
            }
        }
    }

    private void addFormParams(FormBody.Builder builder) {
        // Unlike addMultipartParams, only null is checked here; an empty map simply adds no
        // fields.
        if (this.params != null) {
            for (String key : this.params.keySet()) {
                builder.add(key, this.params.get(key));
            }
        }
    }
}

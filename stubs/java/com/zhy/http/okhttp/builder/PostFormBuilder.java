// Replacement for okhttputils (com.zhy.http.okhttp): POST form builder.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OkHttpRequestCall;
import com.zhy.http.okhttp.request.PostFileRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    /**
     * This stays empty because nothing here adds to it, unlike the library's addFile.
     */
    private List<FileInput> files = new ArrayList<>();

    @Override
    public OkHttpRequestCall build() {
        return new PostFileRequest(url, tag, params, headers, files, id).build();
    }

    public static class FileInput {
        public String key;
        public String filename;
        public File file;

        public FileInput(String name, String filename, File file) {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }
    }
}

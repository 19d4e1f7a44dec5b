/*
 * Collects a URL, form fields, files and a tag through chained setters, then turns them into a
 * POST on the shared client. build chooses the body by whether any file was added. With no file it
 * sends a url-encoded form; with one or more it sends a multipart form holding the fields first,
 * then each file. Nothing is sent until the returned RequestCall is executed.
 */
package com.gallavik.baselibrary.okhttp.builder;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST: the params go as form fields; with files it is sent as multipart/form-data, each file a
 * part under its own name.
 */
public class RequestBuilder {

    private final OkHttpClient client;
    private String url;
    /**
     * Held by reference, not copied, so changes made to the map before build still reach the
     * request.
     */
    private Map<String, String> params;
    /**
     * Only grows: addFile and files append, nothing removes, so calling build twice sends the same
     * files both times.
     */
    private final List<FileParam> files = new ArrayList<>();
    private Object tag;

    public RequestBuilder(OkHttpClient client) {
        this.client = client;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public RequestBuilder addFile(String name, String fileName, File file) {
        files.add(new FileParam(name, fileName, file));
        return this;
    }

    public RequestBuilder files(List<FileParam> fileParams) {
        // Appends to whatever addFile already added rather than replacing it.
        files.addAll(fileParams);
        return this;
    }

    /**
     * The tag that OkHttpManager.cancelTag matches.
     */
    public RequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        // An empty file list is the only thing that picks the plain form. A null params map then
        // gives an empty form body.
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    multipart.addFormDataPart(e.getKey(), e.getValue());
                }
            }
            for (FileParam f : files) {
                // Guessed from the extension alone: "photo.jpg" gives image/jpeg. A name without a
                // known extension gives null, which falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(f.fileName);
                multipart.addFormDataPart(f.name, f.fileName,
                        RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), f.file));
            }
            body = multipart.build();
        }
        // The tag is stored on the Request, which is where OkHttpManager.cancelTag reads it back.
        return new RequestCall(client, new Request.Builder().url(url).tag(tag).post(body).build());
    }

    /**
     * One file part: the form field name, the file name sent, and the file.
     */
    public static class FileParam {
        /**
         * Form field name of the part; fileName is what the server sees as the uploaded file's
         * name.
         */
        public final String name;
        public final String fileName;
        public final File file;

        public FileParam(String name, String fileName, File file) {
            this.name = name;
            this.fileName = fileName;
            this.file = file;
        }
    }
}

package com.gallavik.baselibrary.okhttp;

import com.gallavik.baselibrary.okhttp.builder.RequestBuilder;

/**
 * The fragments' door to the shared client of {@link OkHttpManager}.
 */
public class HttpClientManager {

    private static final HttpClientManager instance = new HttpClientManager();

    public static HttpClientManager getInstance() {
        return instance;
    }

    public RequestBuilder newRequest() {
        return OkHttpManager.getInstance().post();
    }
}

package com.gallavik.baselibrary.okhttp;

import com.gallavik.baselibrary.okhttp.builder.RequestBuilder;

/**
 * The activities' door to the shared client of {@link OkHttpManager}.
 */
public class OkHttpUtils {

    private static final OkHttpUtils instance = new OkHttpUtils();

    public static OkHttpUtils getInstance() {
        return instance;
    }

    public RequestBuilder post() {
        return OkHttpManager.getInstance().post();
    }

    public void cancelTag(Object tag) {
        OkHttpManager.getInstance().cancelTag(tag);
    }
}

package com.gallavik.baselibrary.okhttp.callback;

import okhttp3.Request;

/**
 * Reply of a request sent through OkHttpManager; every method runs on the main thread.
 */
public abstract class StringCallback {

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(String response);
}

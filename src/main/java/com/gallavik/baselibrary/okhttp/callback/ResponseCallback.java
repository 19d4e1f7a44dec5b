package com.gallavik.baselibrary.okhttp.callback;

import okhttp3.Request;

/**
 * Reply of a request sent through HttpClientManager; every method runs on the main thread.
 */
public abstract class ResponseCallback {

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(String response);
}

package com.gallavik.baselibrary.okhttp;

import android.content.Context;

import com.gallavik.baselibrary.okhttp.builder.RequestBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Holds the one okhttp client of the app. OkHttpUtils and HttpClientManager hand out requests on
 * the same client, so a tag cancelled here cancels requests started through any of them.
 */
public class OkHttpManager {

    private static OkHttpManager instance;

    private final OkHttpClient client;

    private OkHttpManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Builds the client when the application starts.
     */
    public static void init(Context context) {
        getInstance();
    }

    public static synchronized OkHttpManager getInstance() {
        if (instance == null) {
            instance = new OkHttpManager();
        }
        return instance;
    }

    /**
     * A form POST; see {@link RequestBuilder}.
     */
    public RequestBuilder post() {
        return new RequestBuilder(client);
    }

    /**
     * Cancels the waiting and running requests built with this tag. Their callbacks are not
     * called.
     */
    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}

/*
 * Sends one built request on the shared client and brings every outcome back to the main thread.
 * The three execute overloads differ only in callback type; each bundles that callback's four
 * methods into enqueue. Results are read on the okhttp worker thread and handed to deliver, which
 * posts them to the main looper unless the call was cancelled.
 */
package com.gallavik.baselibrary.okhttp.builder;

import android.os.Handler;
import android.os.Looper;

import com.gallavik.baselibrary.okhttp.callback.RequestCallback;
import com.gallavik.baselibrary.okhttp.callback.ResponseCallback;
import com.gallavik.baselibrary.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request. execute sends it in the background and calls back on the main thread: onBefore
 * first, then the reply (success with the body text, or error for a failure or a non-2xx status),
 * then onAfter. A cancelled request calls nothing more.
 */
public class RequestCall {

    private final OkHttpClient client;
    private final Request request;
    /**
     * Bound to the main looper, so callbacks reach the UI thread even when execute is called from
     * another thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    RequestCall(OkHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public void execute(RequestCallback callback) {
        enqueue(callback::onBefore, callback::onError, callback::onSuccess, callback::onAfter);
    }

    public void execute(StringCallback callback) {
        enqueue(callback::onBefore, callback::onError, callback::onResponse, callback::onAfter);
    }

    public void execute(ResponseCallback callback) {
        enqueue(callback::onBefore, callback::onError, callback::onResponse, callback::onAfter);
    }

    private void enqueue(Consumer<Request> before, BiConsumer<Request, Exception> error,
                         Consumer<String> success, Runnable after) {
        // Posted rather than run, so onBefore runs after execute returns. It is queued before the
        // call starts, so it comes before any result posted later on the same looper.
        mainHandler.post(() -> before.accept(request));
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, () -> error.accept(request, e), after);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx reply goes down the error path. For example, a 404 gives the
                        // message "HTTP 404 Not Found".
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    // Read on the worker thread, because reading the body can block. A read
                    // failure is caught below as an error.
                    String body = response.body().string();
                    deliver(call, () -> success.accept(body), after);
                } catch (IOException e) {
                    deliver(call, () -> error.accept(request, e), after);
                } finally {
                    // Runs on every path, after the body is read or the error raised, so the
                    // connection is released either way.
                    response.close();
                }
            }
        });
    }

    private void deliver(Call call, Runnable result, Runnable after) {
        // A cancelled call also reaches onFailure in okhttp, and this check keeps it from calling
        // back.
        if (call.isCanceled()) {
            return;
        }
        mainHandler.post(() -> {
            result.run();
            // Runs in the same posted message as the result, so onAfter follows success or error
            // directly.
            after.run();
        });
    }
}

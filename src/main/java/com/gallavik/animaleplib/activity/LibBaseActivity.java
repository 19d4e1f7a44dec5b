/*
 * Runs a Retrofit call asynchronously, logs the request, and reports the outcome to a new
 * BaseActivity.ResponseCallback, so subclasses issue requests with executeCall and get results
 * through that callback.
 */
package com.gallavik.animaleplib.activity;

import com.gallavik.hbvaccine.activity.BaseActivity;

import app.common.LogUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LibBaseActivity extends BaseActivity  {
    /** 执行API调用并处理响应 */
    public void executeCall(Call<ResponseBody> call) {
        StringBuilder sb = new StringBuilder();

        // Only POST bodies that are a FormBody are logged; fields are joined as encoded name=value
        // pairs, so a=1 and b=2 give "a=1&b=2" once the trailing "&" is cut.
        if (call.request().method().equals("POST")) {
            Request req = call.request();
            if (req.body() instanceof FormBody) {
                FormBody formBody = (FormBody) req.body();
                for (int idx = 0; idx < formBody.size(); idx++) {
                    sb.append(formBody.encodedName(idx) + "=" + formBody.encodedValue(idx) + "&");
                }
                sb.delete(sb.length() - 1, sb.length());
            }
        }

        LogUtil.log("http-Get-String:-url->" + call.request().url().toString() + "-body->" + sb.toString());

        BaseActivity.ResponseCallback callback = new BaseActivity.ResponseCallback();
        // onBefore runs before enqueue, and onAfter follows every onSuccess or onError.
        callback.onBefore(call.request());

        // Both Retrofit callbacks wrap the cause in a RuntimeException so onError always gets an
        // Exception.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onError(call.request(), new RuntimeException(t));
                callback.onAfter();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status, a null body string or a read error all end in onError with
                // the HTTP status message.
                if (response.isSuccessful()) {
                    try {
                        // The body is read once as a string; a read failure is only printed and
                        // falls through to onError.
                        String bodyStr = response.body().string();
                        if (bodyStr != null) {
                            callback.onSuccess(bodyStr);
                            callback.onAfter();
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                callback.onError(call.request(), new RuntimeException(response.message()));
                callback.onAfter();
            }
        });
    }
}

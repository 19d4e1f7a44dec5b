/*
 * Each start command picks a JSON body, posts it asynchronously with OkHttp, and stops itself with
 * its own startId when the call fails or answers. The reminder branch also records the push time
 * in SampleApplication before the request is sent, so that time is recorded even if the push
 * fails.
 */
package com.gallavik.hbvaccine.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.google.gson.JsonObject;

import java.io.IOException;

import app.common.LogUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 推送服务：把一条推送请求（JSON）发到TPNS推送接口后结束。
 * type 1：发送extra "params"里的推送（ConfigActivity构建）；
 * type 0：提醒审核，发送本养殖场的资格申请待审核通知，并记下本次推送时间（催办按钮据此间隔显示）。
 */
public class PushService extends Service {

    /**
     * One client per service instance, shared by every start command it handles.
     */
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String params;
        // Any type other than 1, including a missing extra (default 0), takes the reminder branch.
        if (intent.getIntExtra("type", 0) == 1) {
            params = intent.getStringExtra("params");
        } else {
            SampleApplication.getInstance().setCurrentPushServiceTime(System.currentTimeMillis());
            params = remindParams();
        }
        Request request = new Request.Builder()
                .url(ApiUrls.getInstance().getTpnsPushUrl())
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.log("push failed: " + e);
                // stopSelf(startId) stops the service only if no later start command has arrived,
                // so a request that ends early does not stop one that is still running.
                stopSelf(startId);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.log("push: " + response.body().string());
                response.close();
                stopSelf(startId);
            }
        });
        // If the process is killed, the service is not restarted, and any push that has not
        // finished is lost.
        return START_NOT_STICKY;
    }

    /**
     * Builds a notification for the whole audience, with the farm name from SampleApplication in
     * the content.
     */
    private String remindParams() {
        JsonObject message = new JsonObject();
        message.addProperty("title", "审核提醒");
        message.addProperty("content", SampleApplication.getInstance().getFarmName() + "的先打后补资格申请待审核");
        JsonObject json = new JsonObject();
        json.addProperty("audience_type", "all");
        json.addProperty("message_type", "notify");
        json.add("message", message);
        return json.toString();
    }
}

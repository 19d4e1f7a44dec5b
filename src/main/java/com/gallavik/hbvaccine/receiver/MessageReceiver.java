/*
 * Each key is checked separately, so one text message can send several broadcasts and update
 * several settings. Notification results and text messages share no state apart from the unread
 * count in CommonState.
 */
package com.gallavik.hbvaccine.receiver;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.json.JsonUtils;

import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.common.CommonState;
import com.gallavik.hbvaccine.update.AppVersionUtil;
import com.gallavik.hbvaccine.update.MVersionInfo;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONObject;

/**
 * 信鸽推送消息接收。
 * 通知到达：未读数加一，广播UPDATE_LISTVIEW刷新首页通知公告角标。
 * 透传消息：按自定义内容(JSON)的字段处理——
 * "tanchuang" 服务器弹窗（整段自定义内容作为TANCHUANG_VERSION的extra "tanchuang"）；
 * "upstat"为"1"且"bbh"大于本地版本号 版本更新提示（UPDATE_VERSION，extra "info"，字段同更新接口：bbh,bbmc,gxnr,xzdz,bs）；
 * "theme" 切换主题（CHANGE_THEME_ACTION，extra "type"）；
 * "welcomeImage"、"Restricted"、"IntervalTime" 保存到XGConfig。
 */
public class MessageReceiver extends XGPushBaseReceiver {

    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult result) {
        // The count goes up before the broadcast, and apply() updates the in-memory value at once,
        // so a receiver that reads the count already sees the new number.
        CommonState.getInstance(context).addUnreadCount();
        // Sent through the context as a normal broadcast. The text-message broadcasts below go
        // through LocalBroadcastManager, so their receivers have to register the matching way.
        context.sendBroadcast(new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW"));
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        JSONObject custom = JsonUtils.parseJSONObject(message.getCustomContent());
        // When parseJSONObject gives null, nothing at all is done.
        if (custom == null) {
            return;
        }
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        if (custom.has("tanchuang")) {
            // The extra carries the whole raw custom content, not only the "tanchuang" value.
            broadcastManager.sendBroadcast(new Intent("com.gallavik.dialog.activity.TANCHUANG_VERSION")
                    .putExtra("tanchuang", message.getCustomContent()));
        }
        int localVersionCode = AppVersionUtil.getVersionCode(context);
        // An update broadcast needs "upstat" equal to "1" and a larger server code: with a local
        // version code of 10, "bbh" 12 sends one, while "bbh" 10 sends nothing.
        if ("1".equals(JsonUtils.getString(custom, "upstat")) && JsonUtils.getInt(custom, "bbh") > localVersionCode) {
            // The arguments follow MVersionInfo's order: bbh, the local code, bbmc, the local
            // name, gxnr, xzdz, bs.
            MVersionInfo info = new MVersionInfo(JsonUtils.getInt(custom, "bbh"), localVersionCode, JsonUtils.getString(custom, "bbmc"),
                    AppVersionUtil.getVersionName(context), JsonUtils.getString(custom, "gxnr"), JsonUtils.getString(custom, "xzdz"),
                    JsonUtils.getString(custom, "bs"));
            broadcastManager.sendBroadcast(new Intent("com.gallavik.update.activity.UPDATE_VERSION").putExtra("info", info));
        }
        if (custom.has("theme")) {
            broadcastManager.sendBroadcast(new Intent("com.qq.xgdemo.activity.CHANGE_THEME_ACTION")
                    .putExtra("type", JsonUtils.getInt(custom, "theme")));
        }
        // Settings whose key is absent are left as they were.
        if (custom.has("welcomeImage")) {
            SampleApplication.getInstance().setWelcomeImage(JsonUtils.getString(custom, "welcomeImage"));
        }
        if (custom.has("Restricted")) {
            SampleApplication.getInstance().setRestricted(JsonUtils.getString(custom, "Restricted"));
        }
        if (custom.has("IntervalTime")) {
            SampleApplication.getInstance().setIntervalTime(JsonUtils.getInt(custom, "IntervalTime"));
        }
    }
}

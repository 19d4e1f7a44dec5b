package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stands in for Tencent TPNS push's XGPushBaseReceiver (com.tencent.android.tpush), which no
 * registry serves. Push is a host service here: whoever plays the push server (a run or a test)
 * sends the app's receiver a broadcast with the extras title, content and custom_content.
 * ACTION_PUSH_MESSAGE is an in-app message (onTextMessage); ACTION_FEEDBACK is a notification:
 * it goes to the XGPushNotifactionCallback when one is set (which calls doNotify), or is shown,
 * and then onNotificationShowedResult is called.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.xg.vip.action.FEEDBACK";
    private static int nextNotificationId = 1;

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String customContent = intent.getStringExtra("custom_content");
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(title, content, customContent));
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("tpush", "push", NotificationManager.IMPORTANCE_DEFAULT));
            Notification notification = new Notification.Builder(context, "tpush")
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .build();
            int id = nextNotificationId++;
            XGNotifaction notifaction = new XGNotifaction(context, id, notification, title, content, customContent);
            if (XGPushManager.notifactionCallback != null) {
                XGPushManager.notifactionCallback.handleNotify(notifaction);
            } else {
                notifaction.doNotify();
            }
            onNotificationShowedResult(context, new XGPushShowedResult(id, title, content, customContent));
        }
    }
}

package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Stands in for Tencent TPNS push's XGNotifaction (com.tencent.android.tpush), which no registry
 * serves: an arrived notification that doNotify() shows.
 */
public class XGNotifaction {
    private final Context context;
    private final int id;
    private final Notification notification;
    private final String title;
    private final String content;
    private final String customContent;

    XGNotifaction(Context context, int id, Notification notification, String title, String content,
                  String customContent) {
        this.context = context;
        this.id = id;
        this.notification = notification;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public void doNotify() {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    @Override
    public String toString() {
        return "XGNotifaction [id=" + id + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + "]";
    }
}

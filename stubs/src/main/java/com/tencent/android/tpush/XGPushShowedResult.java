package com.tencent.android.tpush;

/**
 * Stands in for Tencent TPNS push's XGPushShowedResult (com.tencent.android.tpush), which no
 * registry serves: a notification that has arrived, handed to
 * XGPushBaseReceiver.onNotificationShowedResult.
 */
public class XGPushShowedResult {
    private final int notificationId;
    private final String title;
    private final String content;
    private final String customContent;

    XGPushShowedResult(int notificationId, String title, String content, String customContent) {
        this.notificationId = notificationId;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public int getNotifactionId() {
        return notificationId;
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

    @Override
    public String toString() {
        return "XGPushShowedResult [notifactionId=" + notificationId + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + "]";
    }
}

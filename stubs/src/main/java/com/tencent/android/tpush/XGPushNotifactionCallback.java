package com.tencent.android.tpush;

/**
 * Stands in for Tencent TPNS push's XGPushNotifactionCallback (com.tencent.android.tpush), which
 * no registry serves: when set, it gets each arriving notification instead of it being shown.
 */
public interface XGPushNotifactionCallback {
    void handleNotify(XGNotifaction notifaction);
}

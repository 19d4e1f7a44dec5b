/*
 * Wraps one int in private shared preferences. Each getInstance call creates a new wrapper over
 * the same file, so all of them read and write one shared value.
 */
package com.gallavik.hbvaccine.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 未读通知数（通知公告角标）：保存在偏好"CommonState"的"unreadCount"里，推送通知到达时加一，查看通知公告后清零。
 */
public class CommonState {

    private final SharedPreferences prefs;

    private CommonState(Context context) {
        // Uses the application context, so a wrapper never keeps an activity alive.
        prefs = context.getApplicationContext().getSharedPreferences("CommonState", Context.MODE_PRIVATE);
    }

    public static CommonState getInstance(Context context) {
        return new CommonState(context);
    }

    public int getUnreadCount() {
        return prefs.getInt("unreadCount", 0);
    }

    public void addUnreadCount() {
        // apply() writes to disk in the background, but the in-memory value changes at once, so
        // the next getUnreadCount already sees the new count.
        prefs.edit().putInt("unreadCount", getUnreadCount() + 1).apply();
    }

    public void clearUnreadCount() {
        prefs.edit().putInt("unreadCount", 0).apply();
    }
}

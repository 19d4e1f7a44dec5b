package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for Tencent TPNS push's XGPushManager (com.tencent.android.tpush), which no registry
 * serves. Push is a host service here: registration and account calls are kept on the device
 * (the accounts in the app's preferences) and answered through the callback with the token.
 */
public class XGPushManager {
    static XGPushNotifactionCallback notifactionCallback;

    public enum AccountType {
        UNKNOWN(0);

        private final int value;

        AccountType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class AccountInfo {
        public final int accountType;
        public final String account;

        public AccountInfo(int accountType, String account) {
            this.accountType = accountType;
            this.account = account;
        }
    }

    /**
     * Answers at once on the calling thread with onSuccess and the locally made token, and onFail
     * is never called, whereas the library registers with the push server and answers later.
     */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        answer("registerPush", XGPushConfig.getToken(context), callback);
    }

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
        notifactionCallback = callback;
    }

    /**
     * Only the account names are kept, and each AccountInfo's accountType is ignored.
     */
    public static void upsertAccounts(Context context, List<AccountInfo> accounts, XGIOperateCallback callback) {
        Set<String> names = accounts(context);
        for (AccountInfo info : accounts) {
            names.add(info.account);
        }
        preferences(context).edit().putStringSet("accounts", names).apply();
        answer("upsertAccounts", XGPushConfig.getToken(context), callback);
    }

    public static void delAccount(Context context, String account, XGIOperateCallback callback) {
        Set<String> names = accounts(context);
        names.remove(account);
        preferences(context).edit().putStringSet("accounts", names).apply();
        answer("delAccount", XGPushConfig.getToken(context), callback);
    }

    private static Set<String> accounts(Context context) {
        return new HashSet<>(preferences(context).getStringSet("accounts", new HashSet<>()));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("tpush", Context.MODE_PRIVATE);
    }

    private static void answer(String call, String token, XGIOperateCallback callback) {
        if (XGPushConfig.debug) {
            Log.d("XGPushManager", call + " token=" + token);
        }
        callback.onSuccess(token, 0);
    }
}

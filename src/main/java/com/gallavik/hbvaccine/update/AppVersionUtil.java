/*
 * getPackageInfo asks PackageManager for this app's own package with no flags, and the two getters
 * read one field each from that result.
 */
package com.gallavik.hbvaccine.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本信息：从PackageManager读取本应用的包信息、版本名和版本号
 */
public class AppVersionUtil {

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * Reads the deprecated int versionCode; MessageReceiver compares it with the pushed "bbh".
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }
}

package com.gallavik.fingerprintlibrary.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * The id that fingerprint login is bound to, and the check that it still holds.
 */
public class FingerprintUtils {

    /**
     * This device's id (Settings.Secure.ANDROID_ID), saved when fingerprint login is turned on.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * True when the saved id is not this device's, or no fingerprint is enrolled any more.
     */
    @SuppressWarnings("deprecation")
    public static boolean hasFingerprintChanged(Context context, String savedDeviceId) {
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        return !TextUtils.equals(savedDeviceId, getDeviceId(context))
                || manager == null || !manager.hasEnrolledFingerprints();
    }
}

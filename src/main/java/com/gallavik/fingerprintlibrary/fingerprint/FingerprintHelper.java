package com.gallavik.fingerprintlibrary.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

/**
 * Fingerprint authentication on Android's FingerprintManager (needs the USE_FINGERPRINT
 * permission). prepare, then authenticate; the result comes to the callback on the main thread.
 */
@SuppressWarnings("deprecation")
public class FingerprintHelper {

    public interface AuthenticationCallback {
        void onAuthenticationError(int errorCode, CharSequence errString);

        /**
         * @param value the device id that the login is bound to (FingerprintUtils.getDeviceId)
         */
        void onAuthenticationSucceeded(String value);

        void onAuthenticationHelp(int helpCode, CharSequence helpString);

        /** A finger was read but did not match; the sensor keeps waiting. */
        void onAuthenticationFailed();
    }

    private static final FingerprintHelper instance = new FingerprintHelper();

    private Context context;
    private FingerprintManager manager;
    private AuthenticationCallback callback;
    private CancellationSignal cancellationSignal;
    private int purpose;

    public static FingerprintHelper getInstance() {
        return instance;
    }

    public FingerprintHelper init(Context context) {
        this.context = context.getApplicationContext();
        manager = this.context.getSystemService(FingerprintManager.class);
        return this;
    }

    public FingerprintHelper setCallback(AuthenticationCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * What the next authentication is for, as javax.crypto.Cipher modes: ENCRYPT_MODE (1) to turn
     * fingerprint login on, DECRYPT_MODE (2) to log in. It is kept until reset; the finger is read
     * the same way for both (no keystore cipher is bound to the reading).
     */
    public FingerprintHelper setPurpose(int purpose) {
        this.purpose = purpose;
        return this;
    }

    /**
     * @return 0 no fingerprint sensor, 1 a sensor with enrolled fingerprints, 2 a sensor but no
     * fingerprint enrolled
     */
    public int checkSupport(Activity activity) {
        if (manager == null || !manager.isHardwareDetected()) {
            return 0;
        }
        return manager.hasEnrolledFingerprints() ? 1 : 2;
    }

    /**
     * Readies a new authentication, ending one still waiting.
     */
    public void prepare() {
        cancelAuthenticate();
        cancellationSignal = new CancellationSignal();
    }

    public void authenticate() {
        if (cancellationSignal == null || cancellationSignal.isCanceled()) {
            cancellationSignal = new CancellationSignal();
        }
        if (manager == null) {
            callback.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE, "设备不支持指纹");
            return;
        }
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                callback.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                callback.onAuthenticationHelp(helpCode, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                callback.onAuthenticationSucceeded(FingerprintUtils.getDeviceId(context));
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onAuthenticationFailed();
            }
        }, new Handler(Looper.getMainLooper()));
    }

    /**
     * Stops the waiting authentication, if any.
     */
    public void cancelAuthenticate() {
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
    }

    /**
     * Ends any authentication and forgets its purpose (fingerprint login turned off).
     */
    public void reset() {
        cancelAuthenticate();
        cancellationSignal = null;
        purpose = 0;
    }
}

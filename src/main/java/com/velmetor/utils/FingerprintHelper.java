/*
 * Wraps the system fingerprint sensor for unlocking: one shared instance checks that a sensor and
 * an enrolled finger exist, runs one listening at a time and passes its outcome to a listener.
 * startFingerprintListening cancels any earlier listening before it begins, and cancelDetect ends
 * the current one.
 */
package com.velmetor.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Fingerprint unlock through the system FingerprintManager (API 23+).
 */
public class FingerprintHelper {
    private static FingerprintHelper instance;
    private CancellationSignal cancellationSignal;

    public interface FingerprintListener {
        void onError();

        void onResult(boolean result);
    }

    public static synchronized FingerprintHelper getInstance() {
        if (instance == null) {
            instance = new FingerprintHelper();
        }
        return instance;
    }

    private FingerprintManager getManager(Context context) {
        // FingerprintManager exists from API 23; on older systems the null manager makes the
        // availability check report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * True when the device has a fingerprint sensor and at least one fingerprint enrolled.
     */
    public boolean checkFingerprintAvailable(Context context) {
        try {
            FingerprintManager manager = getManager(context);
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Listens until a finger matches (onResult(true)), a finger does not match (onResult(false))
     * or the sensor fails (onError). Does nothing when no fingerprint can be used.
     */
    public void startFingerprintListening(Activity activity, final FingerprintListener listener) {
        if (!checkFingerprintAvailable(activity)) {
            return;
        }
        // Only one signal is kept, so the earlier listening is cancelled before the field is
        // replaced.
        cancelDetect(activity);
        cancellationSignal = new CancellationSignal();
        getManager(activity).authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                listener.onError();
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                listener.onResult(true);
            }

            @Override
            public void onAuthenticationFailed() {
                listener.onResult(false);
            }
        }, null);
    }

    public void cancelDetect(Activity activity) {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}

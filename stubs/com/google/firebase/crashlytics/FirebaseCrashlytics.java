// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics), written for this project.
// It is not the vendor's code.
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Crash reporting. Reports are written to the Android log instead of being sent anywhere.
 */
public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "Recorded exception", throwable);
    }
}

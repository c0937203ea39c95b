// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), written for this project.
// It is not the vendor's code.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Process-wide setup of the ads library.
 */
public final class MobileAds {

    private static RequestConfiguration requestConfiguration;
    private static float appVolume = 1f;
    private static LoadAdError loadError;

    /**
     * For tests only (no app code calls it): makes every later ad load fail with this error, or
     * succeed again with null. There is no ad server to fail on its own.
     */
    public static void setTestLoadError(LoadAdError error) {
        loadError = error;
    }

    public static LoadAdError getTestLoadError() {
        return loadError;
    }

    private MobileAds() {
    }

    /** Tells the listener, later on the main thread, that initialization is complete. */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitializationComplete(new InitializationStatus());
                }
            }
        });
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }
}

/*
 * Reacts to the full-screen lifecycle of the interstitial ad that AdLoadCallback stores on the
 * adapter; showing and show failures are ignored, and only dismissal acts, dropping that stored
 * reference.
 */
package com.velmetor.safes.data;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class AdFullScreenCallback extends FullScreenContentCallback {
    final AdLoadCallback loadCallback;

    AdFullScreenCallback(final AdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Clears the adapter's reference to the ad.
        loadCallback.task.adapter.interstitialAd = null;
    }
}

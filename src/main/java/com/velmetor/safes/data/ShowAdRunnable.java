/*
 * Shows a loaded interstitial over the adapter's activity when AdLoadCallback posts it, skipping
 * it if the activity is finishing or the ad is null.
 */
package com.velmetor.safes.data;

import com.google.android.gms.ads.interstitial.InterstitialAd;

class ShowAdRunnable implements Runnable {
    final AdLoadCallback loadCallback;
    final InterstitialAd ad;

    ShowAdRunnable(final AdLoadCallback loadCallback, final InterstitialAd ad) {
        this.loadCallback = loadCallback;
        this.ad = ad;
    }

    @Override
    public void run() {
        if (!loadCallback.task.adapter.activity.isFinishing()) {
            if (ad != null) {
                ad.show(loadCallback.task.adapter.activity);
            }
        }
    }
}

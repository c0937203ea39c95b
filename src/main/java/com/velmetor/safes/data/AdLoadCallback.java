/*
 * Receives the outcome of the interstitial load that MediaActionTask starts after opening a
 * third-party player, storing the loaded ad on the adapter or clearing it on failure.
 */
package com.velmetor.safes.data;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class AdLoadCallback extends InterstitialAdLoadCallback {
    final MediaActionTask task;

    AdLoadCallback(final MediaActionTask task) {
        this.task = task;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd ad) {
        task.adapter.interstitialAd = ad;
        task.adapter.interstitialAd.setFullScreenContentCallback(new AdFullScreenCallback(this));
        // The ad is shown 1000 ms later on the adapter's handler, and only if the activity is not
        // finishing by then.
        task.adapter.handler.postDelayed(new ShowAdRunnable(this, ad), 1000);
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        task.adapter.interstitialAd = null;
    }
}

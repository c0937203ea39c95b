package com.velmetor.ad.base;

import androidx.annotation.NonNull;

import com.base.preference.AppPreferences;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import appcontext.AppContextHolder;
import vip.VipChecker;

/**
 * Loads full-screen ads ahead of the screens that show them, one per position
 * (AdLoaderPool.POSITION_*). Like AdLoaderPool, it loads nothing for VIP users or during the
 * trial.
 */
public class InterstitialAdHelper {

    private static final InterstitialAdHelper instance = new InterstitialAdHelper();

    private final InterstitialAd[] ads = new InterstitialAd[AdLoaderPool.POSITION_5 + 1];

    public static InterstitialAdHelper getInstance() {
        return instance;
    }

    /**
     * Position 2 uses the result unit, 3 the applock unit, any other the sponsor unit.
     */
    public void loadAd(final int position) {
        if (VipChecker.isVip() || AppPreferences.FeatureSettings.VipTrial.isInTrial()) {
            return;
        }
        String unitId = position == AdLoaderPool.POSITION_2 ? AdUnitIds.AdMobUnitIds.AB_RESULT_INTERSTITIAL
                : position == AdLoaderPool.POSITION_3 ? AdUnitIds.AdMobUnitIds.AB_APPLOCK_INTERSTITIAL
                : AdUnitIds.AdMobUnitIds.AB_SPONSOR_INTERSTITIAL;
        InterstitialAd.load(AppContextHolder.getContext(), unitId, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        ads[position] = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        ads[position] = null;
                    }
                });
    }
}

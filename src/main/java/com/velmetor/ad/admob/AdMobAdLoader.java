/*
 * Loads AdMob native ads for a numbered ad position and stores them in the shared AdCacheManager.
 * Positions become unit IDs through AdUnitIds.AdMobUnitIds. hasAd and loadAdIfAvailable look in
 * the cache first, while fetchAd and loadAdWithListener always send a request. Each loaded ad is
 * wrapped in an AdMobNativeAd, time-stamped, cached under its unit ID and passed to the caller's
 * AdLoadListener, which also gets request, error and click callbacks.
 */
package com.velmetor.ad.admob;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.quaroza.baselib.utils.LogUtil;
import com.velmetor.ad.base.AdCacheManager;
import com.velmetor.ad.base.AdErrorMessages;
import com.velmetor.ad.base.AdLoadListener;
import com.velmetor.ad.base.AdLoader2;
import com.velmetor.ad.base.AdUnitIds;
import com.velmetor.ad.base.CachedAd;
import com.velmetor.safes.monitor.NuoApplication;

import java.util.ArrayList;

public class AdMobAdLoader extends AdLoader2 {
    public static final String TAG = "b";

    @Override
    public boolean hasAd(int position){
        // Positions 1, 4 and 5 share the sponsor unit, so they share one cache entry. An unknown
        // position gives an empty list, and the result is false.
        ArrayList<String> adMobUnitIds = AdUnitIds.AdMobUnitIds.getAdMobUnitIds(position);
        for (String placementId : adMobUnitIds){
            if (!TextUtils.isEmpty(placementId)) {
                CachedAd ad = AdCacheManager.getInstance().getCachedAd(placementId);
                if(ad != null && ad.isValid()){
                    return true;
                }
            }
        }
        return false;
    }
    @Override
    protected void fetchAd(final String placementId, final AdLoadListener listener) {
        // With no unit ID or no listener the method returns before any callback, so the caller
        // hears nothing back.
        if (TextUtils.isEmpty(placementId) || listener == null) {
            return;
        }
        listener.onRequest(placementId);
        AdLoader adLoader = new AdLoader.Builder(NuoApplication.getAppContext(), placementId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        if (listener != null) {
                            AdMobNativeAd adData = new AdMobNativeAd();
                            adData.placementId = placementId;
                            adData.nativeAd = nativeAd;
                            // elapsedRealtime is the clock that CachedAd.isValid compares against;
                            // a wall-clock time here would not be comparable.
                            adData.timestamp = SystemClock.elapsedRealtime();
                            // The ad is cached before onLoaded so that hasAd already sees it
                            // inside the callback. A later load of the same unit replaces it.
                            AdCacheManager.getInstance().putAd(adData.placementId, adData);
                            listener.onLoaded(adData);
                        }
                        adtracking.AdEventTracker.trackAdLoaded(placementId);
                        LogUtil.d("AdLoader", "source:  " + nativeAd.getResponseInfo().getMediationAdapterClassName());
                    }
                }).withAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        if (listener != null) {
                            // Codes are translated with getErrorMessage, not getAdMobErrorMessage;
                            // for example, code 3 gives "No Fill".
                            String errorMessage = AdErrorMessages.getErrorMessage(error.getCode());
                            listener.onError(placementId, error.getCode(), errorMessage);
                            adtracking.AdEventTracker.trackAdLoadFailed(placementId, errorMessage);
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        if (listener != null) {
                            listener.onClicked(placementId);
                        }
                        adtracking.AdEventTracker.trackAdEvent(placementId);
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .c(1)
                        .build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
        adtracking.AdEventTracker.trackAdRequest(placementId);
    }

    @Override
    public boolean loadAdIfAvailable(final int position, final AdLoadListener listener) {
        ArrayList<String> adMobUnitIds = AdUnitIds.AdMobUnitIds.getAdMobUnitIds(position);
        for (String placementId : adMobUnitIds) {
            // getCachedAd returns only unexpired ads and evicts stale ones, so a hit needs no
            // further check. The first hit is delivered and nothing is requested.
            CachedAd ad = AdCacheManager.getInstance().getCachedAd(placementId);
            if (ad != null) {
                if (listener != null) {
                    listener.onLoaded(ad);
                }
                return true;
            }
        }
        // This loop runs only on a full cache miss. Every unit ID is requested, and false tells
        // the caller that the ad comes later through onLoaded or onError.
        for (String placementId : adMobUnitIds) {
            fetchAd(placementId, listener);
        }
        return false;
    }

    @Override
    public void loadAdWithListener(int pos, AdLoadListener listener) {
        // The cache is skipped here; each freshly loaded ad replaces the one cached under its unit
        // ID.
        ArrayList<String> adMobUnitIds = AdUnitIds.AdMobUnitIds.getAdMobUnitIds(pos);
        for (String placementId : adMobUnitIds) {
            fetchAd(placementId, listener);
        }
    }
}

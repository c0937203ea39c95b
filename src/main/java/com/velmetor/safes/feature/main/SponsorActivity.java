/*
 * Sponsor page that fills adLayout with ads. A native ad from AdViewInflater and a banner AdView
 * load when the page opens, and the bottom buttons request further native or interstitial ads.
 * Whichever of the native or banner ad appears first hides the loading placeholder. Ad lifecycle
 * events go to AdEventTracker and AnalyticsHelper. onDestroy releases the current native inflater
 * and banner view and records how many views adLayout ended up holding.
 */
package com.velmetor.safes.feature.main;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.base.commons.CommonTitleActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.velmetor.ad.base.AdErrorMessages;
import com.velmetor.ad.base.AdLoaderPool;
import com.velmetor.ad.base.AdViewInflater;
import com.velmetor.safes.R;
import com.velmetor.utils.AnalyticsHelper;
import com.pelvivel.base.ui.view.BottomButtonLayout;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import adtracking.AdEventTracker;
import appcontext.AppContextHolder;

public class SponsorActivity extends CommonTitleActivity {

    private LinearLayout adLayout;

    private View loadingLayout;

    private BottomButtonLayout bottomButtons;

    /**
     * Holds a loaded interstitial, set in its load callback and cleared when a load fails or the
     * ad is dismissed.
     */
    private InterstitialAd interstitialAd;

    private AdViewInflater adHelper;

    /**
     * The latest banner AdView created by loadBannerAd, destroyed in onDestroy.
     */
    private AdView bannerView;

    private boolean adShown = false;

    /**
     * Set on the first successful banner load. It stops the banner from being added twice and
     * stops loadBannerAd from starting any later load.
     */
    private boolean bannerLoaded = false;

    private void loadNativeAd() {
        // Each call destroys the previous inflater before replacing it. onDestroy releases the
        // latest one.
        if (adHelper != null) {
            adHelper.destroy();
        }
        adHelper = new AdViewInflater();
        adHelper.setCallback(new AdViewInflater.AdViewCallback() {
            // No-fill is ignored here, so the loading placeholder stays until the banner or a
            // later native ad appears.
            @Override
            public void onNoAd() {

            }

            @Override
            public void onAdShown() {
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public float getMediaWidthRatio() {
                return 1.0f;
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public int getLayoutStyle() {
                return AdViewInflater.LAYOUT_BIG;
            }

        });
        // adLayout is passed to the inflater as the container for the native ad. The banner is
        // also added to this container.
        adHelper.loadAd(AdLoaderPool.POSITION_1, adLayout);
    }

    /**
     * Each tap starts a fresh load, and the ad is shown as soon as it loads rather than kept for
     * later. The load uses the application context held by AppContextHolder.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(AppContextHolder.getContext(),
                "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content fails to show.
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Drops the reference once the ad has been dismissed.
                                        interstitialAd = null;
                                    }
                                });
                        // The load is asynchronous and may finish after the activity has begun
                        // finishing. In that case the ad is not shown.
                        if (!isFinishing() && interstitialAd != null) {
                            interstitialAd.show(SponsorActivity.this);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponor);
        setupTitle(getString(R.string.setting_support_us), new CommonTitleLayout.TitleActionListener() {
            @Override
            public void onActionClicked(CommonTitleLayout.TitleAction action) {
            }

            @Override
            public void onBackClicked() {
                onBackPressed();
            }
        });
        adLayout = findViewById(R.id.ad_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        bottomButtons = findViewById(R.id.bottom_button);
        bottomButtons.switchToMulti();
        bottomButtons.setMultiButtonText(getString(R.string.sposor_another_ads),
                getString(R.string.sponsor_video_ads));
        bottomButtons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // pos_button and button_single both reload the native ad, and nav_button
                    // requests an interstitial.
                    case R.id.pos_button:
                    case R.id.button_single:
                        loadNativeAd();
                        break;
                    case R.id.nav_button:
                        loadInterstitialAd();
                        break;
                }
            }
        });
        // Both ads are requested on open, and the first to appear hides the loading view.
        loadNativeAd();
        loadBannerAd(SponsorActivity.this);

        // The page view is reported to both trackers.
        AnalyticsHelper.getInstance().recordEvent("feature", "sponsor", "pv");
        AdEventTracker.trackPageView("sponsor");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All the cleanup sits inside this null check. adLayout is only null if onCreate did not
        // reach its lookup.
        if (adLayout != null) {
            int childCount = adLayout.getChildCount();
            // The child count is sent as a string label, for example "2" when the container holds
            // two views.
            AnalyticsHelper.getInstance().recordEvent("feature",
                    "sponsor_ads_ct", childCount + "");
            if (adHelper != null) {
                adHelper.destroy();
            }
            if (bannerView != null) {
                bannerView.destroy();
            }

            // The ad-shown page event fires if any view was added to the container.
            if (childCount > 0 || adShown) {
                AdEventTracker.trackPageAdShown("sponsor");
            }
        }
    }

    /**
     * Builds a banner AdView on the application context, wires its listener and starts the load.
     * The view is added to adLayout only in onAdLoaded. Calls after a successful load return at
     * once. A call made while a load is still pending creates a second AdView and replaces
     * bannerView.
     */
    public void loadBannerAd(final Activity activity) {
        if (bannerLoaded) {
            return;
        }
        String adUnitId = "YOUR_BANNER_AD_UNIT_ID";
        AdView adView = new AdView(activity.getApplicationContext());
        bannerView = adView;
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AdEventTracker.trackAdEvent("YOUR_BANNER_AD_UNIT_ID");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Logs the SDK message and reports the error code mapped through AdErrorMessages.
                Log.e("ADS", "onAdFailedToLoad banner " + loadAdError.getMessage());
                AdEventTracker.trackAdLoadFailed("YOUR_BANNER_AD_UNIT_ID",
                        AdErrorMessages.getErrorMessage(loadAdError.getCode()));
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("ADS", "onAdLoaded banner");
                // If onAdLoaded fires again for this view, this check stops it from being added to
                // adLayout a second time. A second add would throw, because the view already has a
                // parent.
                if (!bannerLoaded) {
                    bannerLoaded = true;
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    adLayout.addView(adView);
                    AdEventTracker.trackAdLoaded("YOUR_BANNER_AD_UNIT_ID");
                    AdEventTracker.trackAdDisplayed("YOUR_BANNER_AD_UNIT_ID");
                }
            }
        });
        adView.loadAd(adRequest);

        // The request is tracked right after loadAd is called, before any result arrives.
        AdEventTracker.trackAdRequest("YOUR_BANNER_AD_UNIT_ID");
    }

}

/*
 * Debug screen that loads one native ad for placement POSITION_1 into ad_layout. It asks
 * AdViewInflater for its big layout at a media width ratio of 1.0, and the callback only logs
 * whether the ad was shown, missing or clicked.
 */
package com.velmetor.safes.feature.main;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.base.commons.BaseActivity;
import com.quaroza.baselib.utils.Logger;
import com.velmetor.ad.base.AdLoaderPool;
import com.velmetor.ad.base.AdViewInflater;
import com.velmetor.safes.R;

/**
 * Debug screen, opened by a long press on the version in About: shows one native ad of the
 * sponsor placement in the big layout.
 */
public class NativeAdSampleActivity extends BaseActivity {

    private AdViewInflater adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_ad_sample_activity);
        // The helper is kept in a field so that onDestroy reaches the same instance that loaded
        // the ad.
        adHelper = new AdViewInflater();
        adHelper.setCallback(new AdViewInflater.AdViewCallback() {
            @Override
            public int getLayoutStyle() {
                return AdViewInflater.LAYOUT_BIG;
            }

            @Override
            public float getMediaWidthRatio() {
                return 1.0f;
            }

            @Override
            public void onAdShown() {
                Logger.d("AdSample", "ad shown");
            }

            @Override
            public void onNoAd() {
                Logger.d("AdSample", "no ad");
            }

            @Override
            public void onAdClicked() {
                Logger.d("AdSample", "ad clicked");
            }
        });
        LinearLayout adLayout = findViewById(R.id.ad_layout);
        // The target layout comes from the content view, so setContentView must run first.
        adHelper.loadAd(AdLoaderPool.POSITION_1, adLayout);
    }

    @Override
    protected void onDestroy() {
        // The helper is destroyed before super.onDestroy, while the activity still exists.
        adHelper.destroy();
        super.onDestroy();
    }
}

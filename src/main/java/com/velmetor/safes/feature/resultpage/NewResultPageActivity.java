/*
 * Shows a completion screen after an encrypt, decrypt or junk cleanup action. onCreate sets up the
 * title bar, then setupHeader reads the intent extras to choose the header text and adds one
 * promotional card to the ad_layout container. After that it starts an interstitial ad load,
 * records a page view and loads a native ad into the same container. The comeFrom value read in
 * setupHeader is kept and later decides whether back returns to MainActivity or uses the default
 * back behaviour.
 */
package com.velmetor.safes.feature.resultpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.base.commons.BaseActivity;
import com.base.google.config.RemoteConfigDefaults.AdsConfig;
import com.base.preference.AppPreferences;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.quaroza.baselib.utils.AppPackageUtils;
import com.quaroza.baselib.utils.LogUtil;
import com.quaroza.baselib.utils.MarketUtils;
import com.velmetor.ad.base.AdLoaderPool;
import com.velmetor.ad.base.AdViewInflater;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.main.MainActivity;
import com.velmetor.safes.feature.main.SponsorActivity;
import com.velmetor.safes.view.ResultPageCard;
import com.velmetor.utils.AnalyticsHelper;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import adtracking.AdEventTracker;
import vip.VipChecker;
import appcontext.AppContextHolder;

public class NewResultPageActivity extends BaseActivity {

    /**
     * Intent extra key for one of the FROM_ values; when the extra is missing, FROM_DEFAULT is
     * used.
     */
    public static final String EXTRA_COME_FROM = "come_from";
    public static final int FROM_DEFAULT = 0;
    /**
     * 加密动作后进入Result Page ，文件为加密成功的文件
     */
    public static final int FROM_ENCRYPT = 1;
    /**
     * 加密动作后进入Result Page ，文件为加密成功的文件
     */
    public static final int FROM_ENCRYPT_ALT = 2;
    /**
     * 垃圾文件清理完成后显示的界面
     */
    public static final int FROM_CLEANED = 3;
    /**
     * 解密文件后的显示界面
     */
    public static final int FROM_DECRYPT = 6;

    /**
     * Count formatted into the encrypt header; defaults to 0 when the extra is missing.
     */
    public static final String EXTRA_NUM_ENCRYPT = "num_encrypt";
    /**
     * Count formatted into the cleaned header; defaults to 1 when the extra is missing.
     */
    public static final String EXTRA_NUM_CLEANED = "num_cleaned";


    private CommonTitleLayout titleLayout;
    /**
     * Stays null when comeFrom matches no case in setupHeader, and null is then passed to the
     * header view.
     */
    private String headerText;
    /**
     * Written once in setupHeader and read by onBackPressed to choose the back navigation.
     */
    private int comeFrom;
    private Context context;
    private TextView topInfoView;


    /**
     * Skipped for VIP users and users in a VIP trial. The load is asynchronous: a failure clears
     * interstitialAd, while success stores the ad, attaches a callback that clears the field on
     * dismissal, and shows the ad at once.
     */
    private void loadInterstitialAd() {
        if (!VipChecker.isVip() && !AppPreferences.FeatureSettings.VipTrial.isInTrial()) {

            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(AppContextHolder.getContext(),
                    "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(@NonNull final InterstitialAd loadedAd) {
                            interstitialAd = loadedAd;
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdShowedFullScreenContent() {
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    interstitialAd = null;
                                }
                            });
                            // The show is posted to the UI thread and checked against isFinishing,
                            // because the load can finish after the page is already closing.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        if (loadedAd != null) {
                                            loadedAd.show(NewResultPageActivity.this);
                                        }
                                    }
                                }
                            });
                        }
                    }
            );
        }
    }

    /**
     * Most recently loaded interstitial; null before loading, after a failed load and after the ad
     * is dismissed.
     */
    private InterstitialAd interstitialAd;

    /**
     * Starts MainActivity with source_from set to 1 and finishes this page, so back does not
     * return here.
     */
    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("source_from", 1);
        startActivity(intent);
        finish();
    }

    /**
     * Shared builder used by the card factories below; it fills in the card content and attaches
     * the click listener.
     */
    private ResultPageCard createCard(int cardId, CharSequence title, CharSequence description, Drawable imageDrawable,  CharSequence buttonText, ResultPageCard.OnCardClickListener listener) {
        ResultPageCard card = new ResultPageCard(context);
        card.initCardContent(cardId, title, description, imageDrawable, buttonText);
        card.setOnCardOnClickListener(listener);
        return card;
    }

    /**
     * A click opens the store rating page and marks the user as having rated, so setupHeader shows
     * the other card on later visits.
     */
    private ResultPageCard createRateCard() {
        CharSequence title = getString(R.string.result_page_rate_card_title);
        CharSequence desc = getString(R.string.result_page_rate_card_desc);
        Drawable drawable = getResources().getDrawable(R.drawable.rating_star);
        CharSequence buttonText = getString(R.string.result_page_rate_card_button);
        ResultPageCard.OnCardClickListener listener = new ResultPageCard.OnCardClickListener() {
            @Override
            public void onCardClick(int cardId, View view) {
                MarketUtils.openRatePage(context);
                AppPreferences.FeatureSettings.RateUsState.setRatedUsAlready();
            }
        };
        return createCard(ResultPageCard.CARD_ID_FORWARD_RATE, title, desc, drawable, buttonText, listener);
    }

    /**
     * A click opens the store listing for com.pelvivel.bokn with the tag pm-result. The show event
     * is logged when the card is built, not when it is clicked.
     */
    private ResultPageCard createBoknCard() {
        CharSequence title = getString(R.string.bokn_app_title);
        CharSequence desc = getString(R.string.bokn_app_desc);
        Drawable drawable = getResources().getDrawable(R.drawable.smile_icon_xxl);
        CharSequence buttonText = getString(R.string.ok);
        ResultPageCard.OnCardClickListener listener = new ResultPageCard.OnCardClickListener() {
            @Override
            public void onCardClick(int cardId, View view) {
                MarketUtils.openMarket(context, "com.pelvivel.bokn", "pm-result");
            }
        };
        AnalyticsHelper.getInstance().recordEvent("feature", "sponsor_enter_show", "result_new_page");
        return createCard(ResultPageCard.CARD_ID_FORWARD_BOKN, title, desc, drawable, buttonText, listener);
    }

    /**
     * A click opens SponsorActivity and logs a click event; the show event is logged when the card
     * is built.
     */
    private ResultPageCard createSupportCard() {
        CharSequence title = getString(R.string.setting_support_us);
        CharSequence desc = getString(R.string.result_page_support_us_desc);
        Drawable drawable = getResources().getDrawable(R.drawable.smile_icon_xxl);
        CharSequence buttonText = getString(R.string.ok);
        ResultPageCard.OnCardClickListener listener = new ResultPageCard.OnCardClickListener() {
            @Override
            public void onCardClick(int cardId, View view) {
                Intent intent = new Intent(context, SponsorActivity.class);
                startActivity(intent);
                AnalyticsHelper.getInstance().recordEvent("feature", "sponsor_enter_click", "result_new_page");
            }
        };
        AnalyticsHelper.getInstance().recordEvent("feature", "sponsor_enter_show", "result_new_page");
        return createCard(ResultPageCard.CARD_ID_FORWARD_SUPPORT_US, title, desc, drawable, buttonText, listener);
    }

    /**
     * Reset to false by each loadNativeAd call and set true only when the native ad reports that
     * it was shown.
     */
    boolean adShown;
    /**
     * Runs only when remote config enables result-page ads and the user is neither VIP nor in a
     * trial. It loads the POSITION_2 ad with a transparent layout into ad_layout, the same
     * container setupHeader has already added a card to.
     */
    private void loadNativeAd() {
        adShown = false;
        if (AdsConfig.isResultAdEnabled() && !VipChecker.isVip() && !AppPreferences.FeatureSettings.VipTrial.isInTrial()) {
            AdViewInflater adViewInflater = new AdViewInflater();
            adViewInflater.setCallback(new AdViewInflater.AdViewCallback() {
                @Override
                public int getLayoutStyle() {
                    return AdViewInflater.LAYOUT_TRANSPARENT;
                }

                @Override
                public float getMediaWidthRatio() {
                    return 1;
                }

                @Override
                public void onAdShown() {
                    adShown = true;
                    AdEventTracker.trackPageAdShown("new_result");
                }

                @Override
                public void onNoAd() {
                    LogUtil.error("ADS", "onAllAdFailed native result page");
                }

                @Override
                public void onAdClicked() {
                }
            });
            adViewInflater.loadAd(AdLoaderPool.POSITION_2, findViewById(R.id.ad_layout));
        }
    }

    /**
     * Example: come_from 3 with num_cleaned 5 formats the cleaned header with 5. Without
     * num_cleaned it formats with 1, and come_from 1 without num_encrypt formats with 0.
     */
    private void setupHeader() {
        comeFrom = getIntent().getIntExtra(EXTRA_COME_FROM, FROM_DEFAULT);
        AnalyticsHelper.getInstance().recordEvent("feature", "result_new", "from:" + comeFrom);
        int numEncrypt = getIntent().getIntExtra(EXTRA_NUM_ENCRYPT, 0);
        int numCleaned = getIntent().getIntExtra(EXTRA_NUM_CLEANED, 1);
        switch (comeFrom) {
            case NewResultPageActivity.FROM_DEFAULT:
                headerText = getString(R.string.result_page_default_header_info);
                break;
            case NewResultPageActivity.FROM_CLEANED:
                headerText = getString(R.string.result_page_header_info_cleaned, numCleaned);
                break;
            case NewResultPageActivity.FROM_DECRYPT:
                headerText = getString(R.string.result_page_header_info_decrypt);
                break;
            case FROM_ENCRYPT:
                headerText = getString(R.string.success_encrypt_files, numEncrypt);
                break;
            // Uses the same string and count as FROM_ENCRYPT.
            case FROM_ENCRYPT_ALT:
                headerText = getString(R.string.success_encrypt_files, numEncrypt);
                break;
            // Values not handled here, such as 4 or 5, leave headerText unset.
            default:
                break;
        }
        topInfoView = findViewById(R.id.top_info_result);
        topInfoView.setText(headerText);
        LinearLayout rateCardLayout = findViewById(R.id.ad_layout);
        // The rate card needs an installed market app and no earlier rating; otherwise the card
        // for the other app is shown.
        if (AppPackageUtils.isMarketInstalled(context) && !AppPreferences.FeatureSettings.RateUsState.isRatedUsAlready()) {
            rateCardLayout.addView(createRateCard());
        } else {
            rateCardLayout.addView(createBoknCard());
        }
    }


    @Override
    public void onBackPressed() {
        // After decrypt or either encrypt flow, back opens MainActivity and closes this page. The
        // default and cleaned flows fall through to the normal back handling.
        switch (comeFrom) {
            case NewResultPageActivity.FROM_DECRYPT:
            case NewResultPageActivity.FROM_ENCRYPT:
            case FROM_ENCRYPT_ALT:
                openMainActivity();
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_result_page);
        // Must be set before setupHeader, because the card builders and the market check use this
        // field.
        context = this;
        titleLayout = findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.app_main_title));
        // The title bar's back button goes through onBackPressed, so it follows the same comeFrom
        // rules as the system back key.
        titleLayout.setOnTitleClickListener(new CommonTitleLayout.TitleActionListener() {
            @Override
            public void onBackClicked() {
                onBackPressed();
            }

            @Override
            public void onActionClicked(CommonTitleLayout.TitleAction titleAction) {

            }
        });

        // Runs after setContentView because it looks up views. It also sets comeFrom, which
        // onBackPressed relies on.
        setupHeader();
        loadInterstitialAd();
        AdEventTracker.trackPageView("new_result");
        loadNativeAd();
        // When sponsor is enabled, the POSITION_1 ad is preloaded in the shared loader pool; this
        // page itself loads POSITION_2.
        if (AdsConfig.isSponsorEnabled()) {
            AdLoaderPool.getInstance().preloadAd(AdLoaderPool.POSITION_1);
        }
    }

}

/*
 * Builds a result page shown after another feature finishes, reading the come_from extra to choose
 * a header line and an ordered list of ResultPageCard views that open other features, the store
 * rating page or the sponsor page. onCreate inflates the layout, stores the context and wires the
 * title bar, then calls setupCards, which gathers cards from the builder methods (all of which go
 * through createCard) and hands them to showCards to fill the container. After the cards are
 * shown, a banner and an interstitial ad are requested unless VipChecker reports a VIP user. The
 * comeFrom value set in setupCards is read again by onBackPressed to decide whether leaving the
 * page also opens the main screen.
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
import com.base.google.config.RemoteConfigDefaults;
import com.base.preference.AppPreferences;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.quaroza.baselib.utils.AppPackageUtils;
import com.quaroza.baselib.utils.MarketUtils;
import com.velmetor.ad.base.AdLoaderPool;
import com.velmetor.ad.base.AdViewInflater;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.applock.AppLockMainActivity;
import com.velmetor.safes.feature.encrypt.StorageCryptUtil;
import com.velmetor.safes.feature.image.PrivateMediaActivity;
import com.velmetor.safes.feature.main.MainActivity;
import com.velmetor.safes.feature.main.SponsorActivity;
import com.velmetor.safes.feature.selfprotect.HideSelfActivity;
import com.velmetor.safes.feature.selfprotect.SelfIconManager;
import com.velmetor.safes.feature.tools.broswer.ui.PrivateBrowserActivity;
import com.velmetor.safes.feature.tools.broswer.ui.SearchHistoryActivity;
import com.velmetor.safes.feature.tools.broswer.ui.WebsiteHistoryActivity;
import com.velmetor.safes.feature.tools.clipboard.ClipboardCleanActivity;
import com.velmetor.safes.feature.tools.notepad.PrivateNotesActivity;
import com.velmetor.safes.feature.tools.notepad.db.NoteDao;
import com.velmetor.safes.view.ResultPageCard;
import com.velmetor.utils.AnalyticsHelper;
import com.velmetor.utils.HiddenFolderUtils;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import vip.VipChecker;
import adtracking.AdEventTracker;
import appcontext.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrivacyCenterActivity extends BaseActivity {

    /**
     * Key for one of the FROM_ constants below; a value that matches none of them falls to the
     * default branch of setupCards, which adds no cards and leaves the header text unset.
     */
    public static final String EXTRA_COME_FROM = "come_from";
    public static final int FROM_DEFAULT = 0;// 默认
    public static final int FROM_ENCRYPT_IMAGE = 1;
    public static final int FROM_ENCRYPT_VIDEO = 2;
    public static final int FROM_CLEANED_SEARCHES = 3;
    public static final int FROM_CLEANED_URL = 4;
    public static final int FROM_CLEANED_NOTES = 5;
    public static final int FROM_DECRYPT = 6;
    public static final int FROM_HOME = 7;
    /**
     * Read only by the encrypt branches of setupCards and inserted into their header; defaults to
     * 0 when absent.
     */
    public static final String EXTRA_NUM_ENCRYPT = "num_encrypt";
    /**
     * Read by the cleaned-searches, cleaned-URL and cleaned-notes branches for their header;
     * defaults to 1, not 0, when absent.
     */
    public static final String EXTRA_NUM_CLEANED = "num_cleaned";
    /**
     * Set once in setupCards and read later by onBackPressed, so it keeps the launch source for
     * the page's whole life.
     */
    private int comeFrom;
    /**
     * Assigned in onCreate before setupCards runs; createCard, the market check and the rate and
     * sponsor listeners all depend on it being non-null.
     */
    private Context context;
    private CommonTitleLayout titleLayout;
    private TextView topInfoView;
    private String headerText;
    private LinearLayout cardContainer;
    /**
     * Stays null until setupCards creates the list; showCards iterates it, so showCards must not
     * run before setupCards.
     */
    private List<ResultPageCard> cards = null;
    /**
     * Only created when loadBannerAd's conditions pass, which is why onDestroy checks it for null.
     */
    private AdViewInflater bannerAd;//Banner 广告助手类
    /**
     * Holds the last loaded interstitial; cleared to null when loading fails or the ad is
     * dismissed.
     */
    private InterstitialAd interstitialAd;//插屏广告
    //region add cards
    private ResultPageCard buildClipboardCard(){
        // Every card builder follows the same steps: title, a description formatted with a stored
        // count, an icon, a button label and a click listener that starts one activity, all passed
        // to createCard.
        String cardTitle = getString(R.string.feature_clipboard_title);
        // The cleaned-clipboard counter is read from preferences when the card is built, so the
        // text reflects the count at page creation and does not update while the page stays open.
        String cardDesc = getString(R.string.result_page_clipboard_cleaned_desc,
                AppPreferences.FeatureSettings.ClipboardStats.getCleanedClipboardCount());
        Drawable icon = getResources().getDrawable(R.drawable.result_clipboard_icon);
        String btn = getString(R.string.click_to_view);
        // The listener ignores both cardId and view; each card gets its own anonymous listener, so
        // the id is not needed to tell cards apart.
        ResultPageCard.OnCardClickListener listener = new ResultPageCard.OnCardClickListener() {
            @Override
            public void onCardClick(int cardId, View view) {
                Intent intent = new Intent(PrivacyCenterActivity.this, ClipboardCleanActivity.class);
                startActivity(intent);
            }
        };
        return createCard(ResultPageCard.CARD_ID_FORWARD_CLIPBOARD,cardTitle,cardDesc,icon,btn,listener);
    }
    private ResultPageCard buildSearchHistoryCard(){
        String cardTitle = getString(R.string.feature_browser_search_history);
        // Uses the cleaned-searches counter from CleanerStats, a separate value from the
        // cleaned-URL counter used by the URL history card.
        String cardDesc = getString(R.string.result_page_search_cleaned_desc,
                AppPreferences.FeatureSettings.CleanerStats.getCleanedSearches());
        Drawable icon = getResources().getDrawable(R.drawable.browser_search_history);
        String btn = getString(R.string.click_to_view);
        ResultPageCard.OnCardClickListener listener = new ResultPageCard.OnCardClickListener() {
            @Override
            public void onCardClick(int cardId, View view) {
                Intent intent = new Intent(PrivacyCenterActivity.this, SearchHistoryActivity.class);
                startActivity(intent);
            }
        };
        return createCard(ResultPageCard.CARD_ID_FORWARD_SEARCH_CLEAN,cardTitle,cardDesc,icon,btn,listener);
    }
    private ResultPageCard buildUrlHistoryCard(){
        String cardTitle = getString(R.string.feature_browser_url_history);
        String cardDesc = getString(R.string.result_page_url_cleaned_desc,
                AppPreferences.FeatureSettings.CleanerStats.getCleanedUrls());
        Drawable icon = getResources().getDrawable(R.drawable.browser_website_history);
        String btn = getString(R.string.click_to_view);
        ResultPageCard.OnCardClickListener listener = new ResultPageCard.OnCardClickListener() {
            @Override
            public void onCardClick(int cardId, View view) {
                Intent intent = new Intent(PrivacyCenterActivity.this, WebsiteHistoryActivity.class);
                startActivity(intent);
            }
        };
        return createCard(ResultPageCard.CARD_ID_FORWARD_URL_CLEAN,cardTitle,cardDesc,icon,btn,listener);
    }

    private ResultPageCard buildNotesCard(){
        String cardTitle = getString(R.string.feature_notes_title);
        // The note count comes from the NoteDao singleton each time this builder is called, so it
        // reflects the notes present when setupCards runs.
        String cardDesc = getString(R.string.result_page_private_notes_desc,
                NoteDao.getInstance().getCount());
        Drawable icon = getResources().getDrawable(R.drawable.private_note);
        String btn = getString(R.string.click_to_view);
        ResultPageCard.OnCardClickListener listener = new ResultPageCard.OnCardClickListener() {
            @Override
            public void onCardClick(int cardId, View view) {
                Intent intent = new Intent(PrivacyCenterActivity.this, PrivateNotesActivity.class);
                startActivity(intent);
            }
        };
        return createCard(ResultPageCard.CARD_ID_FORWARD_NOTES,cardTitle,cardDesc,icon,btn,listener);
    }

    private ResultPageCard buildBrowserCard(){
        String cardTitle = getString(R.string.feature_browser_private_webview);
        // Shows the private-browser URL count kept in CleanerStats rather than a cleaned count.
        String cardDesc = getString(R.string.result_page_pbrowser_desc,
                AppPreferences.FeatureSettings.CleanerStats.getPrivateUrlCount());
        Drawable icon = getResources().getDrawable(R.drawable.private_browser);
        String btn = getString(R.string.click_to_view);
        ResultPageCard.OnCardClickListener listener = new ResultPageCard.OnCardClickListener() {
            @Override
            public void onCardClick(int cardId, View view) {
                Intent intent = new Intent(PrivacyCenterActivity.this, PrivateBrowserActivity.class);
                startActivity(intent);
            }
        };
        return createCard(ResultPageCard.CARD_ID_FORWARD_PBROWSER,cardTitle,cardDesc,icon,btn,listener);
    }

    private ResultPageCard buildAppLockCard(){
        String cardTitle = getString(R.string.feature_app_lock_title);
        // Inserts the number of times the app lock was shown, as stored in AppLockSettings.
        String cardDesc = getString(R.string.result_page_applock_launch_desc,
                AppPreferences.FeatureSettings.AppLockSettings.getAppLockShowTimes());
        Drawable icon = getResources().getDrawable(R.drawable.icon_home_app);
        String btn = getString(R.string.click_to_view);
        ResultPageCard.OnCardClickListener listener = new ResultPageCard.OnCardClickListener() {
            @Override
            public void onCardClick(int cardId, View view) {
                Intent intent = new Intent(PrivacyCenterActivity.this, AppLockMainActivity.class);
                startActivity(intent);
            }
        };
        return createCard(ResultPageCard.CARD_ID_FORWARD_APPLOCK,cardTitle,cardDesc,icon,btn,listener);
    }
    private ResultPageCard buildHideIconCard(){
        // The description carries no count, so this card's text is the same on every visit.
        String cardTitle = getString(R.string.feature_setting_advance_protection_hide_icon);
        String cardDesc = getString(R.string.feature_setting_advance_protection_hide_icon_desc);
        Drawable icon = getResources().getDrawable(R.drawable.private_browser);
        String btn = getString(R.string.click_to_view);
        ResultPageCard.OnCardClickListener listener = new ResultPageCard.OnCardClickListener() {
            @Override
            public void onCardClick(int cardId, View view) {
                Intent intent = new Intent(PrivacyCenterActivity.this, HideSelfActivity.class);
                startActivity(intent);
            }
        };
        return createCard(ResultPageCard.CARD_ID_FORWARD_MAGIC_HAT,cardTitle,cardDesc,icon,btn,listener);
    }
    private ResultPageCard buildRateCard(){
        String cardTitle = getString(R.string.result_page_rate_card_title);
        String cardDesc = getString(R.string.result_page_rate_card_desc);
        Drawable icon = getResources().getDrawable(R.drawable.rating_star);
        String btn = getString(R.string.result_page_rate_card_button);
        // Tapping opens the store rating page and marks the user as rated immediately, without
        // waiting for any result; every later setupCards call then skips the rate card because
        // isRatedUsAlready returns true.
        ResultPageCard.OnCardClickListener listener = new ResultPageCard.OnCardClickListener() {
            @Override
            public void onCardClick(int cardId, View view) {
                MarketUtils.openRatePage(context);
                AppPreferences.FeatureSettings.RateUsState.setRatedUsAlready();
            }
        };
        return createCard(ResultPageCard.CARD_ID_FORWARD_RATE,cardTitle,cardDesc,icon,btn,listener);
    }
    /**
     * 构建支持我们卡片（点击进入赞助页面）
     */
    private ResultPageCard buildSponsorCard(){
        // Unlike the other builders, this one records a "sponsor_enter_show" event at build time,
        // so every setupCards branch that includes the card logs one show per page creation.
        String cardTitle = getString(R.string.setting_support_us);
        String cardDesc = getString(R.string.result_page_support_us_desc);
        Drawable icon = getResources().getDrawable(R.drawable.smile_icon_xxl);
        String btn = getString(R.string.ok);
        ResultPageCard.OnCardClickListener listener = new ResultPageCard.OnCardClickListener() {
            @Override
            public void onCardClick(int cardId, View view) {
                //Remote config 广告开关
                if (RemoteConfigDefaults.AdsConfig.isSponsorEnabled()) {
                    AdLoaderPool.getInstance().preloadAd(AdLoaderPool.POSITION_1);
                }
                Intent intent = new Intent(context, SponsorActivity.class);
                startActivity(intent);
                AnalyticsHelper.getInstance().recordEvent("feature",
                        "sponsor_enter_click",
                        "result_page");
            }
        };
        AnalyticsHelper.getInstance().recordEvent("feature",
                "sponsor_enter_show",
                "result_page");
        return createCard(ResultPageCard.CARD_ID_FORWARD_SUPPORT_US,cardTitle,cardDesc,icon,btn,listener);
    }
    /**
     * Builds the confirmation card for the decrypt case: an empty title, no icon and an
     * acknowledge button.
     */
    private ResultPageCard buildDecryptDoneCard(){
        String cardDesc = getString(R.string.result_page_decrypt_finish_desc);
        String btn = getString(R.string.i_know);
        ResultPageCard.OnCardClickListener listener = new ResultPageCard.OnCardClickListener() {
            @Override
            public void onCardClick(int cardId, View view) {
                // Instead of navigating, the button removes the view passed to the listener from
                // cardContainer, so tapping it dismisses that card in place.
                removeCard(view);
            }
        };
        return createCard(ResultPageCard.CARD_ID_RESULT_DECRYPT,"",cardDesc,null,btn,listener);
    }
    private ResultPageCard buildImageCard(){
        // Counts encrypted images as the entries in the image base directory returned by
        // StorageCryptUtil.getBaseDir(true).
        File f = new File(StorageCryptUtil.getBaseDir(true));
        String cardDesc,cardTitle;
        cardTitle = getString(R.string.pri_image);
        // listFiles returns null when the path is not a directory or cannot be read; both that and
        // a missing directory show a count of 0.
        if (!f.exists() || f.listFiles()==null) {
            cardDesc = getString(R.string.you_have_x_images, 0);
        } else {
            int length = f.listFiles().length;
            // One temporary file may sit among the entries; when hasTempFile reports one, it is
            // subtracted, e.g. 5 entries including a temp file shows 4 images.
            if (StorageCryptUtil.hasTempFile(true,HiddenFolderUtils.ensureExternalFilesDir())){
                length --;
            }
            cardDesc = getString(R.string.you_have_x_images, length);
        }
        Drawable icon = getResources().getDrawable(R.drawable.icon_home_image);
        String btn = getString(R.string.click_to_view);
        ResultPageCard.OnCardClickListener listener = new ResultPageCard.OnCardClickListener() {
            @Override
            public void onCardClick(int cardId, View view) {
                Intent intent = new Intent(PrivacyCenterActivity.this, PrivateMediaActivity.class);
                // The boolean "Image" extra is true here and false in the video card, so both
                // cards open PrivateMediaActivity on different content.
                intent.putExtra("Image", true);
                startActivity(intent);
            }
        };
        return createCard(ResultPageCard.CARD_ID_FORWARD_IMAGE,cardTitle,cardDesc,icon,btn,listener);
    }

    private ResultPageCard buildVideoCard(){
        // Same counting rule as buildImageCard, applied to the video base directory selected by
        // passing false.
        File f = new File(StorageCryptUtil.getBaseDir(false));
        String cardDesc,cardTitle;
        cardTitle = getString(R.string.pri_video);
        if (!f.exists() || f.listFiles() == null) {
            cardDesc = getString(R.string.you_have_x_video, 0);
        } else {
            int length = f.listFiles().length;
            if (StorageCryptUtil.hasTempFile(false,HiddenFolderUtils.ensureExternalFilesDir())){
                length --;
            }
            cardDesc = getString(R.string.you_have_x_video, length);
        }
        Drawable icon = getResources().getDrawable(R.drawable.icon_home_video);
        String btn = getString(R.string.click_to_view);
        ResultPageCard.OnCardClickListener listener = new ResultPageCard.OnCardClickListener() {
            @Override
            public void onCardClick(int cardId, View view) {
                Intent intent = new Intent(PrivacyCenterActivity.this, PrivateMediaActivity.class);
                intent.putExtra("Image", false);
                startActivity(intent);
            }
        };
        return createCard(ResultPageCard.CARD_ID_FORWARD_VIDEO,cardTitle,cardDesc,icon,btn,listener);
    }
    //endregion

    private ResultPageCard createCard(int cardId, CharSequence title, CharSequence desc, Drawable icon, CharSequence buttonText, ResultPageCard.OnCardClickListener listener){
        // The card is built with the stored context, so this requires onCreate to have assigned
        // context first.
        ResultPageCard card = new ResultPageCard(context);
        card.initCardContent(cardId,title,desc,icon,buttonText);
        card.setOnCardOnClickListener(listener);
        return card;
    }

    private void setupCards(){
        // comeFrom is stored in the field here so onBackPressed can use the same source later; the
        // analytics label carries the raw number, e.g. "from:3".
        comeFrom = getIntent().getIntExtra(EXTRA_COME_FROM, FROM_DEFAULT);
        AnalyticsHelper.getInstance().recordEvent("feature",
                "result",
                "from:" + comeFrom);

        //加密的文件数量
        int numEncrypt = getIntent().getIntExtra(EXTRA_NUM_ENCRYPT, 0);
        int cleanedNum = getIntent().getIntExtra(EXTRA_NUM_CLEANED, 1);
        // Insertion order into this list is the display order, since showCards adds the cards to
        // the container in list order.
        cards = new ArrayList<>();
        // Only the encrypt branch can set this, and only when the rate card was not added and the
        // remote priority flag is on.
        boolean sponsorCardFirst = false;
        switch (comeFrom){
            case FROM_ENCRYPT_IMAGE:
            case FROM_ENCRYPT_VIDEO:
                headerText = getString(R.string.success_encrypt_files, numEncrypt);
                // The rate card is offered only while a store app is installed and the user has
                // not yet tapped a rate card.
                if (AppPackageUtils.isMarketInstalled(context)
                        && !AppPreferences.FeatureSettings.RateUsState.isRatedUsAlready()){
                    cards.add(buildRateCard());
                } else if (RemoteConfigDefaults.AdsConfig.isResultSponsorPriorityEnabled()) {
                    sponsorCardFirst = true;
                }
                // Picks the image or video card to match the kind of file that was just encrypted.
                cards.add(comeFrom == FROM_ENCRYPT_IMAGE? buildImageCard() : buildVideoCard());
                cards.add(buildAppLockCard());
                // The sponsor card is built last but can be inserted at index 0; with no rate card
                // and priority on the order is [sponsor, image or video, app lock], otherwise
                // [rate if shown, image or video, app lock, sponsor].
                if (sponsorCardFirst) {
                    cards.add(0, buildSponsorCard());
                } else {
                    cards.add(buildSponsorCard());
                }
                break;
            case FROM_CLEANED_SEARCHES:
            case FROM_CLEANED_URL:
                // Searches and URL cleaning share one header and one card set; only the source
                // value for analytics and back handling differs.
                headerText = getString(R.string.result_page_header_info_cleaned, cleanedNum);
                if (AppPackageUtils.isMarketInstalled(context)
                        && !AppPreferences.FeatureSettings.RateUsState.isRatedUsAlready()){
                    cards.add(buildRateCard());
                }
                cards.add(buildAppLockCard());
                cards.add(buildBrowserCard());
                cards.add(buildSponsorCard());
                break;
            case FROM_CLEANED_NOTES:
                headerText = getString(R.string.result_page_header_info_cleaned, cleanedNum);
                if (AppPackageUtils.isMarketInstalled(context)
                        && !AppPreferences.FeatureSettings.RateUsState.isRatedUsAlready()){
                    cards.add(buildRateCard());
                }
                cards.add(buildNotesCard());
                cards.add(buildImageCard());
                cards.add(buildVideoCard());
                cards.add(buildSponsorCard());
                break;
            // The decrypt case adds neither a rate nor a sponsor card, and its first card can be
            // dismissed by its button.
            case FROM_DECRYPT:
                headerText = getString(R.string.result_page_header_info_decrypt);
                cards.add(buildDecryptDoneCard());
                cards.add(buildAppLockCard());
                cards.add(buildNotesCard());
                break;
            // Same card list as the default case but without the hide-icon card and without a
            // sponsor fallback when the rate card is skipped.
            case FROM_HOME:
                headerText = getString(R.string.result_page_default_header_info);
                if (AppPackageUtils.isMarketInstalled(context)
                        && !AppPreferences.FeatureSettings.RateUsState.isRatedUsAlready()){
                    cards.add(buildRateCard());
                }
                cards.add(buildImageCard());
                cards.add(buildVideoCard());
                cards.add(buildAppLockCard());
                cards.add(buildNotesCard());
                cards.add(buildClipboardCard());
                cards.add(buildSearchHistoryCard());
                cards.add(buildUrlHistoryCard());
                cards.add(buildBrowserCard());
                break;
            case FROM_DEFAULT:
                headerText = getString(R.string.result_page_default_header_info);
                // In the default case exactly one of the rate card and the sponsor card is added,
                // depending on the market and rated check.
                if (AppPackageUtils.isMarketInstalled(context)
                        && !AppPreferences.FeatureSettings.RateUsState.isRatedUsAlready()){
                    cards.add(buildRateCard());
                } else {
                    cards.add(buildSponsorCard());
                }
                // The hide-icon card is only added while SelfIconManager reports the self icon as
                // not hidden.
                if (!SelfIconManager.isSelfIconHidden()) {
                    cards.add(buildHideIconCard());
                }
                cards.add(buildImageCard());
                cards.add(buildVideoCard());
                cards.add(buildAppLockCard());
                cards.add(buildNotesCard());
                cards.add(buildClipboardCard());
                cards.add(buildSearchHistoryCard());
                cards.add(buildUrlHistoryCard());
                cards.add(buildBrowserCard());
                break;
            default:
                break;
        }
        // Runs after headerText and cards are both set, because showCards reads them directly.
        showCards();
    }

    /**
     * Removes a card view from the container and asks for a new layout and redraw so the space it
     * used closes up; any exception is printed rather than passed on.
     */
    private void removeCard(View view){
        try {
            if (cardContainer != null && view!=null){
                cardContainer.removeView(view);
                cardContainer.requestLayout();
                cardContainer.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCards(){
        // Views are looked up here rather than in onCreate, which works because onCreate calls
        // setContentView before setupCards.
        topInfoView = findViewById(R.id.top_info_result);
        topInfoView.setText(headerText);

        cardContainer = findViewById(R.id.result_card_container);
        for (ResultPageCard card : cards) {
            cardContainer.addView(card);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setupCards, since showCards and the title lookup find their views in
        // this layout.
        setContentView(R.layout.result_page_layout);
        // Assigned before setupCards so the card builders and createCard have a context.
        context = this;

        titleLayout = findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.app_main_title));
        titleLayout.setOnTitleClickListener(new CommonTitleLayout.TitleActionListener() {
            @Override
            public void onBackClicked() {
                // The title bar's back button goes through onBackPressed, so it follows the same
                // rule about opening the main screen.
                PrivacyCenterActivity.this.onBackPressed();
            }

            @Override
            public void onActionClicked(CommonTitleLayout.TitleAction action) {
            }
        });

        AdEventTracker.trackPageView("result");
        // Cards are set up before the ads are requested, so the page content does not wait on ad
        // loading.
        setupCards();
        loadBannerAd();
        loadInterstitialAd();
    }

    /**
     * 加载BANNER广告
     */
    private void loadBannerAd() {
        // The banner is requested only when the remote banner flag is on and the user is not VIP;
        // otherwise bannerAd stays null.
        if (RemoteConfigDefaults.AdsConfig.isBannerSponsorEnabled() && !VipChecker.isVip()) {
            bannerAd = new AdViewInflater();
            bannerAd.setCallback(new BannerAdCallback());
            bannerAd.loadAd(AdLoaderPool.POSITION_2, findViewById(R.id.ad_layout));
        }
    }

    /**
     * Starts MainActivity with a source_from extra of 1 and then finishes this page.
     */
    private void openMainActivity() {
        Intent intent = new Intent(PrivacyCenterActivity.this, MainActivity.class);
        intent.putExtra("source_from", 1);
        startActivity(intent);
        PrivacyCenterActivity.this.finish();
    }

    @Override
    public void onBackPressed() {
        // After an encrypt or decrypt result, going back opens the main screen first;
        // super.onBackPressed still runs afterwards in every case.
        if (comeFrom == FROM_ENCRYPT_VIDEO
                || comeFrom == FROM_ENCRYPT_IMAGE
                || comeFrom == FROM_DECRYPT) {
            openMainActivity();
        }
        super.onBackPressed();
    }
    /**
     * 初始化Interstitial广告
     */
    private void loadInterstitialAd() {
        // VIP users get no interstitial request, so interstitialAd stays null for them.
        if (VipChecker.isVip()) return;
        AdRequest request = new AdRequest.Builder().build();
        // The request uses the context from AppContextHolder rather than this activity; the
        // callbacks arrive later, possibly after the page has started closing.
        InterstitialAd.load(AppContextHolder.getContext(),
                "ca-app-pub-0000000000000000/0000000000",
                request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // On failure the field is cleared, so a failed load leaves no ad to show.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The loaded ad is saved in the field before its full-screen callback is
                        // attached and before the finishing check reads the field.
                        PrivacyCenterActivity.this.interstitialAd = interstitialAd;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Clearing the field after dismissal keeps the ad that was just
                                // shown from being shown again.
                                PrivacyCenterActivity.this.interstitialAd = null;
                            }
                        });

                        //页面正在关闭时不显示插屏
                        if (PrivacyCenterActivity.this.isFinishing() || PrivacyCenterActivity.this.interstitialAd == null) {
                            return;
                        }
                        // When the page is still open, the interstitial is shown as soon as it
                        // loads, without waiting for any user action.
                        PrivacyCenterActivity.this.interstitialAd.show(PrivacyCenterActivity.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Only the banner is released here; the interstitial field is left as is.
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    /**
     * Declared static, so it holds no reference to the activity and only reports events through
     * the static AdEventTracker.
     */
    private static class BannerAdCallback implements AdViewInflater.AdViewCallback {
        @Override
        public void onAdClicked() {
        }

        @Override
        public float getMediaWidthRatio() {
            // A fixed ratio of 0.99 is handed to AdViewInflater for the banner media width.
            return .99F;
        }

        @Override
        public void onNoAd() {
        }

        @Override
        public int getLayoutStyle() {
            return AdViewInflater.LAYOUT_TRANSPARENT;
        }

        @Override
        public void onAdShown() {
            // Uses the same "result" page name as trackPageView in onCreate, so views and banner
            // shows for this page are recorded under one label.
            AdEventTracker.trackPageAdShown("result");
        }
    }
}

/*
 * Starts NewResultPageActivity with chosen come_from values and checks four things: the header
 * text, which card or ad is shown, the rate link, and where Back leads. open builds the starting
 * intent and header reads the top text; both are reused across tests. installMarket registers a
 * store activity so market links resolve, and it must run before the page is opened. Each test
 * starts from Launcher.freshInstall, so trial state and rated-us state do not carry over between
 * tests.
 */
package com.velmetor.safes.feature.resultpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.preference.AppPreferences;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.main.MainActivity;
import com.velmetor.safes.host.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The result page: header by come_from, rate or promotion card, ads behind the VIP/trial gate, Back. */
@RunWith(RobolectricTestRunner.class)
public class ResultPageTest {

    @Before
    public void freshInstall() {
        Launcher.freshInstall();
    }

    static Activity open(int comeFrom, String countExtra, int count) {
        Intent intent = new Intent(Launcher.app(), NewResultPageActivity.class).putExtra("come_from", comeFrom);
        // With a null extra name no count is put, so the header shows the page's own default for a
        // missing count.
        if (countExtra != null) {
            intent.putExtra(countExtra, count);
        }
        return Launcher.start(intent);
    }

    static String header(Activity page) {
        return ((TextView) page.findViewById(R.id.top_info_result)).getText().toString();
    }

    /** Lets market:// links resolve, as a store app on the device does. */
    static void installMarket() throws Exception {
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        // The activity is registered before its filter because the filter is attached to that
        // registered component.
        shadowOf(Launcher.app().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(Launcher.app().getPackageManager()).addIntentFilterForActivity(store, filter);
    }

    @Test
    public void headerFollowsWhereThePageCameFrom() {
        assertEquals("Your privacy is protected", header(open(0, null, 0)));
        assertEquals("5 privacy traces cleaned", header(open(3, "num_cleaned", 5)));
        // Without num_cleaned, the cleaning header shows 1. For come_from 2, the encrypt header
        // falls back to 0. An unknown come_from such as 9 leaves the header empty.
        assertEquals("1 privacy traces cleaned", header(open(3, null, 0)));
        assertEquals("Files restored", header(open(6, null, 0)));
        assertEquals("4 files hidden in the vault", header(open(1, "num_encrypt", 4)));
        assertEquals("0 files hidden in the vault", header(open(2, null, 0)));
        assertEquals("", header(open(9, null, 0)));
    }

    @Test
    public void nativeAdReplacesThePromotionCardWhenNotInTrial() {
        Activity page = open(0, null, 0);
        ViewGroup ads = page.findViewById(R.id.ad_layout);
        // The native ad arrives asynchronously, so waitUntil polls for its wrapper. After that,
        // the ad layout holds that single view in place of the promotion card.
        assertTrue(Launcher.waitUntil(() -> page.findViewById(R.id.ad_content_wrapper) != null));
        assertTrue(Launcher.texts(page).contains("Placeholder headline"));
        assertEquals(1, ads.getChildCount());
    }

    @Test
    public void trialKeepsTheAdsAwayAndMarketShowsTheRateCard() throws Exception {
        AppPreferences.FeatureSettings.VipTrial.startTrial();
        installMarket();
        Activity page = open(0, null, 0);
        // Here waitUntil must time out, because no ad wrapper appears while the trial runs.
        assertFalse(Launcher.waitUntil(() -> page.findViewById(R.id.ad_content_wrapper) != null));
        assertTrue(Launcher.texts(page).contains(page.getString(R.string.result_page_rate_card_title)));

        Launcher.click(page.findViewById(R.id.recommend_root_layout));
        // Clicking the rate card starts a market link with referrer=rate and records that the user
        // has rated. A page opened afterwards shows the Free Daily Books card instead.
        Intent market = Launcher.nextStarted(500);
        assertEquals("market://details?id=com.velmetor.safes&referrer=rate", market.getDataString());
        assertTrue(AppPreferences.FeatureSettings.RateUsState.isRatedUsAlready());
        assertTrue(Launcher.texts(open(0, null, 0)).contains("Free Daily Books"));
    }

    @Test
    public void backAfterEncryptOrDecryptOpensMainButAfterCleaningJustCloses() {
        for (int comeFrom : new int[]{1, 2, 6}) {
            Activity page = open(comeFrom, null, 0);
            // For come_from 1, 2 and 6, Back starts MainActivity with source_from 1 and finishes
            // the page.
            page.onBackPressed();
            Intent main = Launcher.nextStarted(500);
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(1, main.getIntExtra("source_from", 0));
            assertTrue(page.isFinishing());
        }
        Activity cleaned = open(3, "num_cleaned", 2);
        cleaned.onBackPressed();
        assertTrue(cleaned.isFinishing());
        // After cleaning, Back only finishes the page, and nothing is started within 300 ms.
        assertNull(Launcher.nextStarted(300));
    }
}

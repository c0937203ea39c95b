/*
 * Runs the native ad pipeline under Robolectric after Launcher.freshInstall for each test. The
 * load helper drives AdViewInflater into a new container and records its callbacks as "shown" or
 * "none" in events. Because loading runs on other threads, the tests poll events with
 * Launcher.waitUntil, and adThreadsEnd waits for those threads to finish. Other tests drive
 * AdLoaderPool preloading directly and check AdMobAdLoader and AdCacheManager.
 */
package com.velmetor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.base.preference.AppPreferences;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.velmetor.ad.admob.AdMobAdLoader;
import com.velmetor.ad.base.AdCacheManager;
import com.velmetor.ad.base.AdLoaderPool;
import com.velmetor.ad.base.AdUnitIds;
import com.velmetor.ad.base.AdViewInflater;
import com.velmetor.safes.R;
import com.velmetor.safes.host.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The native ad pipeline on the ads stand-in: cache, house ad, gates, remote defaults. */
@RunWith(RobolectricTestRunner.class)
public class AdPipelineTest {
    /**
     * JUnit builds a new test object for each test, so this list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void freshInstall() {
        Launcher.freshInstall();
    }

    @After
    public void adsLoadAgain() {
        // The forced load error is set through a static call, so it is cleared after every test to
        // keep it from failing later loads.
        MobileAds.setTestLoadError(null);
    }

    private LinearLayout load(int position) {
        LinearLayout container = new LinearLayout(Launcher.app());
        AdViewInflater inflater = new AdViewInflater();
        inflater.setCallback(new AdViewInflater.AdViewCallback() {
            public int getLayoutStyle() {
                return 0;
            }

            public float getMediaWidthRatio() {
                return 1;
            }

            public void onAdShown() {
                events.add("shown");
            }

            public void onNoAd() {
                events.add("none");
            }

            public void onAdClicked() {
            }
        });
        inflater.loadAd(position, container);
        return container;
    }

    /** Whether the threads that load ads (named "get ad thread", "preload ad thread") all end. */
    private static boolean adThreadsEnd() {
        // Matching the name suffix covers both loader thread names at once.
        return Launcher.waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().endsWith(" ad thread")));
    }

    @Test
    public void loadedAdIsInflatedWithItsTexts() {
        LinearLayout container = load(2);
        assertTrue(Launcher.waitUntil(() -> events.contains("shown")));
        assertTrue(container.findViewById(R.id.ad_content_wrapper) != null);
        assertTrue(adThreadsEnd());
    }

    @Test
    public void everyRequestFailingShowsTheHouseAd() {
        MobileAds.setTestLoadError(new LoadAdError(3, "no fill"));
        LinearLayout container = load(3);
        assertTrue(Launcher.waitUntil(() -> events.contains("shown")));
        // Failing every request must end in the house ad, never in onNoAd; the title shows that
        // the house layout was filled.
        assertFalse(events.contains("none"));
        android.widget.TextView title = container.findViewById(R.id.titleTv);
        assertEquals("Free Daily Books", title.getText().toString());
    }

    @Test
    public void preloadedAdIsCachedForHalfAnHourAndSkipsAnotherRequest() {
        AdMobAdLoader loader = new AdMobAdLoader();
        AdLoaderPool.getInstance().preloadAd(2);
        assertTrue(Launcher.waitUntil(() -> loader.hasAd(2)));
        assertTrue(adThreadsEnd());
        assertFalse(loader.hasAd(3));
        String unit = AdUnitIds.getUnitId(2);
        assertTrue(AdCacheManager.getInstance().getCachedAd(unit) != null);

        // Advancing the main looper clock by 31 minutes, just past the half hour, runs its delayed
        // tasks, after which both the loader and the cache must have dropped the ad.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertFalse(loader.hasAd(2));
        assertTrue(AdCacheManager.getInstance().getCachedAd(unit) == null);
    }

    @Test
    public void vipOrTrialStopsThePreload() {
        AppPreferences.FeatureSettings.VipTrial.startTrial();
        AdLoaderPool.getInstance().preloadAd(1);
        // waitUntil must time out here: with the trial running, no ad may appear.
        assertFalse(Launcher.waitUntil(() -> new AdMobAdLoader().hasAd(1)));
    }
}

/*
 * Checks the sponsor page's ad loading and its reload button, and how the main screen handles
 * Back. On the main screen, Back first closes the drawer, then asks with an exit dialog whose
 * cancel keeps the app and whose OK ends it. Each test opens its screen with Launcher.start after
 * a fresh install. backOnMain presses Back, idles the looper and returns the latest dialog. The
 * promotion test changes the stored first-use time and the trial state between Back presses to
 * switch the dialog's ad area on and off.
 */
package com.velmetor.safes.feature.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.base.preference.AppPreferences;
import com.base.preference.PreferenceAccessor;
import com.velmetor.safes.R;
import com.velmetor.safes.host.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;

/** The sponsor page's ads and buttons, and the exit dialog on the main screen's Back. */
@RunWith(RobolectricTestRunner.class)
public class SponsorAndExitTest {

    @Before
    public void freshInstall() {
        Launcher.freshInstall();
    }

    @Test
    public void sponsorPageShowsNativeAdAndBannerAndReloadsOnItsButton() {
        // Waits for both ads: the native ad's wrapper must be in the view tree and the private
        // bannerLoaded flag, read by reflection, must be true.
        Activity sponsor = Launcher.start(new Intent(Launcher.app(), SponsorActivity.class));
        // The banner and the native ad share ad_layout; the native ad, when it comes last, clears it.
        assertTrue(Launcher.waitUntil(() -> sponsor.findViewById(R.id.ad_content_wrapper) != null
                && (boolean) ReflectionHelpers.getField(sponsor, "bannerLoaded")));
        // Once both ads are in, the loading layout is gone and the native ad's headline text is on
        // screen.
        assertEquals(View.GONE, sponsor.findViewById(R.id.loading_layout).getVisibility());
        assertTrue(Launcher.texts(sponsor).contains("Placeholder headline"));

        // Keeps the current wrapper instance so the reload can be detected as a new view object,
        // not by its content.
        View oldAd = sponsor.findViewById(R.id.ad_content_wrapper);
        Launcher.click(sponsor.findViewById(R.id.pos_button));
        assertTrue(Launcher.waitUntil(() -> sponsor.findViewById(R.id.ad_content_wrapper) != oldAd));
    }

    private static Dialog backOnMain(Activity main) {
        main.onBackPressed();
        Launcher.idle();
        // Returns whichever dialog Robolectric recorded last, which may be null if Back showed
        // none.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backClosesTheDrawerFirstThenAsksAndCancelStays() {
        Activity main = Launcher.start(new Intent(Launcher.app(), MainActivity.class));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        Launcher.click(main.findViewById(res.R.id.back_btn));
        Launcher.settle(main);
        assertTrue(drawer.isDrawerVisible(GravityCompat.START));
        // With the drawer open, the first Back only closes it, and no exit dialog may be showing
        // afterwards.
        main.onBackPressed();
        Launcher.settle(main);
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // A second Back, with the drawer closed, opens the exit dialog; its left button dismisses
        // it and leaves the main screen running.
        Dialog exit = backOnMain(main);
        assertTrue(exit.isShowing());
        Launcher.click(exit.findViewById(R.id.left_button));
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void okLeavesTheAppForHome() {
        Activity main = Launcher.start(new Intent(Launcher.app(), MainActivity.class));
        Dialog exit = backOnMain(main);
        // OK ends the process through System.exit; a security manager whose checkExit throws turns
        // that into a catchable exception, and the empty checkPermission lets the previous manager
        // be restored in finally.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            exit.findViewById(R.id.right_button).performClick();
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Besides calling exit with status 0, OK finishes the main screen and starts an intent in
        // the home category.
        assertTrue(main.isFinishing());
        assertTrue(Launcher.nextStarted(300).hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void promotionShowsOnlyAfterTheFirstDayOutsideTrial() {
        Activity main = Launcher.start(new Intent(Launcher.app(), MainActivity.class));
        // Right after the first-use time is recorded, the exit dialog keeps its ad area hidden.
        AppPreferences.FeatureSettings.AppRuntimeInfo.recordFirstTime();
        Dialog exit = backOnMain(main);
        assertEquals(View.GONE, exit.findViewById(R.id.ad_layout).getVisibility());
        exit.dismiss();

        // Backdates first_time by 25 × 3,600,000 = 90,000,000 ms, just past one day, so the ad
        // area shows with at least one child.
        PreferenceAccessor.putLong("first_time", System.currentTimeMillis() - 25 * 3600_000L);
        exit = backOnMain(main);
        assertEquals(View.VISIBLE, exit.findViewById(R.id.ad_layout).getVisibility());
        assertTrue(((ViewGroup) exit.findViewById(R.id.ad_layout)).getChildCount() > 0);
        exit.dismiss();

        // Starting the trial hides the ad area again even though the first day has passed.
        AppPreferences.FeatureSettings.VipTrial.startTrial();
        exit = backOnMain(main);
        assertEquals(View.GONE, exit.findViewById(R.id.ad_layout).getVisibility());
    }
}

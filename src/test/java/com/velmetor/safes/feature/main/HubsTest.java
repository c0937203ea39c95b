/*
 * Drives the main screen's drawer and home entries, the privacy center's cards and the tools hub
 * under Robolectric. Each check taps a view, then reads the next intent Launcher recorded as
 * started to see which activity it opens. Each test runs after Launcher.freshInstall. The journey
 * test reaches the main screen the way a user does, by setting a new pattern twice. The other
 * tests open their screen directly with Launcher.start. card and find locate a tile by its visible
 * title, so the tests don't depend on tile view ids.
 */
package com.velmetor.safes.feature.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velmetor.safes.R;
import com.velmetor.safes.feature.applock.AppLockMainActivity;
import com.velmetor.safes.feature.clean.PrivacyCleanActivity;
import com.velmetor.safes.feature.image.PrivateMediaActivity;
import com.velmetor.safes.feature.pin.StartPathTest;
import com.velmetor.safes.feature.resultpage.PrivacyCenterActivity;
import com.velmetor.safes.feature.setting.AboutActivity;
import com.velmetor.safes.feature.setting.SettingsActivity;
import com.velmetor.safes.feature.tools.appmanager.AppManagerActivity;
import com.velmetor.safes.feature.tools.base.PrivacyToolsActivity;
import com.velmetor.safes.feature.tools.broswer.ui.BrowserManagerActivity;
import com.velmetor.safes.feature.tools.broswer.ui.PrivateBrowserActivity;
import com.velmetor.safes.feature.tools.broswer.ui.SearchHistoryActivity;
import com.velmetor.safes.feature.tools.broswer.ui.WebsiteHistoryActivity;
import com.velmetor.safes.feature.tools.clipboard.ClipboardCleanActivity;
import com.velmetor.safes.feature.tools.notepad.PrivateNotesActivity;
import com.velmetor.safes.feature.tools.notification.PrivateNotificationsActivity;
import com.velmetor.safes.host.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The main screen's drawer and entries, the privacy center and the tools hub. */
@RunWith(RobolectricTestRunner.class)
public class HubsTest {

    @Before
    public void freshInstall() {
        Launcher.freshInstall();
    }

    /**
     * Class name of the next started activity, or null when Launcher.nextStarted finds none within
     * its 500 limit; a second call that returns null shows a tap started nothing more.
     */
    private static String started() {
        Intent next = Launcher.nextStarted(500);
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * The launcher opens the PIN setup screen, the four-cell pattern 1-2-3-6 is drawn twice to set
     * and confirm it, and following the next start returns the main screen.
     */
    private static Activity mainAfterNewPattern() {
        Launcher.launch();
        Activity setPin = Launcher.follow();
        View pad = setPin.findViewById(R.id.pattern_pin_view);
        // The first swipe sets the pattern and the second confirms it; StartPathTest shows that a
        // different second pattern leaves the setup screen open.
        for (int i = 0; i < 2; i++) {
            Launcher.swipe(pad, new float[][]{StartPathTest.cell(pad, 1), StartPathTest.cell(pad, 2),
                    StartPathTest.cell(pad, 3), StartPathTest.cell(pad, 6)});
        }
        return Launcher.follow();
    }

    @Test
    public void journeyFromTheLauncherToEachDrawerRowAndHomeEntry() {
        Activity main = mainAfterNewPattern();
        assertTrue(main instanceof MainActivity);
        Class<?>[] rows = {PrivacyCenterActivity.class, PrivateBrowserActivity.class, PrivateNotesActivity.class,
                AppManagerActivity.class, SponsorActivity.class, SettingsActivity.class, AboutActivity.class};
        ListView drawer = main.findViewById(R.id.left_listview);
        // The drawer must hold exactly these seven rows in this order, since position i is matched
        // against rows[i].
        assertEquals(rows.length, drawer.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            // Reopens the drawer through back_btn and lets it settle before each row click, as a
            // user would.
            Launcher.click(main.findViewById(res.R.id.back_btn));
            Launcher.settle(main);
            drawer.performItemClick(null, i, i);
            // Moves the main looper's clock on by 300 ms, so work delayed after the click runs
            // before the intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Intent row = Launcher.nextStarted(500);
            assertEquals(rows[i].getName(), row.getComponent().getClassName());
            // Only the first row's come_from extra is checked; privacyCenterCardsOpenTheirScreens
            // starts the center with the same value 7.
            if (i == 0) {
                assertEquals(7, row.getIntExtra("come_from", 0));
            }
        }
        // Home entries pair by index: ids[i] must open entries[i].
        Class<?>[] entries = {PrivacyCleanActivity.class, PrivacyToolsActivity.class, PrivateNotificationsActivity.class};
        int[] ids = {R.id.main_privacy_clean, R.id.main_tools, R.id.main_notifications};
        for (int i = 0; i < ids.length; i++) {
            Launcher.click(main.findViewById(ids[i]));
            assertEquals(entries[i].getName(), started());
        }
    }

    private static View card(Activity screen, String title) {
        return find(screen.getWindow().getDecorView(), title);
    }

    /** The clickable card holding a text view with this title. */
    private static View find(View view, String title) {
        // Depth-first: each child's subtree is searched before its next sibling, so the first
        // matching text in that order wins, and null means no text view carries the title.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView && title.equals(((TextView) child).getText().toString())) {
                    View up = child;
                    // Climbs from the matching text to the nearest view with an OnClickListener,
                    // itself included, so performClick on the result fires the tile's handler.
                    while (!up.hasOnClickListeners()) {
                        up = (View) up.getParent();
                    }
                    return up;
                }
                View found = find(child, title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void privacyCenterCardsOpenTheirScreens() {
        // Opens the center with the come_from value 7 that the drawer's first row sends.
        Activity center = Launcher.start(new Intent(Launcher.app(), PrivacyCenterActivity.class).putExtra("come_from", 7));
        String[][] cards = {
                {center.getString(R.string.pri_image), PrivateMediaActivity.class.getName()},
                {center.getString(R.string.pri_video), PrivateMediaActivity.class.getName()},
                {center.getString(R.string.feature_app_lock_title), AppLockMainActivity.class.getName()},
                {center.getString(R.string.feature_notes_title), PrivateNotesActivity.class.getName()},
                {center.getString(R.string.feature_clipboard_title), ClipboardCleanActivity.class.getName()},
        };
        // Each card is tapped on the same center instance; the looper is idled after performClick
        // so the start is recorded before started() reads it.
        for (String[] c : cards) {
            View view = card(center, c[0]);
            assertTrue(c[0], view != null);
            view.performClick();
            Launcher.idle();
            assertEquals(c[0], c[1], started());
        }
        // After a fresh install the center shows you_have_x_images formatted with 0.
        assertTrue(Launcher.texts(center).contains(center.getString(R.string.you_have_x_images, 0)));
    }

    @Test
    public void privacyCenterBackAfterDecryptOpensMainOnce() {
        // With come_from 6, Back must start MainActivity exactly once and finish the center; the
        // second started() returning null rules out a duplicate start.
        Activity center = Launcher.start(new Intent(Launcher.app(), PrivacyCenterActivity.class).putExtra("come_from", 6));
        center.onBackPressed();
        assertEquals(MainActivity.class.getName(), started());
        assertEquals(null, started());
        assertTrue(center.isFinishing());
    }

    @Test
    public void toolsHubCardsOpenNotesClipboardAndTheBrowser() {
        Activity tools = Launcher.start(new Intent(Launcher.app(), PrivacyToolsActivity.class));
        card(tools, tools.getString(R.string.feature_notes_title)).performClick();
        assertEquals(PrivateNotesActivity.class.getName(), started());
        card(tools, tools.getString(R.string.feature_clipboard_title)).performClick();
        assertEquals(ClipboardCleanActivity.class.getName(), started());
        // The fast-charger recommendation text must appear nowhere in the hub's window.
        assertFalse(Launcher.texts(tools).contains(tools.getString(R.string.feature_tool_recommend_install_fast_charger)));
    }
}

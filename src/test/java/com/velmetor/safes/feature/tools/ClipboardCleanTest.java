/*
 * Robolectric tests of the clipboard clean screen. The first test puts padded text on the system
 * clipboard and opens the screen, then checks that the shown text is trimmed. It then clicks the
 * single button and checks four things: the clipboard holds empty text, the cleaned count is 1,
 * the next started activity is the result page with come_from 3, and the screen finishes. The
 * second test checks that an empty clipboard and a whitespace-only clipboard both show the
 * no-content view and hide the text and the bottom button.
 */
package com.velmetor.safes.feature.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.base.preference.AppPreferences;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.resultpage.NewResultPageActivity;
import com.velmetor.safes.feature.tools.clipboard.ClipboardCleanActivity;
import com.velmetor.safes.host.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Clipboard clean: shows the clipboard text, empties it and opens the result page. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardCleanTest {

    @Before
    public void freshInstall() {
        // Runs before each test; the first test asserts a cleaned count of exactly 1 after one
        // clean, so it expects this hook to leave no count from earlier tests.
        Launcher.freshInstall();
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) Launcher.app().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** Opens the screen as the privacy center and tools screens do. */
    private static Activity open() {
        return Launcher.start(new Intent(Launcher.app(), ClipboardCleanActivity.class));
    }

    private static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void showsClipTextAndCleanEmptiesItCountsAndOpensResultPage() {
        // Leading spaces and a trailing newline surround the text; the assert below expects the
        // screen to show it trimmed to "my secret".
        clipboard().setPrimaryClip(ClipData.newPlainText("x", "  my secret \n"));
        Activity screen = open();
        assertEquals("my secret", ((TextView) screen.findViewById(R.id.clipboard_content)).getText().toString());
        assertEquals(View.GONE, shown(screen, R.id.no_clipboard_content));

        Launcher.click(screen.findViewById(R.id.button_single));

        // Cleaning leaves a clip whose first item has empty text rather than removing the clip, so
        // getPrimaryClip() is not null here.
        assertEquals("", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(1, AppPreferences.FeatureSettings.ClipboardStats.getCleanedClipboardCount());
        Intent result = Launcher.nextStarted();
        assertEquals(NewResultPageActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(3, result.getIntExtra("come_from", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyOrBlankClipboardShowsNoContentWithoutCleanButton() {
        // Opened before any clip is set, so this screen sees an empty clipboard; the next screen
        // sees whitespace only, and both must look the same.
        Activity empty = open();
        clipboard().setPrimaryClip(ClipData.newPlainText("x", " \n "));
        Activity blank = open();

        for (Activity screen : new Activity[] {empty, blank}) {
            assertEquals(View.VISIBLE, shown(screen, R.id.no_clipboard_content));
            assertEquals(View.GONE, shown(screen, R.id.clipboard_content));
            assertEquals(View.GONE, shown(screen, R.id.layout_bottom_btn));
        }
    }
}

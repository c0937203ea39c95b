/*
 * Walks the start path as a user meets it: launch, then PIN setup or PIN entry, then the main
 * screen. cell, drawPattern and typePin turn pattern cell numbers and PIN digits into swipes and
 * key taps. HubsTest and PinScreensTest reuse these helpers, so a change to them affects those
 * tests too. holds scans the app's external files for a given text.
 */
package com.velmetor.safes.feature.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quaroza.baselib.utils.FileCryptUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.main.LoadingActivity;
import com.velmetor.safes.feature.main.MainActivity;
import com.velmetor.safes.feature.pin.activity.EntryPinActivity;
import com.velmetor.safes.feature.pin.activity.SetNewPinActivity;
import com.velmetor.safes.host.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import pin.PinManager;

/** The start path as a user meets it: launcher, PIN setup or entry, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Before
    public void freshInstall() {
        Launcher.freshInstall();
    }


    /** Centre of pattern cell 1..9 in the view's own coordinates. */
    public static float[] cell(View pad, int index) {
        // The grid is the largest centred square; for a 300 by 450 view, size is 300, left 0 and
        // top 75, so cell 6 (column 2, row 1) is at (250, 225).
        float size = Math.min(pad.getWidth(), pad.getHeight());
        float left = (pad.getWidth() - size) / 2f;
        float top = (pad.getHeight() - size) / 2f;
        return new float[]{left + size / 3f * ((index - 1) % 3 + 0.5f), top + size / 3f * ((index - 1) / 3 + 0.5f)};
    }

    /**
     * Turns cell numbers into view-coordinate points and passes them, in the given order, to
     * Launcher.swipe.
     */
    static void drawPattern(View pad, int... cells) {
        float[][] points = new float[cells.length][];
        for (int i = 0; i < cells.length; i++) {
            points[i] = cell(pad, cells[i]);
        }
        Launcher.swipe(pad, points);
    }

    @Test
    public void newUserDrawsPatternTwiceAndReachesMain() throws IOException {
        Activity loading = Launcher.launch();
        assertTrue(loading instanceof LoadingActivity);
        Activity setPin = Launcher.follow();
        assertTrue(setPin instanceof SetNewPinActivity);
        View pad = setPin.findViewById(R.id.pattern_pin_view);
        assertEquals(View.VISIBLE, pad.getVisibility());

        // The first pattern only asks for it again, and the screen stays until a second matching
        // pattern.
        drawPattern(pad, 1, 2, 3, 6);
        assertEquals(setPin.getString(R.string.please_input_again),
                ((TextView) setPin.findViewById(R.id.password_msg)).getText().toString());
        drawPattern(pad, 1, 2, 3, 6);

        assertTrue(Launcher.follow() instanceof MainActivity);
        assertTrue(setPin.isFinishing());
        // The drawn cells become digits in draw order, so 1-2-3-6 is stored as the MD5 of "1236",
        // with pad type 1 for the pattern.
        assertTrue(PinManager.verifyPin(FileCryptUtils.md5("1236")));
        assertEquals(1, PinManager.readConfig().type);
        // The PIN's MD5 must appear in no file under the app's external files directory.
        assertFalse(holds(Launcher.app().getExternalFilesDir(null), FileCryptUtils.md5("1236")));
    }

    /** Whether a file under dir has the text, as a reader of the external storage would find it. */
    private static boolean holds(File dir, String text) throws IOException {
        // listFiles gives null for a missing or unreadable directory, which is treated as empty;
        // subdirectories are searched recursively, and files are read whole with the platform
        // charset.
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory() ? holds(f, text) : new String(Files.readAllBytes(f.toPath())).contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void secondPatternThatDiffersIsRefused() {
        Launcher.launch();
        Activity setPin = Launcher.follow();
        View pad = setPin.findViewById(R.id.pattern_pin_view);
        drawPattern(pad, 1, 2, 3, 6);
        // A second pattern unlike the first shows the retry message, starts nothing and stores no
        // PIN.
        drawPattern(pad, 1, 4, 7, 8);
        assertEquals(setPin.getString(R.string.setting_pwd_retry),
                ((TextView) setPin.findViewById(R.id.password_msg)).getText().toString());
        assertNull(Launcher.nextStarted(500));
        assertFalse(PinManager.hasStoredPin());
    }

    public static void typePin(Activity screen, String digits) {
        // keys[d] is the key for digit d, so the string must hold only '0' to '9'; other
        // characters index outside the array.
        int[] keys = {R.id.num0, R.id.num01, R.id.num02, R.id.num03, R.id.num04, R.id.num05, R.id.num06,
                R.id.num07, R.id.num08, R.id.num09};
        for (char c : digits.toCharArray()) {
            Launcher.click(screen.findViewById(keys[c - '0']));
        }
        // Submit is pressed after the digits, so each call is one full attempt.
        Launcher.click(screen.findViewById(R.id.submit));
    }

    @Test
    public void returningUserEntersWrongThenRightPin() {
        PinManager.savePin(FileCryptUtils.md5("1357"), 0);
        Launcher.launch();
        Activity entry = Launcher.follow();
        assertTrue(entry instanceof EntryPinActivity);

        // A wrong PIN shows password_wrong and keeps the entry screen; the right one then opens
        // main and finishes the entry screen.
        typePin(entry, "1359");
        assertEquals(entry.getString(R.string.password_wrong),
                ((TextView) entry.findViewById(R.id.password_msg)).getText().toString());
        assertFalse(entry.isFinishing());
        assertNull(Launcher.nextStarted(500));

        typePin(entry, "1357");
        assertTrue(Launcher.follow() instanceof MainActivity);
        assertTrue(entry.isFinishing());
    }
}

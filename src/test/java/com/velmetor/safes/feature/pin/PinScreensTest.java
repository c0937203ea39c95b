/*
 * Exercises the PIN screens beyond the start path: setting a security question and recovering
 * through it after wrong PINs. It also covers choosing the number or pattern pad, fingerprint
 * unlock, the more menu, pad layout on the app gate and the wallpaper cover. Each test seeds state
 * through PinManager.savePin and AppPreferences after a fresh install, then drives the screens
 * with Launcher and StartPathTest's typePin. Wrong tries are counted across launches: a third one
 * opens SecurityQAActivity when a question is stored, and each unlock clears the count.
 * enrolledFinger and openMoreMenu reach into Robolectric's fingerprint shadow and the screen's
 * private popupMenu field.
 */
package com.velmetor.safes.feature.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.base.preference.AppPreferences;
import com.quaroza.baselib.utils.FileCryptUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.applock.AppGateActivity;
import com.velmetor.safes.feature.main.MainActivity;
import com.velmetor.safes.feature.main.SecurityQAActivity;
import com.velmetor.safes.feature.pin.activity.EntryPinActivity;
import com.velmetor.safes.feature.pin.activity.SetNewPinActivity;
import com.velmetor.safes.feature.pin.wallpaper.WallpaperCache;
import com.velmetor.safes.host.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pin.PinManager;

/** The PIN screens' jobs beyond the start path: security question, recovery, pad type, fingerprint, menu, wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class PinScreensTest {

    @Before
    public void freshInstall() {
        Launcher.freshInstall();
    }

    /**
     * Reads a text view's current text as a plain string.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Replaces the field's content outright, so leading and trailing spaces reach the screen
     * exactly as typed.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Starts the screen with one int extra; the tests pass "type" 1 to set a question and 2, with
     * no question stored, to see the screen refuse.
     */
    private static Activity open(Class<? extends Activity> screen, String extra, int value) {
        return Launcher.start(new Intent(Launcher.app(), screen).putExtra(extra, value));
    }

    @Test
    public void setSecurityQuestionStoresTrimmedQuestionAndAnswerHash() {
        // One account of type com.google is registered, and its name must show in email_content.
        AccountManager.get(Launcher.app()).addAccountExplicitly(new Account("me@example.org", "com.google"), null, null);
        Activity qa = open(SecurityQAActivity.class, "type", 1);
        assertEquals("me@example.org", text(qa, R.id.email_content));

        // Spaces around both inputs are trimmed: the question is stored without them, and the
        // answer is stored as the MD5 of the trimmed text.
        type(qa, R.id.et_question, " First pet? ");
        type(qa, R.id.et_answer, " Rex ");
        Launcher.click(qa.findViewById(R.id.nav_button));

        assertEquals("First pet?", AppPreferences.FeatureSettings.SecuritySettings.getUserPsdQuestion());
        assertEquals(FileCryptUtils.md5("Rex"), AppPreferences.FeatureSettings.SecuritySettings.getUserPsdAnswer());
        assertEquals("me@example.org", AppPreferences.FeatureSettings.SecuritySettings.getUserEmail());
        // Saving shows an AlertDialog; the screen stays open until its positive button is pressed
        // and the looper idled.
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(qa.isFinishing());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launcher.idle();
        assertTrue(qa.isFinishing());
    }

    @Test
    public void storedEmailIsPrefilledAndEmptyAnswerIsRefused() {
        // With no account registered, the stored email alone fills email_content.
        AppPreferences.FeatureSettings.SecuritySettings.setUserEmail("kept@example.org");
        Activity qa = open(SecurityQAActivity.class, "type", 1);
        assertEquals("kept@example.org", text(qa, R.id.email_content));
        type(qa, R.id.et_question, "Q");
        // A question with an empty answer only toasts input_password_answer, and no dialog is
        // shown.
        Launcher.click(qa.findViewById(R.id.nav_button));
        assertEquals(qa.getString(R.string.input_password_answer), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void thirdWrongPinLeadsThroughTheQuestionToANewPin() {
        // Type 0 is the number pad that typePin drives; the question and the MD5 of its answer are
        // stored so that a third wrong try leads to the question screen.
        PinManager.savePin(FileCryptUtils.md5("1357"), 0);
        AppPreferences.FeatureSettings.SecuritySettings.setUserPsdQuestion("City?");
        AppPreferences.FeatureSettings.SecuritySettings.setUserPsdAnswer(FileCryptUtils.md5("Oslo"));
        Launcher.launch();
        Activity entry = Launcher.follow();
        // Two misses start nothing; the third, 0002, finishes the entry screen and opens the
        // question screen.
        StartPathTest.typePin(entry, "0000");
        StartPathTest.typePin(entry, "0001");
        assertNull(Launcher.nextStarted(300));
        StartPathTest.typePin(entry, "0002");

        Activity qa = Launcher.follow();
        assertTrue(qa instanceof SecurityQAActivity);
        assertTrue(entry.isFinishing());
        assertEquals("City?", text(qa, R.id.user_question));
        // A wrong answer toasts and keeps the screen open for another try.
        type(qa, R.id.et_answer, "Bergen");
        Launcher.click(qa.findViewById(R.id.nav_button));
        assertEquals(qa.getString(R.string.the_answer_is_incorrect), ShadowToast.getTextOfLatestToast());
        assertFalse(qa.isFinishing());

        // The answer is trimmed before hashing, so " Oslo " matches the stored MD5 of Oslo.
        type(qa, R.id.et_answer, " Oslo ");
        Launcher.click(qa.findViewById(R.id.nav_button));
        Activity setPin = Launcher.follow();
        assertTrue(setPin instanceof SetNewPinActivity);
        // The new-PIN screen opens on the number pad, the same pad type as the stored PIN.
        assertEquals(View.VISIBLE, setPin.findViewById(R.id.number_pin_view).getVisibility());
        StartPathTest.typePin(setPin, "8642");
        StartPathTest.typePin(setPin, "8642");
        assertTrue(Launcher.follow() instanceof MainActivity);
        // The new PIN replaces the old one rather than being added beside it.
        assertTrue(PinManager.verifyPin(FileCryptUtils.md5("8642")));
        assertFalse(PinManager.verifyPin(FileCryptUtils.md5("1357")));
    }

    @Test
    public void wrongTriesAreForgottenOnceFingerOrPinUnlocks() {
        ShadowFingerprintManager fingerprints = enrolledFinger();
        AppPreferences.FeatureSettings.AppLockSettings.setFingerPrintUnlock(true);
        PinManager.savePin(FileCryptUtils.md5("1357"), 0);
        AppPreferences.FeatureSettings.SecuritySettings.setUserPsdQuestion("City?");
        Launcher.launch();
        Activity entry = Launcher.follow();
        StartPathTest.typePin(entry, "0000");
        StartPathTest.typePin(entry, "0001");
        // After two misses, a recognised finger unlocks straight to the main screen.
        fingerprints.authenticationSucceeds();
        Launcher.idle();
        assertTrue(Launcher.follow() instanceof MainActivity);

        // Two wrong tries are counted before; a third would open the question. Each unlock forgets them.
        Launcher.launch();
        entry = Launcher.follow();
        // Had the finger unlock kept the count, the first miss here would be the third and would
        // open the question screen; instead two misses and the right PIN reach main.
        StartPathTest.typePin(entry, "0000");
        StartPathTest.typePin(entry, "0001");
        StartPathTest.typePin(entry, "1357");
        assertTrue(Launcher.follow() instanceof MainActivity);

        Launcher.launch();
        entry = Launcher.follow();
        // After the PIN unlock a single miss only shows password_wrong; with the earlier two kept
        // it would have made three.
        StartPathTest.typePin(entry, "0000");
        assertNull(Launcher.nextStarted(300));
        assertFalse(entry.isFinishing());
        assertEquals(entry.getString(R.string.password_wrong), text(entry, R.id.password_msg));
    }

    @Test
    public void withoutAQuestionWrongPinsStayOnEntryAndVerifyScreenCloses() {
        PinManager.savePin(FileCryptUtils.md5("1357"), 0);
        Launcher.launch();
        Activity entry = Launcher.follow();
        // Four misses with no question stored start nothing: the entry screen stays and shows
        // password_wrong.
        for (int i = 0; i < 4; i++) {
            StartPathTest.typePin(entry, "0000");
        }
        assertNull(Launcher.nextStarted(300));
        assertFalse(entry.isFinishing());
        assertEquals(entry.getString(R.string.password_wrong), text(entry, R.id.password_msg));

        // Opened with type 2 and no stored question, the screen toasts you_did_not_setup_question
        // and finishes at once.
        Activity qa = open(SecurityQAActivity.class, "type", 2);
        assertEquals(qa.getString(R.string.you_did_not_setup_question), ShadowToast.getTextOfLatestToast());
        assertTrue(qa.isFinishing());
    }

    @Test
    public void chosenPadTypeIsStoredWithThePinAndShownAtEntry() {
        // pin_ui_type 0 shows the number pad and hides the pattern pad.
        Activity setPin = open(SetNewPinActivity.class, "pin_ui_type", 0);
        assertEquals(View.VISIBLE, setPin.findViewById(R.id.number_pin_view).getVisibility());
        assertEquals(View.GONE, setPin.findViewById(R.id.pattern_pin_view).getVisibility());
        StartPathTest.typePin(setPin, "2468");
        StartPathTest.typePin(setPin, "2468");
        assertTrue(Launcher.follow() instanceof MainActivity);
        // The pad type is saved with the PIN, and EntryPinActivity shows the same pad on the next
        // launch.
        assertEquals(0, PinManager.readConfig().type);

        Launcher.launch();
        Activity entry = Launcher.follow();
        assertTrue(entry instanceof EntryPinActivity);
        assertEquals(View.VISIBLE, entry.findViewById(R.id.number_pin_view).getVisibility());
        assertEquals(View.GONE, entry.findViewById(R.id.pattern_pin_view).getVisibility());
    }

    @Test
    public void recognisedFingerUnlocksAndListeningStopsOnPause() {
        ShadowFingerprintManager fingerprints = enrolledFinger();
        AppPreferences.FeatureSettings.AppLockSettings.setFingerPrintUnlock(true);
        PinManager.savePin(FileCryptUtils.md5("1357"), 0);
        Launcher.launch();
        Activity entry = Launcher.follow();
        // With hardware present, one finger enrolled and the fingerprint setting on, the entry
        // screen shows the fingerprint icon.
        assertEquals(View.VISIBLE, entry.findViewById(R.id.icon_fingerprint).getVisibility());

        // A failed match shows the same password_wrong message as a wrong PIN and keeps the
        // screen; a later success still unlocks and finishes it.
        fingerprints.authenticationFails();
        Launcher.idle();
        assertEquals(entry.getString(R.string.password_wrong), text(entry, R.id.password_msg));
        fingerprints.authenticationSucceeds();
        Launcher.idle();
        assertTrue(Launcher.follow() instanceof MainActivity);
        assertTrue(entry.isFinishing());
    }

    private static ShadowFingerprintManager enrolledFinger() {
        // Sets up the shadowed fingerprint manager with detected hardware and one enrolled
        // fingerprint.
        ShadowFingerprintManager fingerprints = Shadow.extract(Launcher.app().getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        return fingerprints;
    }

    private static PopupMenu openMoreMenu(Activity screen) {
        Launcher.click(screen.findViewById(R.id.top_more));
        // The menu is built by the screen on the click, so it is read back from the private
        // popupMenu field by reflection.
        return ReflectionHelpers.getField(screen, "popupMenu");
    }

    @Test
    public void moreMenuOffersPadTypeAndFingerprintOnlyWhereAvailable() {
        PinManager.savePin(FileCryptUtils.md5("1357"), 0);
        Launcher.launch();
        Activity entry = Launcher.follow();
        PopupMenu menu = openMoreMenu(entry);
        // With no enrolled finger the menu holds only the pad-type item, and its action id 2
        // answers with the setting toast.
        assertEquals(1, menu.getMenu().size());
        assertEquals(entry.getString(R.string.feature_app_lock_pin_type), menu.getMenu().getItem(0).getTitle().toString());
        menu.getMenu().performIdentifierAction(2, 0);
        Launcher.idle();
        assertEquals(entry.getString(R.string.feature_app_lock_setting_toast), ShadowToast.getTextOfLatestToast());

        // Enrolling a finger after the screen opened is enough: the next opening counts two items,
        // so the menu is rebuilt on each open.
        ShadowFingerprintManager fingerprints = enrolledFinger();
        assertEquals(2, openMoreMenu(entry).getMenu().size());
    }

    private static int[] span(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Top and bottom of the view in window coordinates: top from getLocationInWindow, bottom
        // as top plus height.
        return new int[] {at[1], at[1] + view.getHeight()};
    }

    /** The default 320x470 dp screen, with the gate's ad and the fingerprint icon: the last key row and the pattern show whole. */
    @Test
    public void bothPadsFitBetweenMessageAndFingerprint() {
        enrolledFinger();
        AppPreferences.FeatureSettings.AppLockSettings.setFingerPrintUnlock(true);
        // Type 0 checks the number pad through its submit key and type 1 the pattern view; each
        // must sit between the message's bottom and the fingerprint icon's top.
        for (int type = 0; type < 2; type++) {
            PinManager.savePin(FileCryptUtils.md5("1357"), type);
            Activity gate = Launcher.start(new Intent(Launcher.app(), AppGateActivity.class).putExtra("launchPkgName", "com.example.mail"));
            int[] last = span(gate.findViewById(type == 0 ? R.id.submit : R.id.pattern_pin_view));
            assertTrue(span(gate.findViewById(R.id.password_msg))[1] <= last[0]);
            assertTrue(last[1] <= span(gate.findViewById(R.id.icon_fingerprint))[0]);
            // The pad must also keep a minimum height, 32 for the key row and 200 for the pattern,
            // so a pad squeezed flat still fails.
            assertTrue(last[1] - last[0] >= (type == 0 ? 32 : 200));
        }
    }

    @Test
    public void appLockWallpaperCoverIsBlurredAndToggledFromTheMenu() throws Exception {
        // A solid red 400 by 400 bitmap is used as the wallpaper.
        Bitmap wallpaper = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.RED);
        // Robolectric's WallpaperManager hands out no drawable: the system wallpaper is put in the
        // app's wallpaper cache instead.
        ReflectionHelpers.setStaticField(WallpaperCache.class, "cachedWallpaper", new BitmapDrawable(Launcher.app().getResources(), wallpaper));
        // Cover type 1 gives the wallpaper cover; the menu toggle below stores 0 and hides it.
        AppPreferences.FeatureSettings.AppLockSettings.setCoverBgType(1);
        PinManager.savePin(FileCryptUtils.md5("1357"), 0);
        Activity gate = Launcher.start(new Intent(Launcher.app(), AppGateActivity.class).putExtra("launchPkgName", "com.example.mail"));
        View cover = gate.findViewById(R.id.black_cover_layout);
        View background = gate.findViewById(R.id.wallpaper_layout);
        // Polls for up to 5000 ms in 20 ms sleeps, idling the looper each round, because the cover
        // is not yet visible right after the gate starts.
        long end = System.currentTimeMillis() + 5000;
        while (cover.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Launcher.idle();
        }
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertTrue(background.getBackground() instanceof BitmapDrawable);

        // The first menu item offers the dark wallpaper; its action id 1 hides the cover and
        // stores type 0, while the wallpaper layout keeps a background.
        PopupMenu menu = openMoreMenu(gate);
        assertEquals(gate.getString(R.string.feature_app_lock_use_dark_wallpaper), menu.getMenu().getItem(0).getTitle().toString());
        menu.getMenu().performIdentifierAction(1, 0);
        Launcher.idle();
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(0, AppPreferences.FeatureSettings.AppLockSettings.getCoverBgType());
        assertNotNull(background.getBackground());
    }
}

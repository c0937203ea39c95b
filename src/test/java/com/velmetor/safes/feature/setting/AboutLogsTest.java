package com.velmetor.safes.feature.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.base.google.config.RemoteConfigDefaults;
import com.base.preference.AppPreferences;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quaroza.baselib.component.PackageInfoUtils;
import com.quaroza.baselib.utils.Logger;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.main.NativeAdSampleActivity;
import com.velmetor.safes.host.Launcher;
import com.velmetor.safes.monitor.CrashHandler;
import com.velmetor.safes.monitor.CrashLogWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/** About (update check, hidden entries), the log screen and crash files. */
@RunWith(RobolectricTestRunner.class)
public class AboutLogsTest {
    /**
     * Key of the remote config default that holds the latest version code.
     */
    private static final String LAST = RemoteConfigDefaults.LastVersion.LAST_VERSION_CODE_KEY;

    @Before
    public void freshInstall() {
        Launcher.freshInstall();
    }

    @After
    public void restoreDefaults() {
        // Putting the installed code back means a later test sees no pending update unless it sets
        // one itself.
        RemoteConfigDefaults.getDefaults().put(LAST, PackageInfoUtils.getVersionCode(Launcher.app()));
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(RemoteConfigDefaults.getDefaults());
    }

    /** Remote config carries this latest version code. */
    private static void latestVersion(int code) {
        RemoteConfigDefaults.getDefaults().put(LAST, code);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(RemoteConfigDefaults.getDefaults());
    }

    /** Idles the main looper until the value is there, for up to 10 s (work runs on WorkThread). */
    private static <T> T await(Callable<T> value) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            Launcher.idle();
            T v = value.call();
            // A Callable that returns a Boolean works as a condition here: null or false keeps
            // waiting, and any other value is returned.
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            SystemClock.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given string,
     * or null if there is none.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Activity about() {
        return Launcher.start(new Intent(Launcher.app(), AboutActivity.class));
    }

    @Test
    public void updateFoundShowsDialogThatOpensMarketPage() throws Exception {
        int installed = PackageInfoUtils.getVersionCode(Launcher.app());
        // A latest code one above the installed code makes the check report an update.
        latestVersion(installed + 1);
        Activity about = about();
        Launcher.click(about.findViewById(R.id.updateNow));

        AlertDialog dialog = await(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        // The title is the update text, then a newline, then the remote code. For installed code n
        // it ends in n + 1.
        assertEquals(about.getString(R.string.public_update_content) + "\n" + (installed + 1), title.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent market = Launcher.nextStarted();
        // The positive button opens the store page with referrer=pm.
        assertTrue(market.getDataString(), market.getDataString().contains("id=com.velmetor.safes&referrer=pm"));
    }

    @Test
    public void noNewerVersionToastsAndLetsTheCheckRunAgain() throws Exception {
        latestVersion(PackageInfoUtils.getVersionCode(Launcher.app()));
        Activity about = about();
        for (int tap = 1; tap <= 2; tap++) {
            Launcher.click(about.findViewById(R.id.updateNow));
            final int shown = tap;
            // Waiting for toast counts of 1 and then 2 shows that the second tap runs the check
            // again rather than being ignored.
            await(() -> ShadowToast.shownToastCount() == shown);
        }
        assertEquals("Already the latest version.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void elevenCopyrightTapsTurnOnDebugModeAndOpenLogs() throws Exception {
        Activity about = about();
        View copyright = withText(about.getWindow().getDecorView(), about.getString(R.string.about_copyright));
        // Ten taps are not enough, so nothing has been started after them.
        for (int i = 0; i < 10; i++) {
            Launcher.click(copyright);
        }
        assertNull(Launcher.nextStarted(0));
        // The lines are logged before the eleventh tap so that the log screen it opens has
        // content.
        Logger.logToFile("Test", "first line");
        Logger.logToFile("Test", "second line");
        Launcher.click(copyright);

        assertTrue(AppPreferences.FeatureSettings.AppRuntimeInfo.isLocalDebugMode());
        Activity logs = Launcher.follow();
        String text = ((TextView) logs.findViewById(R.id.log_content)).getText().toString();
        // The text holds the first log file's name followed by a newline, then the two lines in
        // the order they were logged.
        assertTrue(text, text.contains(Logger.listLogFiles()[0].getName() + "\n"));
        assertTrue(text, text.matches("(?s).*Test: first line\n.*Test: second line\n.*"));
    }

    @Test
    public void logScreenWithoutFilesSaysNoLogs() {
        // Once the log directory is emptied, the screen falls back to "No logs".
        Logger.deleteLogs(Logger.getLogDir());
        Activity logs = Launcher.start(new Intent(Launcher.app(), LogActivity.class));
        assertEquals("No logs", ((TextView) logs.findViewById(R.id.log_content)).getText().toString());
    }

    @Test
    public void longPressOnVersionShowsANativeAdSample() throws Exception {
        about().findViewById(R.id.versioninfo).performLongClick();
        Activity sample = Launcher.follow();
        assertTrue(sample instanceof NativeAdSampleActivity);
        ViewGroup adLayout = sample.findViewById(R.id.ad_layout);
        // await throws on timeout, so reaching the end means the sample ad was shown.
        await(() -> adLayout.findViewById(R.id.ad_content_wrapper));
    }

    @Test
    public void crashAfterStartInDebugModeIsWrittenListedAndMarked() throws Exception {
        AppPreferences.FeatureSettings.AppRuntimeInfo.enableLocalDebugMode();
        // The default uncaught exception handler is process-wide, so the current one is kept and
        // restored in finally.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Running onCreate again with debug mode on installs CrashHandler as the default handler,
        // as a new start of the app would.
        Launcher.app().onCreate(); // the next start of the app
        try {
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            assertTrue(handler instanceof CrashHandler);
            File dir = new File(Launcher.app().getExternalCacheDir(), "dump/crash");
            // Two empty crash files with dated names are placed first, to see how existing reports
            // are treated.
            dir.mkdirs();
            assertTrue(new File(dir, "crash_20200101_000000.txt").createNewFile());
            assertTrue(new File(dir, "crash_20200102_000000.txt").createNewFile());

            Activity logs = Launcher.start(new Intent(Launcher.app(), LogActivity.class));
            RuntimeException crash = null;
            try {
                logs.findViewById(R.id.log_content).performLongClick();
            } catch (RuntimeException e) {
                crash = e;
            }
            // The RuntimeException thrown by the long click is passed to the handler, as an
            // uncaught crash would be.
            handler.uncaughtException(Thread.currentThread(), crash);

            File[] files = CrashLogWriter.listCrashFiles();
            // Afterwards exactly two files are listed. files[0] holds the new report text,
            // files[1] is the 20200102 file, and the new-crash flag is set.
            assertEquals(2, files.length);
            assertEquals("crash_20200102_000000.txt", files[1].getName());
            String report = new String(java.nio.file.Files.readAllBytes(files[0].toPath()));
            assertTrue(report, report.contains("This Crash by long click!"));
            assertTrue(AppPreferences.FeatureSettings.AppRuntimeInfo.isNewCrash());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}

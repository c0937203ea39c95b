/*
 * Opens the feedback screen by class name, with an optional ext_content text, and submits it. A
 * valid submit starts a chooser around a mailto SENDTO intent whose body begins with the given
 * text and includes a system info block. The log and crash files are then removed, and the screen
 * finishes once the chooser returns. Blank text or a missing network only shows a toast.
 */
package com.velmetor.safes.feature.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.widget.EditText;

import com.quaroza.baselib.utils.Logger;
import com.velmetor.safes.R;
import com.velmetor.safes.host.Launcher;
import com.velmetor.safes.monitor.CrashLogWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The feedback screen as Settings and the media screens' error dialogs open it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * The screen is named as a string and started with setClassName.
     */
    private static final String FEEDBACK = "com.velmetor.safes.feature.setting.feedback.FeedbackActivity";

    @Before
    public void freshInstall() {
        Launcher.freshInstall();
    }

    private static Activity feedback(String content) {
        // ext_content becomes the start of the mail body, followed by a blank line.
        return Launcher.start(new Intent().setClassName(Launcher.app(), FEEDBACK).putExtra("ext_content", content));
    }

    private static void submit(Activity feedback, String text) {
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText(text);
        Launcher.click(feedback.findViewById(R.id.nav_button));
    }

    @Test
    public void submitOpensMailChooserWithTextAndSystemInfo() {
        // A log line and a crash report are written first so that their removal after submit can
        // be checked.
        Logger.logToFile("Test", "a log line");
        CrashLogWriter.writeCrashReport(Thread.currentThread(), new IllegalStateException("boom"));
        Activity feedback = feedback("Decrypt failed");
        ((EditText) feedback.findViewById(R.id.email_content)).setText("me@example.org");
        // Only the email field is filled here; the body text comes from ext_content.
        Launcher.click(feedback.findViewById(R.id.nav_button));

        Intent chooser = Launcher.nextStarted();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@support.example", mail.getDataString());
        assertEquals("[Feedback] Safes", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("Decrypt failed\n\n"));
        assertTrue(body, body.contains("--------------SYSTEM INFO--------------\n[version]   : 1.0(1)"));
        // No file is attached to the mail.
        assertNull(mail.getExtras().get(Intent.EXTRA_STREAM));

        // Afterwards the crash and log files are deleted; the chooser's return closes the screen.
        for (long end = SystemClock.uptimeMillis() + 10000; CrashLogWriter.listCrashFiles() != null
                || Logger.listLogFiles() != null; ) {
            // Fails once ten seconds have passed with either listing still non-null.
            assertTrue("files kept", SystemClock.uptimeMillis() < end);
        }
        // Even a cancelled result from the chooser finishes the screen and shows the success
        // toast.
        shadowOf(feedback).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertTrue(feedback.isFinishing());
        assertEquals(feedback.getString(R.string.success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankTextOrNoNetworkOnlyToasts() {
        Activity feedback = feedback(null);
        // Text made only of whitespace counts as empty.
        submit(feedback, "  \n ");
        assertEquals(feedback.getString(R.string.feedback_no_context), ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the screen shows the missing-connection toast instead of
        // sending.
        shadowOf(cm).setActiveNetworkInfo(null);
        submit(feedback, "It crashed");
        assertEquals(feedback.getString(R.string.feedback_forget_internet), ShadowToast.getTextOfLatestToast());
        // Neither case starts the chooser.
        assertNull(Launcher.nextStarted(300));
    }
}

/*
 * Robolectric tests drive the private browser through Launcher and a shadow WebView, and check
 * what it does with typed text, with the current page saved as a note, and with back and home.
 * They also check the privacy center's count of visited URLs, how notes sit in the database, and
 * the home-screen shortcut. Every test starts from Launcher.freshInstall and a cleared NoteDao
 * instance, so the DAO opens the new run's database. The helpers open, web, type and notes are
 * shared by all tests.
 */
package com.velmetor.safes.feature.tools.broswer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;
import android.widget.EditText;

import com.base.preference.AppPreferences.FeatureSettings.CleanerStats;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.resultpage.PrivacyCenterActivity;
import com.velmetor.safes.feature.shortcut.ShortcutActivity;
import com.velmetor.safes.feature.tools.notepad.NoteEntry;
import com.velmetor.safes.feature.tools.notepad.db.NoteDao;
import com.velmetor.safes.host.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import database.BaseOpenHelper;

/** The private browser, its notes and its home-screen shortcut. */
@RunWith(RobolectricTestRunner.class)
public class PrivateBrowserTest {

    @Before
    public void freshInstall() {
        Launcher.freshInstall();
        // The notes DAO is a process singleton holding the previous test's database.
        ReflectionHelpers.setStaticField(NoteDao.class, "instance", null);
    }

    /**
     * Adds the "url" extra only when one is given, so open(null) exercises the activity's default
     * page, which the test expects to be DEFAULT_URL.
     */
    static Activity open(String url) {
        Intent intent = new Intent(Launcher.app(), PrivateBrowserActivity.class);
        if (url != null) {
            intent.putExtra("url", url);
        }
        return Launcher.start(intent);
    }

    /**
     * The shadow exposes the last loaded URL, back-navigation counts and whether history and cache
     * were cleared.
     */
    static ShadowWebView web(Activity browser) {
        return shadowOf((WebView) browser.findViewById(R.id.webview_layout));
    }

    /**
     * Returns the shadow's last loaded URL, so if the search click loads nothing, the previous
     * page's URL comes back.
     */
    static String type(Activity browser, String text) {
        ((EditText) browser.findViewById(R.id.url_input_et)).setText(text);
        Launcher.click(browser.findViewById(R.id.webview_search));
        return web(browser).getLastLoadedUrl();
    }

    /**
     * Contents of every stored note, in the order loadNotes returns them.
     */
    static List<String> notes() {
        List<String> out = new ArrayList<>();
        for (NoteEntry note : NoteDao.getInstance().loadNotes()) {
            out.add(note.content);
        }
        return out;
    }

    @Test
    public void browsesSavesPageToNotesAndWalksBackThenLeaves() {
        Activity browser = open("https://example.org/");
        ShadowWebView web = web(browser);
        assertEquals("https://example.org/", web.getLastLoadedUrl());
        // "red fox" has no scheme or www, so it becomes a search, with the space encoded as %20.
        assertEquals("https://www.google.com/search?q=red%20fox", type(browser, "red fox"));

        WebView view = browser.findViewById(R.id.webview_layout);
        web.getWebViewClient().onPageStarted(view, "https://example.org/a", null);
        web.getWebChromeClient().onReceivedTitle(view, "Page A");
        Launcher.click(browser.findViewById(R.id.webview_fav));
        // The second save of the same page adds nothing and shows the "note exists" toast instead.
        Launcher.click(browser.findViewById(R.id.webview_fav));
        assertEquals(List.of("[Page A]\nhttps://example.org/a"), notes());
        assertEquals(browser.getString(R.string.feature_browser_note_exist), ShadowToast.getTextOfLatestToast());

        Launcher.click(browser.findViewById(R.id.webview_clear));
        assertEquals("", ((EditText) browser.findViewById(R.id.url_input_et)).getText().toString());

        // While the page can go back, back navigates once and the activity stays open. Once it
        // cannot, back clears history and cache and finishes.
        web.setCanGoBack(true);
        browser.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(browser.isFinishing());
        web.setCanGoBack(false);
        browser.onBackPressed();
        assertTrue(web.wasClearHistoryCalled() && web.wasClearCacheCalled());
        assertTrue(browser.isFinishing());
    }

    @Test
    public void typedTextOpensAsUrlOnlyWithSchemeOrWww() {
        Activity browser = open(null);
        assertEquals(PrivateBrowserActivity.DEFAULT_URL, web(browser).getLastLoadedUrl());
        // Surrounding spaces are trimmed before the text is checked.
        assertEquals("https://a.org/x?q=1", type(browser, "  https://a.org/x?q=1 "));
        // Any scheme passes through unchanged, not only http and https.
        assertEquals("ftp://files.a.org", type(browser, "ftp://files.a.org"));
        assertEquals("http://www.a.org", type(browser, "www.a.org"));
        // A bare domain without scheme or www is searched, not loaded.
        assertEquals("https://www.google.com/search?q=a.org", type(browser, "a.org"));
        // A scheme followed by a space is searched whole: ":" becomes %3A, "/" becomes %2F and the
        // space becomes %20.
        assertEquals("https://www.google.com/search?q=http%3A%2F%2Fa%20b", type(browser, "http://a b"));
    }

    @Test
    public void homeClearsAndLeavesAndPrivacyCenterCountsDistinctFinishedUrls() {
        // A controller instead of Launcher.start, so the test can pause, stop and destroy the
        // activity after home finishes it.
        ActivityController<PrivateBrowserActivity> controller = Robolectric.buildActivity(PrivateBrowserActivity.class).setup();
        Activity browser = controller.get();
        ShadowWebView web = web(browser);
        WebView view = browser.findViewById(R.id.webview_layout);
        // Three finished pages but only two distinct URLs, so the stored count must be 2, not 3.
        for (String url : new String[]{"https://a.org/", "https://b.org/", "https://a.org/"}) {
            web.getWebViewClient().onPageFinished(view, url);
        }
        Launcher.click(browser.findViewById(R.id.webview_home));
        assertTrue(web.wasClearCacheCalled() && web.wasClearHistoryCalled() && browser.isFinishing());
        // The count is read only after the activity has been destroyed.
        controller.pause().stop().destroy();
        assertEquals(2, CleanerStats.getPrivateUrlCount());

        Activity center = Launcher.start(new Intent(Launcher.app(), PrivacyCenterActivity.class).putExtra("come_from", 7));
        List<String> texts = Launcher.texts(center);
        // The center's texts must include the browser line formatted with 2 and the cleaned-URL
        // line formatted with 0.
        assertTrue(texts.toString(), texts.contains(center.getString(R.string.result_page_pbrowser_desc, 2)));
        assertTrue(texts.toString(), texts.contains(center.getString(R.string.result_page_url_cleaned_desc, 0)));
    }

    @Test
    public void notesAreStoredCodedAndReadBackUnchanged() {
        // Mixes accented letters, CJK characters, an emoji, brackets, a newline and URL
        // punctuation.
        String text = "[Ünïcödé 笔记 😀]\nhttps://example.org/?a=1&b=ZZ";
        assertTrue(NoteDao.getInstance().insertNote(NoteEntry.create(text, false)));
        assertEquals(List.of(text), notes());
        // Reads the table directly through the helper, bypassing the DAO.
        SQLiteDatabase db = new BaseOpenHelper(Launcher.app()).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT content FROM tb_notes", null)) {
            assertTrue(c.moveToFirst());
            // The raw column differs from the text, so the DAO stores it coded, yet the coded form
            // has the same number of Java chars.
            assertNotEquals(text, c.getString(0));
            assertEquals(text.length(), c.getString(0).length());
        }
    }

    @Test
    public void firstVisitAddsBrowserShortcutOnceAndShortcutOpensBrowser() throws Exception {
        open(null);
        ShortcutManager shortcuts = Launcher.app().getSystemService(ShortcutManager.class);
        // The shortcut flag is set off the main thread, so the test yields for up to 5 s until it
        // appears.
        long end = System.currentTimeMillis() + 5000;
        while (!CleanerStats.hasShortcut() && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        assertTrue(CleanerStats.hasShortcut());
        List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
        // The first visit pins exactly one shortcut, labelled with the browser string, whose
        // intent targets ShortcutActivity rather than the browser.
        assertEquals(1, pinned.size());
        assertEquals(Launcher.app().getString(R.string.feature_browser_private_webview), pinned.get(0).getShortLabel());
        Intent target = pinned.get(0).getIntent();
        assertEquals(ShortcutActivity.class.getName(), target.getComponent().getClassName());

        // A second visit, given 300 ms, must leave the pinned count at one.
        open(null);
        Thread.sleep(300);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());

        // Launching the shortcut's own intent must lead ShortcutActivity to start the browser.
        Launcher.start(target);
        Intent next = Launcher.nextStarted();
        assertEquals(PrivateBrowserActivity.class.getName(), next.getComponent().getClassName());
    }
}

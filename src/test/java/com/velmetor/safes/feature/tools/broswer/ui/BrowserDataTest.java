/*
 * Robolectric tests of the browser data screens and BrowserHistoryManager against a
 * BrowserProvider registered under a browser's authorities, with WebIconDatabaseHost as a shadow.
 * The @Before hook resets static state in NoteDao and BrowserInfo so each test detects its browser
 * afresh. installBrowser adds a package and provider, insert writes rows, and urls and notes read
 * back what remains in bookmarks and what was saved as notes. The tests drive the website history,
 * search history, bookmark and hub screens through their lists, row menus and buttons. They check
 * the cleaner stats and the result page intent built after a clean.
 */
package com.velmetor.safes.feature.tools.broswer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.browser.provider.BrowserProvider;
import com.base.preference.AppPreferences.FeatureSettings.CleanerStats;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.resultpage.NewResultPageActivity;
import com.velmetor.safes.feature.tools.notepad.NoteEntry;
import com.velmetor.safes.feature.tools.notepad.db.NoteDao;
import com.velmetor.safes.host.Launcher;
import com.velmetor.safes.host.WebIconDatabaseHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import browserdata.BrowserHistoryItem;
import browserhistory.BrowserHistoryManager;
import browserhistory.BrowserInfo;

/** The installed browser's history, searches and bookmarks, and the hub that opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebIconDatabaseHost.class)
public class BrowserDataTest {

    static final Uri BOOKMARKS = Uri.parse("content://browser/bookmarks");
    static final Uri SEARCHES = Uri.parse("content://browser/searches");

    @Before
    public void freshInstall() {
        Launcher.freshInstall();
        // These statics outlive a single test; without resetting them, a browser detected or a
        // history URI chosen in one test would carry into the next.
        ReflectionHelpers.setStaticField(NoteDao.class, "instance", null);
        ReflectionHelpers.setStaticField(BrowserInfo.class, "detectedPackage", null);
        ReflectionHelpers.setStaticField(BrowserInfo.class, "historyUri", BrowserInfo.BOOKMARKS_URI);
    }

    /** An installed browser, with a provider (no rows) under the given authorities. */
    static void installBrowser(String packageName, String authorities) {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = packageName;
        shadowOf(Launcher.app().getPackageManager()).installPackage(pkg);
        ProviderInfo info = new ProviderInfo();
        info.authority = authorities;
        Robolectric.buildContentProvider(BrowserProvider.class).create(info);
    }

    static void installSystemBrowser() {
        installBrowser(BrowserInfo.ANDROID_BROWSER, "browser;" + BrowserInfo.ANDROID_BROWSER);
    }

    /**
     * pairs alternates column names and values: byte arrays go in as blobs, and everything else as
     * its String form, so visits 2 is stored as "2".
     */
    static void insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof byte[]) {
                values.put((String) pairs[i], (byte[]) v);
            } else {
                values.put((String) pairs[i], String.valueOf(v));
            }
        }
        Launcher.app().getContentResolver().insert(uri, values);
    }

    /**
     * Bookmark-table URLs matching the optional where clause (null means all), sorted by url so
     * the tests can compare fixed lists.
     */
    static List<String> urls(String where) {
        List<String> out = new ArrayList<>();
        try (Cursor c = Launcher.app().getContentResolver().query(BOOKMARKS, new String[]{"url"}, where, null, "url")) {
            while (c.moveToNext()) {
                out.add(c.getString(0));
            }
        }
        return out;
    }

    /**
     * Each note's content followed by '|', so a single note "X" gives "X|" and no notes give "".
     */
    static String notes() {
        StringBuilder out = new StringBuilder();
        for (NoteEntry note : NoteDao.getInstance().loadNotes()) {
            out.append(note.content).append('|');
        }
        return out.toString();
    }

    /**
     * Idles first so the list has child rows, clicks the row's more icon, picks the item at that
     * position in the latest AlertDialog, then idles so the chosen action finishes.
     */
    static void chooseInRowMenu(ListView list, int row, int item) {
        Launcher.idle();
        Launcher.click(list.getChildAt(row).findViewById(R.id.more_icon));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, item, item);
        Launcher.idle();
    }

    /**
     * The last started activity must be the result page with come_from 3 and num_cleaned equal to
     * cleaned.
     */
    static void assertResultPage(int cleaned) {
        Intent result = Launcher.nextStarted();
        assertEquals(NewResultPageActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(3, result.getIntExtra("come_from", 0));
        assertEquals(cleaned, result.getIntExtra("num_cleaned", 0));
    }

    static void insertHistory() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 PNG used as new.org's thumbnail; the history row's icon is later checked to be 4
        // pixels wide.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        long now = System.currentTimeMillis();
        // old.org was visited three days ago and new.org an hour ago, while mark.org is a bookmark
        // with 0 visits. The history screen lists only the two visited URLs, newest first.
        insert(BOOKMARKS, "url", "https://old.org/", "title", "Old", "visits", 1, "date", now - 3 * 86400_000);
        insert(BOOKMARKS, "url", "https://new.org/", "title", "New", "visits", 2, "date", now - 3600_000);
        insert(BOOKMARKS, "url", "https://mark.org/", "title", "Mark", "visits", 0, "bookmark", 1);
        // Thumbnails are keyed by URL in the images table, reached through the com.android.browser
        // authority.
        insert(Uri.parse("content://com.android.browser/images"), "url_key", "https://new.org/", "thumbnail", png.toByteArray());
    }

    @Test
    public void websiteHistoryListsOpensSavesDeletesAndCleansAll() {
        installSystemBrowser();
        insertHistory();
        Activity screen = Launcher.start(new Intent(Launcher.app(), WebsiteHistoryActivity.class));
        ListView list = screen.findViewById(R.id.browser_data_list);
        assertEquals(2, list.getAdapter().getCount());
        BrowserHistoryItem newest = (BrowserHistoryItem) list.getAdapter().getItem(0);
        assertEquals("https://new.org/", newest.url);
        assertEquals(BrowserInfo.ANDROID_BROWSER, newest.source);
        Launcher.idle();
        View row = list.getChildAt(0);
        assertEquals("New", ((TextView) row.findViewById(R.id.app_title)).getText().toString());
        // The two rows' description texts differ, matching their different visit dates.
        assertNotEquals(((TextView) row.findViewById(R.id.app_desc)).getText().toString(),
                ((TextView) list.getChildAt(1).findViewById(R.id.app_desc)).getText().toString());
        assertEquals(4, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.app_icon)).getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_bottom_btn).getVisibility());

        list.performItemClick(row, 0, 0);
        Intent open = Launcher.nextStarted();
        assertEquals(PrivateBrowserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://new.org/", open.getStringExtra("url"));

        // Menu item 1 saves the row to notes as "[title]\nurl". Item 2 then deletes it from the
        // provider, leaving mark.org and old.org and counting 1 cleaned URL.
        chooseInRowMenu(list, 0, 1);
        assertEquals("[New]\nhttps://new.org/|", notes());
        chooseInRowMenu(list, 0, 2);
        assertEquals(List.of("https://mark.org/", "https://old.org/"), urls(null));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, CleanerStats.getCleanedUrls());

        // The bottom button removes every remaining visited row and keeps the bookmark. The
        // cleaned-URL stat reaches 2 in total, but the result page reports only the 1 row this
        // clean removed.
        Launcher.click(screen.findViewById(R.id.layout_bottom_btn));
        assertEquals(List.of(), urls("visits > 0"));
        assertEquals(2, CleanerStats.getCleanedUrls());
        assertResultPage(1);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deletesReportWhetherRowsWent() {
        installSystemBrowser();
        insertHistory();
        BrowserHistoryManager manager = new BrowserHistoryManager(Launcher.app());
        // deleteUrl returns false when no row matches, and all 3 rows stay. deleteFromAllBrowsers
        // returns true the first time and false when repeated with nothing left to delete.
        assertFalse(manager.deleteUrl("https://nowhere.org/", BrowserInfo.ANDROID_BROWSER));
        assertEquals(3, urls(null).size());
        assertTrue(manager.deleteFromAllBrowsers());
        assertFalse(manager.deleteFromAllBrowsers());
    }

    @Test
    public void chromeHistoryIsReadAndDeletedThroughItsOwnHistoryUri() {
        // Chrome's provider sits under its own authority, and its rows go to the history path, not
        // bookmarks; the manager reads them through the detected browser and BrowserInfo's history
        // URI.
        installBrowser(BrowserInfo.CHROME_BROWSER, "com.android.chrome.browser");
        Uri history = Uri.parse("content://com.android.chrome.browser/history");
        insert(history, "url", "https://a.org/", "title", "A", "visits", 1, "date", 2);
        insert(history, "url", "https://b.org/", "title", "B", "visits", 1, "date", 1);
        BrowserHistoryManager manager = new BrowserHistoryManager(Launcher.app());
        List<BrowserHistoryItem> items = manager.getHistoryEntries(BrowserInfo.detectBrowser(), BrowserInfo.getHistoryUri());
        assertEquals(2, items.size());
        // a.org comes first in the list, so it is the one deleted and b.org is the one left.
        assertTrue(manager.deleteUrl(items.get(0).url, items.get(0).source));
        items = manager.getHistoryEntries(BrowserInfo.detectBrowser(), BrowserInfo.getHistoryUri());
        assertEquals(1, items.size());
        assertEquals("https://b.org/", items.get(0).url);
    }

    @Test
    public void searchHistoryShowsPagesOfTwentyRotatingAndCleans() {
        installSystemBrowser();
        // Dates rise with the index, so word24 is the newest of the 25 searches.
        for (int i = 0; i < 25; i++) {
            insert(SEARCHES, "search", "word" + i, "date", 1000 + i);
        }
        Activity screen = Launcher.start(new Intent(Launcher.app(), SearchHistoryActivity.class));
        SearchKeyWordView cloud = screen.findViewById(R.id.search_keyword_view);
        // The cloud shows a page of 20 newest first, from word24 down to word5; tapping a word
        // shows it in a toast.
        assertEquals(20, cloud.getChildCount());
        assertEquals("word24", ((TextView) cloud.getChildAt(0)).getText().toString());
        Launcher.click(cloud.getChildAt(1));
        assertEquals("word23", ShadowToast.getTextOfLatestToast());
        // After 3 seconds of main-looper time the cloud has moved to the next page: the remaining
        // 5 words, starting at word4.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(5, cloud.getChildCount());
        assertEquals("word4", ((TextView) cloud.getChildAt(0)).getText().toString());

        // Cleaning counts and reports all 25 searches and empties the searches table.
        Launcher.click(screen.findViewById(R.id.btn_clean));
        assertEquals(25, CleanerStats.getCleanedSearches());
        assertResultPage(25);
        try (Cursor c = Launcher.app().getContentResolver().query(SEARCHES, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void searchHistoryWithoutBrowserDataShowsEmptyNotice() {
        // No browser is installed, so the screen shows the empty-data layout and hides the clean
        // button.
        Activity screen = Launcher.start(new Intent(Launcher.app(), SearchHistoryActivity.class));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.null_data_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_bottom_btn).getVisibility());
    }

    @Test
    public void bookmarksListMostVisitedFirstOpenAndSaveToNotes() {
        installSystemBrowser();
        // Only rows with bookmark 1 are listed. b.org, with 5 visits, comes before a.org with 1,
        // and h.org has 9 visits but no bookmark flag, so it is left out.
        insert(BOOKMARKS, "url", "https://a.org/", "title", "A", "visits", 1, "bookmark", 1);
        insert(BOOKMARKS, "url", "https://b.org/", "title", "B", "visits", 5, "bookmark", 1);
        insert(BOOKMARKS, "url", "https://h.org/", "title", "H", "visits", 9);
        Activity screen = Launcher.start(new Intent(Launcher.app(), BookmarkActivity.class));
        ListView list = screen.findViewById(R.id.browser_data_list);
        assertEquals(2, list.getAdapter().getCount());
        Launcher.idle();
        assertEquals("B", ((TextView) list.getChildAt(0).findViewById(R.id.app_title)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_bottom_btn).getVisibility());

        // Tapping the row at position 1 opens a.org; in the row menu, item 0 opens the URL and
        // item 1 saves it to notes.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("https://a.org/", Launcher.nextStarted().getStringExtra("url"));
        chooseInRowMenu(list, 0, 0);
        assertEquals("https://b.org/", Launcher.nextStarted().getStringExtra("url"));
        chooseInRowMenu(list, 1, 1);
        assertEquals("[A]\nhttps://a.org/|", notes());
    }

    @Test
    public void hubButtonsOpenTheFourScreens() {
        Activity hub = Launcher.start(new Intent(Launcher.app(), BrowserManagerActivity.class));
        int[] buttons = {R.id.browser_website_history, R.id.browser_search_history, R.id.browser_bookmarks, R.id.browser_private};
        Class<?>[] screens = {WebsiteHistoryActivity.class, SearchHistoryActivity.class, BookmarkActivity.class, PrivateBrowserActivity.class};
        // buttons[i] must start screens[i], so the two arrays are kept in the same order.
        for (int i = 0; i < buttons.length; i++) {
            Launcher.click(hub.findViewById(buttons[i]));
            assertEquals(screens[i].getName(), Launcher.nextStarted().getComponent().getClassName());
        }
    }
}

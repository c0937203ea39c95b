/*
 * Robolectric tests of the privacy scan screen and of ScanManager. Helpers build the state a scan
 * looks at: a clipboard clip, a browser content provider with pages, a bookmark and a search, the
 * ADB setting, and a handler for market links. The tests then start PrivacyCleanActivity, wait for
 * its loading view to go, and read the RecyclerView rows by view type, which is the task type.
 * From the assertions, 101 comes with ADB on, 201 with a clip, 202 with visited pages, 203 with
 * searches, and 302 with a market handler but no cleaner app installed. Finishing, or finding
 * nothing to do, leads to NewResultPageActivity, whose extras are checked.
 */
package com.velmetor.safes.feature.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.browser.provider.BrowserProvider;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.clean.engine.ScanManager;
import com.velmetor.safes.feature.resultpage.NewResultPageActivity;
import com.velmetor.safes.host.Launcher;
import com.velmetor.safes.host.WebIconDatabaseHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import app.security.check.CleanTask;
import browserhistory.BrowserInfo;

/** Privacy scan and clean: what the scanners find, cleaning the selected finds, fixing the others. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp", shadows = WebIconDatabaseHost.class)
public class PrivacyCleanTest {
    /**
     * URIs of the two browser provider tables that browser() fills and count() reads back.
     */
    static final Uri BOOKMARKS = Uri.parse("content://browser/bookmarks");
    static final Uri SEARCHES = Uri.parse("content://browser/searches");

    @Before
    public void freshInstall() {
        Launcher.freshInstall();
        // BrowserInfo keeps the detected package and history URI in static fields; resetting them
        // makes each test detect the browser afresh, without carrying over an earlier test's
        // result.
        ReflectionHelpers.setStaticField(BrowserInfo.class, "detectedPackage", null);
        ReflectionHelpers.setStaticField(BrowserInfo.class, "historyUri", BrowserInfo.BOOKMARKS_URI);
    }

    static ClipboardManager clipboard() {
        return (ClipboardManager) Launcher.app().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Registers a bare package with the shadow package manager: the browser here, and in the fix
     * test the cleaner app whose install clears row 302.
     */
    static void install(String packageName) {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = packageName;
        shadowOf(Launcher.app().getPackageManager()).installPackage(pkg);
    }

    /** The system browser with two visited pages, a bookmark and one search. */
    static void browser() {
        install(BrowserInfo.ANDROID_BROWSER);
        ProviderInfo info = new ProviderInfo();
        info.authority = "browser;" + BrowserInfo.ANDROID_BROWSER;
        Robolectric.buildContentProvider(BrowserProvider.class).create(info);
        long now = System.currentTimeMillis();
        // Two rows with visits > 0, one and two hours old, are the visited pages counted as
        // Website history(2). The third row has 0 visits and the bookmark flag, so it stays out of
        // that count.
        insert(BOOKMARKS, "url", "https://a.org/", "title", "A", "visits", 1, "date", now - 3600_000);
        insert(BOOKMARKS, "url", "https://b.org/", "title", "B", "visits", 2, "date", now - 7200_000);
        insert(BOOKMARKS, "url", "https://m.org/", "title", "M", "visits", 0, "bookmark", 1);
        insert(SEARCHES, "search", "cats", "date", now - 3600_000);
    }

    /**
     * Takes column names and values in turn, storing each value through String.valueOf; an
     * odd-length array throws at pairs[i + 1].
     */
    static void insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        Launcher.app().getContentResolver().insert(uri, values);
    }

    /**
     * Counts the rows matching a raw where clause, or all rows for null; try-with-resources closes
     * the cursor.
     */
    static int count(Uri uri, String where) {
        try (Cursor c = Launcher.app().getContentResolver().query(uri, null, where, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Writes ADB_ENABLED: 1 makes the scan report USB debugging as row 101, and 0 lets a rescan
     * drop that row.
     */
    static void adb(int on) {
        Settings.Secure.putInt(Launcher.app().getContentResolver(), Settings.Secure.ADB_ENABLED, on);
    }

    /** Lets market:// links resolve, as a store app does. */
    static void market() {
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Details");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(Launcher.app().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(Launcher.app().getPackageManager()).addIntentFilterForActivity(store, filter);
    }

    /** Waits for the scan to end on the started screen. */
    static Activity scanned(Activity screen) {
        // The scan is over once loading_clean is GONE; idle then runs the main-looper work still
        // pending before the rows are read.
        assertTrue(Launcher.waitUntil(() -> screen.findViewById(R.id.loading_clean).getVisibility() == View.GONE));
        Launcher.idle();
        return screen;
    }

    static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.privacy_item_list);
    }

    /** The row types (task types) from the top. */
    static List<Integer> types(Activity screen) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < list(screen).getAdapter().getItemCount(); i++) {
            out.add(list(screen).getAdapter().getItemViewType(i));
        }
        return out;
    }

    static View row(Activity screen, int type) {
        return list(screen).findViewHolderForAdapterPosition(types(screen).indexOf(type)).itemView;
    }

    static CheckedTextView title(Activity screen, int type) {
        return row(screen, type).findViewById(R.id.item_title);
    }

    /**
     * The next started activity must be the result page with the given come_from and num_cleaned,
     * where -1 means the extra is absent.
     */
    static void assertResultPage(int comeFrom, int cleaned) {
        Intent result = Launcher.nextStarted();
        assertEquals(NewResultPageActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(comeFrom, result.getIntExtra("come_from", -1));
        assertEquals(cleaned, result.getIntExtra("num_cleaned", -1));
    }

    @Test
    public void scanListsClipboardHistorySearchesAndAdbAtRisk() {
        clipboard().setPrimaryClip(ClipData.newPlainText("x", "my secret"));
        browser();
        adb(1);
        Activity screen = scanned(Launcher.start(new Intent(Launcher.app(), PrivacyCleanActivity.class)));

        List<String> texts = Launcher.texts(screen);
        // 5 issues = 1 clip + 2 visited pages + 1 search + ADB on.
        assertTrue(texts.containsAll(List.of("At risk", "5 privacy issues found", "Clipboard(1)", "my secret",
                "Website history(2)", "Search history(1)", "USB debugging is on", "CLEAN")));
        assertEquals(new TreeSet<>(List.of(101, 201, 202, 203)), new TreeSet<>(types(screen)));
        // One scanner reports searches, then pages: each new row goes on top.
        assertTrue(types(screen).indexOf(202) < types(screen).indexOf(203));
        // The search row lists each term as a bullet line, here followed by a line starting with a
        // bracket.
        assertTrue(String.join("|", texts).contains("• cats\n["));
        // The ADB row (101), fixed in settings, has no check mark, while the clipboard row (201),
        // which is cleaned, has one.
        assertNull(title(screen, 101).getCheckMarkDrawable());
        assertTrue(title(screen, 201).getCheckMarkDrawable() != null);
        assertFalse(screen.isFinishing());
    }

    /**
     * With no clip, no browser and ADB off, the scan shows All safe and goes straight to the
     * result page with come_from 0 and no num_cleaned, finishing itself.
     */
    @Test
    public void nothingFoundOpensResultPage() {
        Activity screen = scanned(Launcher.start(new Intent(Launcher.app(), PrivacyCleanActivity.class)));
        assertTrue(Launcher.texts(screen).contains("All safe"));
        assertResultPage(0, -1);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cleanEmptiesSelectedClipboardAndHistoryAndOpensResultPage() {
        clipboard().setPrimaryClip(ClipData.newPlainText("x", "my secret"));
        browser();
        Activity screen = scanned(Launcher.start(new Intent(Launcher.app(), PrivacyCleanActivity.class)));
        // Rows start unchecked, so Clean at first only shows a toast.
        Launcher.click(screen.findViewById(R.id.button_single));
        assertEquals("No items selected", ShadowToast.getTextOfLatestToast());

        // Each click toggles a row: 201 and 202, clicked once, end checked; 203, clicked twice,
        // ends unchecked.
        Launcher.click(row(screen, 201));
        Launcher.click(row(screen, 202));
        Launcher.click(row(screen, 203));
        Launcher.click(row(screen, 203));
        Launcher.settle(screen);
        assertTrue(title(screen, 201).isChecked());
        assertFalse(title(screen, 203).isChecked());
        Launcher.click(screen.findViewById(R.id.button_single));

        // The clipboard is left with an empty text clip, not without a clip.
        assertEquals("", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(0, count(BOOKMARKS, "visits > 0"));
        assertEquals(1, count(SEARCHES, null));
        // come_from 3 and 3 cleaned = 1 clip + 2 visited pages; the unselected search is still in
        // its table.
        assertResultPage(3, 3);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fixRowsOpenSettingsAndMarketAndLeaveOnceFixed() {
        adb(1);
        market();
        // Built through an ActivityController, unlike the other tests, so that pause and resume
        // can be driven to make the screen rescan.
        ActivityController<PrivacyCleanActivity> controller = Robolectric.buildActivity(PrivacyCleanActivity.class).setup();
        Activity screen = scanned(controller.get());
        // Only fix rows are listed, so the bottom Clean button layout is hidden.
        assertEquals(new TreeSet<>(List.of(101, 302)), new TreeSet<>(types(screen)));
        assertTrue(Launcher.texts(screen).contains("Cleaner"));
        assertEquals(View.GONE, screen.findViewById(R.id.bottom_button_layout).getVisibility());

        Launcher.click(row(screen, 101));
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, Launcher.nextStarted().getAction());
        Launcher.click(row(screen, 302));
        assertEquals("market://details?id=com.velmetor.cleaner&referrer=pm-scan", Launcher.nextStarted().getDataString());

        // After ADB is turned off, a pause and resume rescans and row 101 drops out, leaving 1
        // issue.
        adb(0);
        controller.pause().resume();
        Launcher.idle();
        assertEquals(List.of(302), types(screen));
        assertTrue(Launcher.texts(screen).contains("1 privacy issues found"));
        // Installing the cleaner package clears the last row, so the next resume leaves for the
        // result page.
        install("com.velmetor.cleaner");
        controller.pause().resume();
        assertResultPage(0, -1);
    }

    /**
     * The flags choose the scanners: clipboard plus settings finds 101 and 201, and 31 finds all
     * five types set up here. The callback must come exactly once; the count is checked again 200
     * ms after the first call, to catch a late second call.
     */
    @Test
    public void flagsPickTheScannersAndTheCallbackComesOnceAfterTheLast() throws Exception {
        clipboard().setPrimaryClip(ClipData.newPlainText("x", "my secret"));
        browser();
        adb(1);
        market();
        int[] flags = {ScanManager.FLAG_CLIPBOARD | ScanManager.FLAG_SETTINGS, 31};
        String[] found = {"[101, 201]", "[101, 201, 202, 203, 302]"};
        for (int i = 0; i < flags.length; i++) {
            AtomicInteger calls = new AtomicInteger();
            TreeSet<Integer> types = new TreeSet<>();
            new ScanManager().scan(flags[i], tasks -> {
                calls.incrementAndGet();
                for (CleanTask task : tasks) {
                    types.add(task.type);
                }
            });
            assertTrue(Launcher.waitUntil(() -> calls.get() > 0));
            Thread.sleep(200);
            assertEquals(1, calls.get());
            assertEquals(found[i], types.toString());
        }
    }

    /**
     * Five tasks blocked on a latch fill the scan executor, so both scans queue behind them. Once
     * released, each callback must hold only its own scan's finds, with no finds merged from the
     * other scan.
     */
    @Test
    public void rescanWhileTheFirstScanRunsGivesEachCallItsOwnFinds() {
        clipboard().setPrimaryClip(ClipData.newPlainText("x", "my secret"));
        adb(1);
        // All five scan threads busy, so the first scan's scanners still wait when the second starts.
        CountDownLatch busy = new CountDownLatch(1);
        // scanExecutor is a static field, so blocking it holds back every ScanManager instance,
        // the new one included.
        Executor pool = ReflectionHelpers.getStaticField(ScanManager.class, "scanExecutor");
        for (int i = 0; i < 5; i++) {
            pool.execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                }
            });
        }
        List<String> found = Collections.synchronizedList(new ArrayList<>());
        ScanManager manager = new ScanManager();
        manager.scan(ScanManager.FLAG_CLIPBOARD | ScanManager.FLAG_SETTINGS, tasks -> found.add("first" + orders(tasks)));
        manager.scan(ScanManager.FLAG_SETTINGS, tasks -> found.add("second" + orders(tasks)));
        busy.countDown();
        assertTrue(Launcher.waitUntil(() -> found.size() == 2));
        assertEquals(Set.of("first[101, 201]", "second[101]"), Set.copyOf(found));
    }

    /**
     * Sorted types as a string, so the finds compare the same whatever order the scanners finish
     * in.
     */
    static String orders(List<CleanTask> tasks) {
        return tasks.stream().map(task -> task.type).sorted().collect(Collectors.toList()).toString();
    }
}

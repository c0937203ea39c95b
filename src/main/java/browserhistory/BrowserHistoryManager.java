package browserhistory;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebIconDatabase;

import browserdata.BookmarkEntry;
import browserdata.BrowserHistoryItem;
import browserdata.SearchEntry;

import com.velmetor.safes.monitor.NuoApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

/**
 * Extract the browser info from 3rd browser applications:
 * System browser/History
 * Chrome browser/History
 * Samsung system browser/History
 * The bookmarks are extracted from system bookmarks.
 */
public class BrowserHistoryManager {
    /**
     * Set after the first load attempt, whether it succeeded or failed.
     */
    private boolean checked = false;
    /**
     * Keyed by the provider's url_key; history items find a thumbnail only when their url matches
     * exactly.
     */
    private HashMap<String, byte[]> thumbnails = new HashMap<String, byte[]>();
    private Context context;

    public BrowserHistoryManager(Context context) {
        this.context = context;
    }

    /**
     * Deletes the search history of the system browser provider.
     */
    public static void clearHistory() {
        // Provider errors are printed and swallowed; callers get no result.
        Uri uri;
        try {
            uri = BrowserInfo.SEARCHES_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build();
            NuoApplication.getAppContext().getContentResolver().delete(uri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null when the query gives no rows or fails before the first row, an empty list when
     * there is no search column, and otherwise entries newest first.
     */
    public static ArrayList<SearchEntry> getSearchHistory() {
        // check system browser store
        String whereClause = null;
        String[] whereArgs = null;
        String[] projection = null;

        String orderClause = HistoryContract.Columns.DATE + " DESC";  // descending date order
        Cursor results = null;
        // stays null when nothing was read; a failure while reading returns the entries read so far
        ArrayList<SearchEntry> searchHistory = null;
        try {
            ContentResolver cr = NuoApplication.getAppContext().getContentResolver();
            results = cr.query(BrowserInfo.SEARCHES_URI, projection, whereClause, whereArgs, orderClause);
            if (results != null && results.moveToFirst()) {
                searchHistory = new ArrayList<SearchEntry>();
                int indexSearch = results.getColumnIndex("search");
                int indexDate = results.getColumnIndex(HistoryContract.Columns.DATE);
                do {
                    // Without a search column no entries are added, though rows are still walked.
                    if (indexSearch >= 0) {
                        String search = results.getString(indexSearch);
                        SearchEntry entry = new SearchEntry();
                        entry.keyword = search;
                        entry.date = results.getLong(indexDate);
                        searchHistory.add(entry);
                    }
                } while (results.moveToNext());
                return searchHistory;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Errors from close are caught as well, so the finally block never throws.
            try {
                if (results != null) {
                    results.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        return searchHistory;
    }

    /**
     * Load all history icons[thumbnails], only once.
     *
     * @param pkgName authority of the browser provider
     * @return whether the thumbnails could be read
     */
    private boolean loadThumbnails(String pkgName) {
        if (checked)
            return true;
        String orderClause = null;
        String[] projection = {"url_key", HistoryContract.Columns.THUMBNAIL};
        Cursor cursor = null;
        boolean ret = true;
        try {
            ContentResolver cr = context.getContentResolver();
            Uri uri = Uri.parse("content://" + pkgName + "/images");
            cursor = cr.query(uri, projection, null, null, orderClause);
            // A null cursor returns false, but finally still marks the load as done.
            if (cursor == null)
                return false;
            int idxCacheKey = cursor.getColumnIndex("url_key");
            int idxImage = cursor.getColumnIndex(HistoryContract.Columns.THUMBNAIL);
            while (cursor.moveToNext()) {
                String cacheKey = cursor.getString(idxCacheKey);
                byte[] image = cursor.getBlob(idxImage);
                // Rows without a key or image are skipped rather than stored as null.
                if (TextUtils.isEmpty(cacheKey) || image == null)
                    continue;
                thumbnails.put(cacheKey, image);
            }
        } catch (Exception e) {
            ret = false;
        } finally {
            if (cursor != null)
                cursor.close();
            checked = true;
        }
        return ret;
    }

    private boolean deleteHistory(String pkgName, boolean uri) {
        String deleteClause = null;
        String[] deleteArgs = null;
        Cursor cursor = null;
        boolean cleaned = false;
        try {
            // Empty or null input returns false before any query.
            if (TextUtils.isEmpty(pkgName)) {
                return false;
            }
            Uri histUri = null;
            if (uri)
                histUri = Uri.parse(pkgName);
            else {
                histUri = Uri.parse("content://" + pkgName + "/history" + "?caller_is_syncadapter=true");
            }
            String[] projection = {HistoryContract.Columns.URL};
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(histUri, projection, deleteClause, deleteArgs, null);
            // No rows means nothing is deleted and false is returned.
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            // Icons for every listed page are released before the rows are deleted, while the urls
            // can still be read.
            WebIconDatabase iconDatabase = WebIconDatabase.getInstance();
            do {
                iconDatabase.releaseIconForPageUrl(cursor.getString(0));
            } while (cursor.moveToNext());

            // Counts as cleaned only if the provider reports at least one deleted row.
            if (cr.delete(histUri, deleteClause, deleteArgs) > 0) {
                cleaned = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return cleaned;
    }

    /**
     * Same uri rules as deleteHistory, but limited to rows whose url equals deleteurl.
     */
    private boolean deleteHistoryItem(String pkgName, boolean uri, String deleteurl) {
        boolean cleaned = false;
        String deleteClause = null;
        String[] deleteArgs = null;
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(pkgName)) {
                return false;
            }
            Uri histUri = null;
            if (uri)
                histUri = Uri.parse(pkgName);
            else {
                histUri = Uri.parse("content://" + pkgName + "/history" + "?caller_is_syncadapter=true");
            }
            // The url is passed as a bound argument, so its characters are never read as SQL.
            deleteClause = HistoryContract.Columns.URL + " = ?";
            deleteArgs = new String[1];
            deleteArgs[0] = deleteurl;
            String[] projection = {HistoryContract.Columns.URL};
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(histUri, projection, deleteClause, deleteArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            WebIconDatabase iconDatabase = WebIconDatabase.getInstance();
            do {
                iconDatabase.releaseIconForPageUrl(cursor.getString(0));
            } while (cursor.moveToNext());

            if (cr.delete(histUri, deleteClause, deleteArgs) > 0) {
                cleaned = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return cleaned;
    }

    /**
     * Delete browser history from the system browser, the detected browser or its history uri.
     *
     * @return 删除操作是否成功
     */
    public boolean deleteFromAllBrowsers() {
        boolean cleaned = false;
        try {
            cleaned = deleteHistory(BrowserInfo.ANDROID_BROWSER, false);
            if (!cleaned)
                cleaned = deleteHistory("browser", false);
            if (!cleaned) {
                // detectBrowser may return null; deleteHistory then returns false.
                cleaned = deleteHistory(BrowserInfo.detectBrowser(), false);
            }
            if (!cleaned) {
                // The two uris are equal unless a browser with its own history uri was detected.
                if (!BrowserInfo.getHistoryUri().equals(BrowserInfo.BOOKMARKS_URI)) {
                    cleaned = deleteHistory(BrowserInfo.getHistoryUri().toString(), true);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return cleaned;
    }

    /**
     * @param delUrl url of the browser history item
     * @param pkg    browser under which we are intended to delete
     * @return whether an entry was deleted
     */
    public boolean deleteUrl(String delUrl, String pkg) {
        boolean cleaned = false;
        if (TextUtils.isEmpty(delUrl) || TextUtils.isEmpty(pkg))
            return false;
        cleaned = deleteHistoryItem(pkg, false, delUrl);
        if (!cleaned) {
            // Falls back to the system browser when the given package deleted nothing.
            cleaned = deleteHistoryItem(BrowserInfo.ANDROID_BROWSER, false,
                    delUrl);
            if (!cleaned) {
                if (!BrowserInfo.getHistoryUri().equals(BrowserInfo.BOOKMARKS_URI)) {
                    cleaned = deleteHistoryItem(BrowserInfo.getHistoryUri().toString(), true, delUrl);
                }
            }
        }

        return cleaned;
    }

    /**
     * Get browser bookmarks
     *
     * @return the bookmarks, most visited first
     */
    public ArrayList<BookmarkEntry> getBookmarks() {
        ArrayList<BookmarkEntry> bookmarkList = new ArrayList<BookmarkEntry>();
        ContentResolver cr = NuoApplication.getAppContext().getContentResolver();
        Cursor cursorUrl = cr.query(BrowserInfo.BOOKMARKS_URI, HistoryContract.DEFAULT_PROJECTION, HistoryContract.Columns.BOOKMARK
                + " = 1 ", null, HistoryContract.Columns.VISITS + " DESC");

        while (cursorUrl != null && cursorUrl.moveToNext()) {
            BookmarkEntry bookMarkEntry = new BookmarkEntry();
            String title = cursorUrl.getString(cursorUrl
                    .getColumnIndex(HistoryContract.Columns.TITLE));
            // A null title or url keeps BookmarkEntry's default value.
            if (title != null)
                bookMarkEntry.title = title;
            String url = cursorUrl.getString(cursorUrl
                    .getColumnIndex(HistoryContract.Columns.URL));
            if (url != null)
                bookMarkEntry.url = url;
            bookMarkEntry.date = cursorUrl.getLong(cursorUrl
                    .getColumnIndex(HistoryContract.Columns.DATE));
            bookmarkList.add(bookMarkEntry);
        }
        if (cursorUrl != null) {
            cursorUrl.close();
        }

		return bookmarkList;
    }

    /**
     * Fetch the visited history entries from the given history uri.
     *
     * @return the history entries, newest first
     */
    public ArrayList<BrowserHistoryItem> getHistoryEntries(String pkgName, Uri uri) {
        // Loaded once per instance, so later calls reuse the first package's thumbnails.
        loadThumbnails(pkgName);
        ArrayList<BrowserHistoryItem> historyList = new ArrayList<BrowserHistoryItem>();
        Cursor cursorUrl = null;
        try {
            String[] projection = new String[]{HistoryContract.Columns.URL,
                    HistoryContract.Columns.TITLE, HistoryContract.Columns.DATE};
            ContentResolver cr = context.getContentResolver();
            cursorUrl = cr.query(uri, projection, HistoryContract.Columns.VISITS + " > 0", null,
                    HistoryContract.Columns.DATE + " DESC");

            if (cursorUrl == null)
                return historyList;
            int idxUrl = cursorUrl.getColumnIndex(HistoryContract.Columns.URL);
            int idxtitle = cursorUrl.getColumnIndex(HistoryContract.Columns.TITLE);
            int idxdate = cursorUrl.getColumnIndex(HistoryContract.Columns.DATE);
            while (cursorUrl.moveToNext()) {
                BrowserHistoryItem item = new BrowserHistoryItem();
                item.title = cursorUrl.getString(idxtitle);
                item.url = cursorUrl.getString(idxUrl);
                item.date = cursorUrl.getLong(idxdate);
                // Null when no thumbnail was stored under this exact url.
                item.favicon = thumbnails.get(item.url);
                item.source = pkgName;
                historyList.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorUrl != null) {
                cursorUrl.close();
            }
            // Runs on every call, whether the query succeeded or not.
            ResourceBundle.clearCache();
        }
        return historyList;
    }

}

// Stand-in for the history, bookmarks and searches provider of the system browsers
// (authorities "browser", "com.android.browser", "com.android.chrome.browser", ...), which are
// other programs on a device. Written for this project; not the browsers' code. It is not in the
// manifest: the tests and the start harness register it under the authorities they need.
package com.android.browser.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Keeps its rows in an in-memory database, empty at start; rows come from insert(). The first
 * path segment names the table: "bookmarks" is the browser's one table of visited pages
 * (visits > 0) and bookmarks (bookmark = 1), "history" reads and writes the same table,
 * "searches" holds typed searches and "images" the page thumbnails by url_key. Query
 * parameters (caller_is_syncadapter) are ignored.
 */
public class BrowserProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT,"
                        + " title TEXT, visits INTEGER DEFAULT 0, date INTEGER DEFAULT 0,"
                        + " created INTEGER DEFAULT 0, bookmark INTEGER DEFAULT 0, favicon BLOB,"
                        + " thumbnail BLOB, touch_icon BLOB, user_entered INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE searches (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " search TEXT, date INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE images (url_key TEXT PRIMARY KEY, favicon BLOB,"
                        + " thumbnail BLOB, touch_icon BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        String name = uri.getPathSegments().get(0);
        return "history".equals(name) ? "bookmarks" : name;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return helper.getWritableDatabase().query(table(uri), projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

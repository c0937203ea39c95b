/*
 * A content provider registered under the media authority, holding its rows in an in-memory SQLite
 * database with one table for images and one for videos. add() writes a row for an existing file
 * through the content resolver. Each call is routed to a table named by the URI's second path
 * segment, and the query, update and delete calls go straight to SQLite.
 */
package com.velmetor.safes.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * Plays the device's media index (authority "media") for the app: one table for images, one for
 * videos, rows as a media scan writes them. Robolectric's own fake keeps both in one table.
 */
public class MediaStoreHost extends ContentProvider {

    /**
     * Belongs to the provider instance and lives only in memory, so a new instance starts with
     * empty tables.
     */
    private SQLiteDatabase db;

    /** Registers the index; call in @Before. */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
    }

    /** Indexes an existing file as the media scanner does. */
    public static void add(File file, boolean isImage, long durationMs) {
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        v.put("_display_name", file.getName());
        v.put("bucket_display_name", file.getParentFile().getName());
        v.put("_size", file.length());
        // lastModified is in milliseconds, and the column takes seconds: 1500 ms is stored as 1.
        v.put("date_modified", file.lastModified() / 1000);
        // The caller's duration is stored for images too.
        v.put("duration", durationMs);
        Launcher.app().getContentResolver().insert(isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Override
    public boolean onCreate() {
        // A null path asks SQLite for an in-memory database.
        db = SQLiteDatabase.create(null);
        for (String t : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                    + " _display_name TEXT, bucket_display_name TEXT, _size INTEGER, date_modified INTEGER, duration INTEGER)");
        }
        return true;
    }

    private static String table(Uri uri) {
        // For the images content URI the segments are external, images and media, so index 1 gives
        // "images"; for the video URI it gives "video".
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db.query(table(uri), projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns the given URI with the new row's id appended, as a media insert does.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

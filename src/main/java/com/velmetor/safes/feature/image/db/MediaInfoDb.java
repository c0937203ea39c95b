/*
 * Keeps a small SQLite table of per-file media details (type, width, height, duration), keyed by
 * an encoded file path. One lazily built instance owns a helper and a single database handle. Each
 * public method opens the handle on first use and reuses it after that. All public methods are
 * synchronized, so inserts, lookups and deletes on the shared handle run one at a time. Each
 * write, read and delete passes the path through PathEncoder.transform, so the stored key and the
 * lookup key match.
 */
package com.velmetor.safes.feature.image.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.camera.CameraSize;

import com.base.preference.AppPreferences;
import com.velmetor.safes.filebox.PathEncoder;
import com.velmetor.safes.monitor.NuoApplication;

public class MediaInfoDb {

    /**
     * Marked volatile so the double-checked test in getInstance sees a fully built instance.
     */
    private static volatile MediaInfoDb instance = null;

    private SQLiteDatabase database = null;
    private MediaInfoDbHelper helper;

    private MediaInfoDb() {
        helper = new MediaInfoDbHelper(NuoApplication.getAppContext());
    }

    /**
     * Opens the writable database only once; if opening throws, the error is printed and false is
     * returned, and the next call tries again.
     */
    private boolean openDatabase() {
        if (database == null) {

            try {
                database = helper.getWritableDatabase();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return (database != null);
    }


    public static MediaInfoDb getInstance() {
        if (instance == null) {
            synchronized (MediaInfoDb.class) {
                if (instance == null) {
                    instance = new MediaInfoDb();
                }
            }
        }
        return instance;
    }

    public synchronized boolean insertMediaInfo(CameraSize mediaInfo) {
        boolean result = false;
        // A null item, an empty path or a database that can't be opened returns false without
        // touching the table.
        if (null == mediaInfo || TextUtils.isEmpty(mediaInfo.path) || !openDatabase()) {
            return result;
        }

        try {
            ContentValues values = new ContentValues();
            values.put(MediaInfoDbHelper.COLUMN_PATH, PathEncoder.transform(mediaInfo.path));
            values.put(MediaInfoDbHelper.COLUMN_TYPE, mediaInfo.type);
            // Width and height go into each other's columns, and queryMediaInfo swaps them back. A
            // 1920x1080 item is stored as width 1080, height 1920 and read back as width 1920,
            // height 1080.
            values.put(MediaInfoDbHelper.COLUMN_WIDTH, mediaInfo.height);
            values.put(MediaInfoDbHelper.COLUMN_HEIGHT, mediaInfo.width);
            values.put(MediaInfoDbHelper.COLUMN_DURATION, mediaInfo.duration);
            // SQLite insert returns -1 on failure. Nothing checks for an existing row, so the same
            // path can be stored more than once.
            result = database.insert(MediaInfoDbHelper.TABLE_NAME, null, values) != -1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public synchronized CameraSize queryMediaInfo(String path) {
        CameraSize result = null;
        if (TextUtils.isEmpty(path) || !openDatabase()) {
            return null;
        }

        // Lookups return null unless local debug mode is on in the app preferences, even when a
        // matching row exists.
        if (!AppPreferences.FeatureSettings.AppRuntimeInfo.isLocalDebugMode()) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = database.query(MediaInfoDbHelper.TABLE_NAME, null,
                    MediaInfoDbHelper.COLUMN_PATH + "= ?", new String[]{PathEncoder.transform(path)},
                    null, null, null);
            long duration = 0;
            int type = 0, width = 0, height = 0;
            // Only the first matching row is read, and a column that can't be found leaves its
            // field at 0.
            if (cursor != null && cursor.moveToNext()) {
                int index = cursor.getColumnIndex(MediaInfoDbHelper.COLUMN_WIDTH);
                if (-1 != index) {
                    width = cursor.getInt(index);
                }

                index = cursor.getColumnIndex(MediaInfoDbHelper.COLUMN_HEIGHT);
                if (-1 != index) {
                    height = cursor.getInt(index);
                }

                index = cursor.getColumnIndex(MediaInfoDbHelper.COLUMN_TYPE);
                if (-1 != index) {
                    type = cursor.getInt(index);
                }

                index = cursor.getColumnIndex(MediaInfoDbHelper.COLUMN_DURATION);
                if (-1 != index) {
                    duration = cursor.getLong(index);
                }

                result = new CameraSize();
                // The returned path is the caller's raw path, not the encoded key held in the
                // table.
                result.path = path;
                result.height = width;
                result.width = height;
                result.type = type;
                result.duration = duration;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed even when reading a column throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public synchronized boolean deleteMediaInfo(String path) {
        if (TextUtils.isEmpty(path) || !openDatabase()) {
            return false;
        }

        boolean result = false;
        try {
            // Removes every row with the encoded path and returns true when at least one row was
            // deleted.
            result = database.delete(MediaInfoDbHelper.TABLE_NAME, MediaInfoDbHelper.COLUMN_PATH + "=?", new String[]{PathEncoder.transform(path)}) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

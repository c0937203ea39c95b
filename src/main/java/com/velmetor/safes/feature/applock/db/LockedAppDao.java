/*
 * Keeps one lock per package in a single SQLite table, behind a singleton made lazily on the
 * application context. addLockedApp writes or replaces a row and removeLockedApp deletes one.
 * isLocked and getLockedCount count rows. verify and getLockInfo both read the single row through
 * find.
 */
package com.velmetor.safes.feature.applock.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velmetor.safes.monitor.NuoApplication;

import org.json.JSONException;
import org.json.JSONObject;

import entity.LockedApp;

/**
 * The locked apps, one row per package, in the SQLite database locked_apps.db.
 */
public class LockedAppDao {
    /**
     * These names serve as the column names and also as the JSON keys in getLockInfo.
     */
    private static final String TABLE = "tb_locked_apps";
    private static final String PACKAGE = "package_name";
    private static final String PASSWORD = "password";
    private static final String LOCK_TYPE = "lock_type";
    private static final String EXPIRED_TIME = "expired_time";

    private static LockedAppDao instance;
    private final SQLiteOpenHelper helper;

    private LockedAppDao(Context context) {
        // SQLiteOpenHelper opens the file lazily. The first getWritableDatabase or
        // getReadableDatabase call creates it and runs onCreate.
        helper = new SQLiteOpenHelper(context, "locked_apps.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The package is the primary key, which gives at most one row per package and lets
                // CONFLICT_REPLACE overwrite it.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + "(" + PACKAGE + " TEXT PRIMARY KEY,"
                        + PASSWORD + " TEXT," + LOCK_TYPE + " INTEGER," + EXPIRED_TIME + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Synchronized, so two threads arriving first cannot make two helpers over the same file.
     */
    public static synchronized LockedAppDao getInstance() {
        if (instance == null) {
            instance = new LockedAppDao(NuoApplication.getAppContext());
        }
        return instance;
    }

    /**
     * Adds the app, or replaces the lock it had.
     */
    public boolean addLockedApp(LockedApp app) {
        ContentValues values = new ContentValues();
        values.put(PACKAGE, app.packageName);
        values.put(PASSWORD, app.password);
        values.put(LOCK_TYPE, app.lockType);
        values.put(EXPIRED_TIME, app.expiredTime);
        // insertWithOnConflict returns -1 on failure. With REPLACE, locking an app that is already
        // locked swaps in its new password, type and expiry.
        return helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public boolean removeLockedApp(String packageName) {
        // True only when a row was deleted, so removing an app that was not locked returns false.
        return helper.getWritableDatabase().delete(TABLE, PACKAGE + "=?", new String[]{packageName}) > 0;
    }

    public boolean isLocked(String packageName) {
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE, PACKAGE + "=?",
                new String[]{packageName}) > 0;
    }

    public int getLockedCount() {
        return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE);
    }

    private LockedApp find(String packageName) {
        // Try-with-resources closes the cursor. The package key means at most one row matches.
        try (Cursor c = helper.getReadableDatabase().query(TABLE, null, PACKAGE + "=?",
                new String[]{packageName}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            return new LockedApp(packageName, c.getString(c.getColumnIndexOrThrow(PASSWORD)),
                    c.getInt(c.getColumnIndexOrThrow(LOCK_TYPE)), c.getLong(c.getColumnIndexOrThrow(EXPIRED_TIME)));
        }
    }

    /**
     * True when the app is locked with this password.
     */
    public boolean verify(String packageName, String password) {
        LockedApp app = find(packageName);
        // A stored null password matches nothing, not even a null argument.
        return app != null && app.password != null && app.password.equals(password);
    }

    /**
     * The app's lock as JSON (package, type and expiry, not the password), or null when it is not
     * locked.
     */
    public String getLockInfo(String packageName) {
        LockedApp app = find(packageName);
        if (app == null) {
            return null;
        }
        // The keys are the column names package_name, lock_type and expired_time. A JSONException
        // also yields null, the same result as an unlocked app.
        try {
            JSONObject json = new JSONObject();
            json.put(PACKAGE, app.packageName);
            json.put(LOCK_TYPE, app.lockType);
            json.put(EXPIRED_TIME, app.expiredTime);
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}

/*
 * Creates and keeps the SQLite table that MediaInfoDb reads and writes, with an autoincrement id,
 * the encoded path, width, height, type and a duration that defaults to 0.
 */
package com.velmetor.safes.feature.image.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class MediaInfoDbHelper extends database.BaseOpenHelper {

    public static final String TABLE_NAME = "tb_media_info";

    protected static final String COLUMN_ID = "id";
    protected static final String COLUMN_PATH = "path";
    protected static final String COLUMN_WIDTH = "width";
    protected static final String COLUMN_HEIGHT = "height";
    protected static final String COLUMN_DURATION = "duration";
    protected static final String COLUMN_TYPE = "type";


    public MediaInfoDbHelper(Context context) {
        super(context);
    }

    private void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run from both onCreate and onUpgrade without failing when the
        // table is already there.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_PATH + " TEXT,"
                + COLUMN_WIDTH + " INTEGER,"
                + COLUMN_HEIGHT + " INTEGER,"
                + COLUMN_TYPE + " INTEGER,"
                + COLUMN_DURATION + " LONG DEFAULT (0)"
                + ")";
        db.execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // On upgrade the existing table and its rows are kept; the table is created only when it
        // is missing.
        createTable(db);

    }
}

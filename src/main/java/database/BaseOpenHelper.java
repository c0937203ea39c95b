package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database file. Each helper on top of it (notes, media info) adds its own table in
 * onCreate with CREATE TABLE IF NOT EXISTS.
 */
public class BaseOpenHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "safes.db";
    public static final int DB_VERSION = 1;

    public BaseOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The file is created by whichever helper opens it first, so the others' tables are made
     * here, on every open, through their onCreate.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        onCreate(db);
    }
}

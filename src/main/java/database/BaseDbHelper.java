package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database; each feature's helper adds its tables on top.
 */
public abstract class BaseDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "safes.db";
    private static final int DB_VERSION = 1;

    public BaseDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

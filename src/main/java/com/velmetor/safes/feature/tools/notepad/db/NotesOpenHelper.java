/*
 * Defines the notes table: column names that NoteDao uses, and a CREATE TABLE IF NOT EXISTS that
 * runs after the base helper's own onCreate when the database is first created.
 */
package com.velmetor.safes.feature.tools.notepad.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import database.BaseOpenHelper;

public class NotesOpenHelper extends BaseOpenHelper {

    public static final String tableName = "tb_notes";
    protected static final String idColumn = "id";
    protected static final String typeColumn = "type";
    protected static final String contentColumn = "content";
    protected static final String snapColumn = "snap";
    protected static final String createTimeColumn = "create_time";
    protected static final String modifyTimeColumn = "modify_time";
    protected static final String isPinColumn = "is_pin";

    public NotesOpenHelper(Context ctx) {
        super(ctx);
    }

    private void createTable(SQLiteDatabase db) {
        // AUTOINCREMENT means ids of deleted notes are never handed out again. The LONG type name
        // gets SQLite's NUMERIC affinity, which keeps millisecond timestamps as integers
        // defaulting to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "("
				+ idColumn     + " INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ contentColumn    + " TEXT,"
                + snapColumn + " TEXT,"
		        + typeColumn   + " INTEGER,"
                + isPinColumn   + " INTEGER,"
                + createTimeColumn + " LONG DEFAULT (0),"
                + modifyTimeColumn + " LONG DEFAULT (0)"
                + ")");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The base class's creation work runs before this table is added.
        super.onCreate(db);
        createTable(db);
    }
}

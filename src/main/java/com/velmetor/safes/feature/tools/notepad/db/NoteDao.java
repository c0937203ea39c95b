/*
 * Stores notepad entries in one SQLite table through a lazily created singleton. Every public data
 * method is synchronized on that instance and first calls openDatabase, which caches one writable
 * handle from NotesOpenHelper. Note content passes through PathEncoder.transform both on write and
 * on read, while summary, type, pin flag and timestamps are stored as given. Failures are
 * swallowed: insert, update and delete report false, getCount reports 0, and loadNotes returns
 * null only when the database cannot be opened.
 */
package com.velmetor.safes.feature.tools.notepad.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velmetor.safes.feature.tools.notepad.NoteEntry;
import com.velmetor.safes.filebox.PathEncoder;
import com.velmetor.safes.monitor.NuoApplication;

import java.util.ArrayList;

public class NoteDao {
    private NotesOpenHelper helper;
    /**
     * Stays null until getWritableDatabase succeeds, so a failed open is retried on the next call.
     */
    private SQLiteDatabase database = null;
	private static NoteDao instance;

    private NoteDao(){
        helper = new NotesOpenHelper(NuoApplication.getAppContext());
    }

    /**
     * Returns whether a handle is available, opening it once and reusing it for every later call.
     */
    private boolean openDatabase() {
        if (database == null) {
            try{
                database = helper.getWritableDatabase();
            } catch (Throwable t){
                t.printStackTrace();
            }
        }
        
        return database != null;
    }
    
    /**
     * Checks for null a second time inside the class lock so two threads that both pass the first
     * check still build only one instance.
     */
    public static NoteDao getInstance(){
    	if (instance == null) {
	    	synchronized (NoteDao.class) {
	    		if (instance == null)  {
	    			instance = new NoteDao();
	    		}
			}
    	}
		return instance;
    }

    /**
     * Rejects a null note or empty content. Returns true only when SQLite hands back a row id
     * other than -1, which then becomes the note's id; exceptions give false.
     */
    public synchronized boolean insertNote(NoteEntry note){
    	if (note == null || TextUtils.isEmpty(note.content) || !openDatabase()){
    		return false;
    	}
    	
        boolean result = false;
        try {
            ContentValues cv = new ContentValues();
            cv.put(helper.contentColumn, PathEncoder.transform(note.content));
            cv.put(helper.typeColumn, note.type);
            cv.put(helper.snapColumn, note.summary);
            // Create and modify time are read from two separate clock calls, so they can differ by
            // a millisecond.
            cv.put(helper.createTimeColumn, System.currentTimeMillis());
            cv.put(helper.modifyTimeColumn, System.currentTimeMillis());
            // The boolean is bound as 1 or 0, which loadNotes turns back into a flag by comparing
            // with 1.
            cv.put(helper.isPinColumn, note.pinned);
            long resid = database.insert(helper.tableName, null, cv);
            if (resid != -1) {
                note.id = (int) resid;
                result = true;
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 所有笔记，置顶的在前，再按修改时间排序
     */
    public synchronized ArrayList<NoteEntry> loadNotes() {
        // A null result means the database could not be opened; an empty list means the table has
        // no usable rows.
        if (!openDatabase()) {
            return null;
        }

        ArrayList<NoteEntry> notes = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Pinned notes come first, then newest modification first within each group.
            cursor = database.query(helper.tableName, null, null, null, null, null, helper.isPinColumn + " DESC , " + helper.modifyTimeColumn + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // These defaults remain for any column the cursor lacks; an id of -1 makes the
                    // row be skipped below.
                    int id = -1;
                    int id_col_idx = -1;
                    String content = "";
                    int content_col_idx = -1;
                    String snap = "";
                    int snap_col_idx = -1;
                    long create_time = 0;
                    int create_time_col_idx = -1;
                    long modify_time = 0;
                    int modify_time_col_idx = -1;
                    int type = 0;
                    int type_col_idx = -1;
                    int is_pin = 0;
                    int is_pin_col_idx = -1;

                    id_col_idx = cursor.getColumnIndex(helper.idColumn);
                    if (-1 != id_col_idx) {
                        id = cursor.getInt(id_col_idx);
                    }

                    content_col_idx = cursor.getColumnIndex(helper.contentColumn);
                    if (-1 != content_col_idx) {
                        content = cursor.getString(content_col_idx);
                    }

                    type_col_idx = cursor.getColumnIndex(helper.typeColumn);
                    if (-1 != type_col_idx) {
                        type = cursor.getInt(type_col_idx);
                    }

                    is_pin_col_idx = cursor.getColumnIndex(helper.isPinColumn);
                    if (-1 != is_pin_col_idx) {
                        is_pin = cursor.getInt(is_pin_col_idx);
                    }

                    snap_col_idx = cursor.getColumnIndex(helper.snapColumn);

                    if (-1 != snap_col_idx) {
                        snap = cursor.getString(snap_col_idx);
                    }

                    create_time_col_idx = cursor.getColumnIndex(helper.createTimeColumn);
                    if (-1 != create_time_col_idx) {
                        create_time = cursor.getLong(create_time_col_idx);
                    }

                    modify_time_col_idx = cursor.getColumnIndex(helper.modifyTimeColumn);
                    if (-1 != modify_time_col_idx) {
                        modify_time = cursor.getLong(modify_time_col_idx);
                    }

                    // A row is kept only when it has a content column and a non-negative id, so a
                    // missing id column drops every row.
                    if (-1 != content_col_idx && id >= 0) {
                        NoteEntry noteEntry = new NoteEntry();
                        noteEntry.id = id;
                        noteEntry.content = PathEncoder.transform(content);
                        noteEntry.summary = snap;
                        noteEntry.createTime = create_time;
                        noteEntry.modifiedTime = modify_time;
                        noteEntry.type = type;
                        // Any stored value other than exactly 1 counts as not pinned.
                        noteEntry.pinned = is_pin == 1;
                        notes.add(noteEntry);
                    }
                }
            }
        } catch (Exception e) {
            // An error part way through still returns the notes read before it, not null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                }
            }
        }

        return notes;
    }

    public synchronized int getCount() {
        if (!openDatabase()) {
            return 0;
        }
        Cursor cursor = null;
        try {
            // The row count comes from the full query's cursor; the sort order does not change it.
            cursor = database.query(helper.tableName, null, null, null, null, null, helper.modifyTimeColumn + " DESC , " + helper.isPinColumn);
            if (cursor == null) {
                return 0;
            }
            return cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                }
            }
        }

        // Reached only when the query threw.
        return 0;
    }

    public synchronized boolean deleteNote(int id) {
    	// Negative ids are rejected before the database is touched.
    	if (id < 0 || !openDatabase()) {
    		return false;
    	}
    	
        boolean result = false;
        try {
            int deletedRows = database.delete(helper.tableName, helper.idColumn + "=?", new String[]{String.valueOf(id)});
            // id is the primary key, so at most one row is removed and true means exactly one.
            if (deletedRows != 0) {
                result = true;
            }
            
        } catch (Exception e) {
            return result;
        }

        return result;
    }

    public synchronized boolean updateNote(NoteEntry noteEntry) {
        if (noteEntry == null || TextUtils.isEmpty(noteEntry.content) || !openDatabase()) {
    		return false;
    	}
    	
        boolean result = false;
        try {
            // Type and creation time are left unchanged; only content, summary, pin flag and a
            // fresh modify time are written.
            ContentValues cv = new ContentValues();
            cv.put(helper.contentColumn, PathEncoder.transform(noteEntry.content));
            cv.put(helper.snapColumn, noteEntry.summary);
            cv.put(helper.modifyTimeColumn, System.currentTimeMillis());
            cv.put(helper.isPinColumn, noteEntry.pinned);
            long updatedRows = database.update(helper.tableName, cv, helper.idColumn + "=?", new String[]{String.valueOf(noteEntry.id)});
            // update returns the number of affected rows, so the result is false when no row has
            // this id.
            if (updatedRows > 0) {
                result = true;
            }
        } catch (Exception e) {
        }

        return result;
    }
}

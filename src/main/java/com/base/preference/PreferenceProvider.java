/*
 * Exposes MultiProcessPreferences to other processes as a content provider with no table: insert()
 * answers reads and update() performs writes, both chosen by the type code in the ContentValues.
 * PreferenceAccessor packs those values and parses each read back out of the returned URI. query,
 * getType and delete do no work.
 */
package com.base.preference;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Nullable;

public class PreferenceProvider extends ContentProvider {
    /**
     * Length of CONTENT_URI plus one for the "/" that insert() puts before the value, so a
     * substring at this index yields only the value text.
     */
    public static final int CONTENT_URI_PREFIX_LENGTH;

    /**
     * Type codes shared with PreferenceAccessor; each code picks one MultiProcessPreferences
     * getter or setter, and any other code falls through with no action.
     */
    public static final int TYPE_BOOLEAN = 1;
    public static final int TYPE_STRING = 2;
    public static final int TYPE_INT = 3;
    public static final int TYPE_LONG = 4;
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.velmetor.safes.provider.multipro.config");

    static {
        // Static initialisers run in source order, so the CONTENT_URI initializer has already run
        // and the URI is parsed by the time this block executes.
        CONTENT_URI_PREFIX_LENGTH = CONTENT_URI.toString().length() + 1;
    }

    public PreferenceProvider() {
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up here; each call reaches MultiProcessPreferences through its
        // getInstance().
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Serves reads, not inserts. The stored value, or the passed default, is returned as text
     * appended to CONTENT_URI after a "/"; a stored true comes back as ".../config/true". An
     * unknown type yields an empty suffix. A null string answers no URI, so the caller keeps its
     * default, which is that null.
     */
    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // getAsInteger returns an Integer that is unboxed here, so the type column must be
        // present.
        int type = values.getAsInteger(PreferenceAccessor.COLUMN_TYPE);
        String value = "";
        if (type == TYPE_BOOLEAN) {
            // Concatenating onto "" turns the primitive result into its text, e.g. false becomes
            // "false".
            value += MultiProcessPreferences.getInstance()
                    .getBoolean(values.getAsString(PreferenceAccessor.COLUMN_KEY),
                            values.getAsBoolean(PreferenceAccessor.COLUMN_VALUE));
        } else if (type == TYPE_STRING) {
            String str = MultiProcessPreferences.getInstance()
                    .getString(values.getAsString(PreferenceAccessor.COLUMN_KEY),
                            values.getAsString(PreferenceAccessor.COLUMN_VALUE));
            if (str == null) {
                return null;
            }
            value += str;
        } else if (type == TYPE_INT) {
            value += MultiProcessPreferences.getInstance()
                    .getInt(values.getAsString(PreferenceAccessor.COLUMN_KEY),
                            values.getAsInteger(PreferenceAccessor.COLUMN_VALUE));
        } else if (type == TYPE_LONG) {
            value += MultiProcessPreferences.getInstance()
                    .getLong(values.getAsString(PreferenceAccessor.COLUMN_KEY),
                            values.getAsLong(PreferenceAccessor.COLUMN_VALUE));
        }
        return Uri.parse(CONTENT_URI.toString() + "/" + value);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Same type dispatch as insert(); an unknown type writes nothing.
        int type = values.getAsInteger(PreferenceAccessor.COLUMN_TYPE);
        if (type == TYPE_BOOLEAN) {
            MultiProcessPreferences.getInstance()
                    .putBoolean(values.getAsString(PreferenceAccessor.COLUMN_KEY),
                            values.getAsBoolean(PreferenceAccessor.COLUMN_VALUE));
        } else if (type == TYPE_STRING) {
            MultiProcessPreferences.getInstance()
                    .putString(values.getAsString(PreferenceAccessor.COLUMN_KEY),
                            values.getAsString(PreferenceAccessor.COLUMN_VALUE));
        } else if (type == TYPE_INT) {
            MultiProcessPreferences.getInstance()
                    .putInt(values.getAsString(PreferenceAccessor.COLUMN_KEY),
                            values.getAsInteger(PreferenceAccessor.COLUMN_VALUE));
        } else if (type == TYPE_LONG) {
            MultiProcessPreferences.getInstance()
                    .putLong(values.getAsString(PreferenceAccessor.COLUMN_KEY),
                            values.getAsLong(PreferenceAccessor.COLUMN_VALUE));
        }
        // Returns 1 for every call, whatever the type and whether anything was written.
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}

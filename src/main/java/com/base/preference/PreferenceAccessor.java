/*
 * Lets any process read and write shared preferences by calling PreferenceProvider through the
 * content resolver. Each call packs a type code, the key and a value into ContentValues. Reads go
 * through insert(), whose returned URI carries the value as text after CONTENT_URI and a "/", and
 * writes go through update(). The get methods return the caller's default when the resolver throws
 * IllegalArgumentException or IllegalStateException or returns no URI, and the put methods report
 * any exception to CrashHandler instead of throwing it.
 */
package com.base.preference;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.velmetor.safes.monitor.CrashHandler;
import com.velmetor.safes.monitor.NuoApplication;

public class PreferenceAccessor {

    /**
     * Column names shared with PreferenceProvider, which reads the same keys from the
     * ContentValues.
     */
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";

    /**
     * Performs a long read with default 0 and discards the value read; true means a URI came back,
     * and false means null or a caught exception.
     */
    public static boolean ensureLongKey(String key) {
        boolean value = false;
        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, PreferenceProvider.TYPE_LONG);
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_VALUE, 0);

        try {
            Uri uri = getResolver().insert(PreferenceProvider.CONTENT_URI, values);
            value = uri != null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The default is sent in the value column so the provider can return it for an unset key, and
     * it is also returned locally if the call fails.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        boolean value = defValue;
        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, PreferenceProvider.TYPE_BOOLEAN);
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_VALUE, defValue);

        try {
            Uri uri = getResolver().insert(PreferenceProvider.CONTENT_URI, values);
            if (uri == null) {
                return value;
            }
            // The text after the prefix is parsed, so ".../config/true" yields true;
            // Boolean.valueOf gives false for any text other than "true" ignoring case.
            value = Boolean.valueOf(uri.toString()
                    .substring(PreferenceProvider.CONTENT_URI_PREFIX_LENGTH));
        } catch (IllegalArgumentException e) {
            CrashHandler.getInstance().reportException(e, false, key);
        } catch (IllegalStateException e) {
            CrashHandler.getInstance().reportException(e, false, key);
        }
        return value;
    }

    private static ContentResolver getResolver() {
        return NuoApplication.getAppContext().getContentResolver();
    }

    public static int getInt(String key, int defValue) {
        ContentValues values;
        int value = defValue;
        values = new ContentValues();
        values.put(COLUMN_TYPE, PreferenceProvider.TYPE_INT);
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_VALUE, defValue);

        Uri uri;
        try {
            // Exceptions are caught only around the resolver call; the parsing below runs outside
            // the try.
            uri = getResolver().insert(PreferenceProvider.CONTENT_URI, values);
        } catch (IllegalArgumentException e) {
            CrashHandler.getInstance().reportException(e, false, key);
            return value;
        } catch (IllegalStateException e) {
            CrashHandler.getInstance().reportException(e, false, key);
            return value;
        }
        if (uri == null) {
            return value;
        }
        // Example: a stored 42 comes back as ".../config/42", and the substring from
        // CONTENT_URI_PREFIX_LENGTH is "42".
        value = Integer.valueOf(uri.toString()
                .substring(PreferenceProvider.CONTENT_URI_PREFIX_LENGTH));
        return value;
    }

    public static long getLong(String key, long defValue) {
        long value = defValue;
        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, PreferenceProvider.TYPE_LONG);
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_VALUE, defValue);

        Uri uri;
        try {
            uri = getResolver().insert(PreferenceProvider.CONTENT_URI, values);
        } catch (IllegalArgumentException e) {
            CrashHandler.getInstance().reportException(e, false, key);
            return value;
        } catch (IllegalStateException e) {
            CrashHandler.getInstance().reportException(e, false, key);
            return value;
        }
        if (uri == null) {
            return value;
        }
        String valueStr = uri.toString();
        // Guards against a URI with nothing after the prefix, which the provider returns for an
        // unrecognised type, so the default comes back instead of a parse error.
        if (TextUtils.isEmpty(valueStr) || valueStr.length() <= PreferenceProvider.CONTENT_URI_PREFIX_LENGTH) {
            return value;
        }
        value = Long.valueOf(uri.toString()
                .substring(PreferenceProvider.CONTENT_URI_PREFIX_LENGTH));
        return value;
    }

    public static String getString(String key, String defValue) {
        String value = defValue;
        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, PreferenceProvider.TYPE_STRING);
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_VALUE, defValue);

        try {
            Uri uri = getResolver().insert(PreferenceProvider.CONTENT_URI, values);
            // The provider answers no URI when its string read gives null, and in that case the
            // caller's default is returned.
            if (uri == null) {
                return value;
            }
            // An empty stored string comes back as an empty suffix, so the result is "" rather
            // than the default.
            value = String.valueOf(uri.toString()
                    .substring(PreferenceProvider.CONTENT_URI_PREFIX_LENGTH));
        } catch (IllegalArgumentException e) {
            CrashHandler.getInstance().reportException(e, false, key);
        } catch (IllegalStateException e) {
            CrashHandler.getInstance().reportException(e, false, key);
        }
        return value;
    }

    /**
     * Writes go through update(), and the provider ignores its selection arguments; any exception
     * is reported with key and value joined by "|" and then printed, so the caller never sees a
     * failure.
     */
    public static void putBoolean(String key, boolean value) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, PreferenceProvider.TYPE_BOOLEAN);
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_VALUE, value);

        try {
            getResolver().update(PreferenceProvider.CONTENT_URI, values, null, null);
        } catch (Exception e) {
            CrashHandler.getInstance().reportException(e, false, key + "|" + value);
            e.printStackTrace();
        }
    }

    public static void putInt(String key, int value) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, PreferenceProvider.TYPE_INT);
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_VALUE, value);

        try {
            getResolver().update(PreferenceProvider.CONTENT_URI, values, null, null);
        } catch (Exception e) {
            CrashHandler.getInstance().reportException(e, false, key + "|" + value);
            e.printStackTrace();
        }
    }

    public static void putLong(String key, long value) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, PreferenceProvider.TYPE_LONG);
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_VALUE, value);

        try {
            getResolver().update(PreferenceProvider.CONTENT_URI, values, null, null);
        } catch (Exception e) {
            CrashHandler.getInstance().reportException(e, false, key + "|" + value);
            e.printStackTrace();
        }
    }

    /**
     * A null value is carried as a null string in the value column to the provider's putString.
     */
    public static void putString(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, PreferenceProvider.TYPE_STRING);
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_VALUE, value);

        try {
            getResolver().update(PreferenceProvider.CONTENT_URI, values, null, null);
        } catch (Exception e) {
            CrashHandler.getInstance().reportException(e, false, key + "|" + value);
            e.printStackTrace();
        }
    }

}

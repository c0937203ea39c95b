package com.velmetor.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * The storage model the device runs and the media index rows of files.
 */
public class MediaStoreUtils {

    /**
     * Android 10 and later keep apps to their own folders of shared storage (scoped storage).
     */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * The app runs with the old storage model although the device has scoped storage.
     */
    public static boolean isLegacyStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Environment.isExternalStorageLegacy();
    }

    /**
     * The user granted access to all files (Android 11 and later); always true before that.
     */
    public static boolean hasAllFilesAccess() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                || Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
    }

    /**
     * The media index row of the path, added when the index has none; null when neither works.
     */
    public static Uri getOrInsertMediaUri(Context context, String path, boolean isImage) {
        Uri table = isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = context.getContentResolver().query(table, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(table, cursor.getLong(0));
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, path);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
            return context.getContentResolver().insert(table, values);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

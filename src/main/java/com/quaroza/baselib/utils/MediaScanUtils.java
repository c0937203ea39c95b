package com.quaroza.baselib.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Keeps the system's media index in step with files the app moves.
 */
public class MediaScanUtils {

    /**
     * Asks the media scanner to index the path again: a new file is added, a gone one removed.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Tells the observers of the media index that it changed; all external media when uri is
     * null.
     */
    public static void notifyMediaChanged(Context context, Uri uri) {
        context.getContentResolver().notifyChange(uri != null ? uri : MediaStore.Files.getContentUri("external"), null);
    }
}

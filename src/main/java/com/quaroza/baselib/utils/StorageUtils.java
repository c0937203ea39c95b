package com.quaroza.baselib.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import appcontext.AppContextHolder;

/**
 * Paths and free space of the device's storage volumes.
 */
public class StorageUtils {

    /**
     * The primary shared storage (the built-in "sdcard").
     */
    public static String getInternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The root of the first removable volume, or "" when none is mounted.
     */
    public static String getExternalStoragePath() {
        File[] dirs = AppContextHolder.getContext().getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getAbsolutePath();
                int app = path.indexOf("/Android/data/");
                return app > 0 ? path.substring(0, app) : path;
            }
        }
        return "";
    }

    /**
     * Free bytes on the volume of the path; 0 when the path is empty or cannot be read.
     */
    public static long getAvailableSize(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }
}

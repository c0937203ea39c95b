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
                int appDirStart = path.indexOf("/Android/data/");
                return appDirStart > 0 ? path.substring(0, appDirStart) : path;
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

    /**
     * True when the path lies on the removable volume.
     */
    public static boolean isExternalSdPath(String path) {
        String sd = getExternalStoragePath();
        return path != null && sd.length() > 0 && path.startsWith(sd);
    }

    /**
     * True when the path lies on the device's own storage, not on the removable volume.
     */
    public static boolean isInternalPath(String path) {
        return !isExternalSdPath(path);
    }

    public static boolean hasExternalStorage() {
        return getExternalStoragePath().length() > 0;
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(new File(getExternalStoragePath())));
    }

    /**
     * The volume of the app's private data.
     */
    public static File getDataDirectory() {
        return Environment.getDataDirectory();
    }

    public static long getAvailableSpace(File dir) {
        return getAvailableSize(dir.getPath());
    }

    /**
     * True when the volume of the path has more than size bytes free.
     */
    public static boolean hasEnoughSpace(long size, String path) {
        return getAvailableSize(new File(path).getParent()) > size;
    }

    public static StatFs internalFreeSpace() {
        return new StatFs(getDataDirectory().getPath());
    }

    public static StatFs externalFreeSpace() {
        return new StatFs(getExternalStoragePath());
    }

    public static long availableBytes(StatFs stat) {
        return stat.getAvailableBytes();
    }
}

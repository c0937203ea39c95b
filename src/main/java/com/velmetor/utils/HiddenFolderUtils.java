package com.velmetor.utils;

import com.quaroza.baselib.utils.LogUtil;
import com.quaroza.baselib.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

import appcontext.AppContextHolder;

/**
 * Folders of the app's private data on external storage.
 */
public class HiddenFolderUtils {

    /**
     * The app's external files folder, created if missing; the internal files folder when no
     * external storage is mounted.
     */
    public static String ensureExternalFilesDir() {
        File dir = AppContextHolder.getContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = AppContextHolder.getContext().getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Creates the app's hidden folder .vaultbox under root, with a .nomedia file so media scanners
     * leave its files out.
     */
    public static boolean createHiddenDir(String root) {
        File dir = new File(root, ".vaultbox");
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File noMedia = new File(dir, ".nomedia");
        try {
            return noMedia.exists() || noMedia.createNewFile();
        } catch (IOException e) {
            LogUtil.e("HiddenFolder", e.toString());
            return false;
        }
    }

    /**
     * Root of the private store: the app's internal files folder, on the data volume.
     */
    public static String getDefaultRoot() {
        return AppContextHolder.getContext().getFilesDir().getAbsolutePath();
    }

    /**
     * Root where older versions kept the store on the device's shared storage.
     */
    public static String getInternalRoot() {
        return StorageUtils.getInternalStoragePath();
    }

    /**
     * Root where older versions kept the store on the removable volume ("" when none).
     */
    public static String getExternalRoot() {
        return StorageUtils.getExternalStoragePath();
    }

    /**
     * The shared storage root, created if missing.
     */
    public static String ensureRootStorageDir() {
        File dir = new File(getInternalRoot());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The removable volume when one is mounted, else the shared storage root.
     */
    public static String getPreferredFilesDir() {
        return StorageUtils.hasExternalStorage() ? getExternalRoot() : getInternalRoot();
    }
}

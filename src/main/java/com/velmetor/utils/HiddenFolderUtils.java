package com.velmetor.utils;

import com.quaroza.baselib.utils.LogUtil;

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
}

package com.quaroza.baselib.utils;

import java.io.File;

public class RootUtils {

    /**
     * Whether an su binary lies in one of the PATH directories.
     */
    public static boolean hasSuBinary() {
        String path = System.getenv("PATH");
        if (path == null) {
            return false;
        }
        for (String dir : path.split(":")) {
            if (new File(dir, "su").exists()) {
                return true;
            }
        }
        return false;
    }
}

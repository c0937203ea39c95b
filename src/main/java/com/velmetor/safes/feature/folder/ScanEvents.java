package com.velmetor.safes.feature.folder;

import com.quaroza.baselib.utils.LogUtil;

/**
 * What a media scan reports.
 */
public class ScanEvents {

    public interface ScanListener {
        /**
         * The scan ended; error is true when it could not finish.
         */
        void onFinish(boolean error);

        /**
         * A folder with at least one file.
         */
        void onFolder(ScannedFolder folder);
    }

    /**
     * A scan met a folder for the first time.
     */
    public static void register(ScannedFolder folder) {
        LogUtil.debug("ScanEvents", "found folder " + folder.path);
    }
}

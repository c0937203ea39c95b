/*
 * Treats a media entry's path as a directory holding a key file _k and a data file _d, and derives
 * the data path, original name and validity from it. deleteAll removes both files before the
 * directory, since File.delete removes a directory only once it is empty.
 */
package com.velmetor.safes.data;

import android.text.TextUtils;

import app.camera.CameraSize;
import com.velmetor.safes.feature.encrypt.StorageCryptUtil;
import com.velmetor.safes.feature.folder.MediaFolderScanner;

import java.io.File;

public class ScopedFile extends MediaItem {

    public CameraSize mediaInfo;
    public long fileSize;
    private String originalName;

    public void deleteAll() {
        new File(path + File.separator + "_k").delete();
        new File(getDataPath()).delete();
        new File(path).delete();
    }

    public String getDataPath() {
        if (path == null)
            return null;
        return path + File.separator + "_d";
    }

    public String getOriginalName() {
        if (path == null)
            return null;
        // Cached after the first non-empty lookup; an empty result is looked up again on the next
        // call.
        if (TextUtils.isEmpty(originalName))
            originalName = StorageCryptUtil.getOriginalName(path);
        return originalName;
    }

    public boolean hasValidData() {
        File file = new File(getDataPath());
        // Stores the data length as a side effect; a missing data file gives 0 and fails the
        // check.
        fileSize = file.length();
        // 数据文件须大于 10240 字节才算有效
        if (fileSize > MediaFolderScanner.MIN_FILE_SIZE)
            return true;
        return false;
    }
}

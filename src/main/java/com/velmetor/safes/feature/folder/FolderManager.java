package com.velmetor.safes.feature.folder;

import com.quaroza.baselib.utils.LogUtil;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the app knows about device folders across screens: the length of each video the scan met,
 * and the folders the user hid files from or restored files into.
 */
public class FolderManager {

    private static final FolderManager instance = new FolderManager();

    private final Map<String, Long> durations = new ConcurrentHashMap<String, Long>();
    private final Set<String> imageFolders = ConcurrentHashMap.newKeySet();
    private final Set<String> videoFolders = ConcurrentHashMap.newKeySet();

    public static FolderManager getInstance() {
        return instance;
    }

    private Set<String> folders(boolean isImage) {
        return isImage ? imageFolders : videoFolders;
    }

    public void recordVideo(String path, int duration) {
        durations.put(path, (long) duration);
    }

    /**
     * The video's length in ms as the scan found it; 0 when unknown.
     */
    public long getDuration(String path) {
        Long duration = durations.get(path);
        return duration == null ? 0 : duration;
    }

    /**
     * Files were restored into the folder.
     */
    public void addFolder(String folderPath, boolean isImage) {
        folders(isImage).add(folderPath);
    }

    /**
     * Files of the folder were hidden.
     */
    public void updateFolder(String folderPath, boolean isImage) {
        folders(isImage).add(folderPath);
    }

    public boolean isSelected(boolean isImage, String folderPath) {
        return folders(isImage).contains(folderPath);
    }

    public void finishScan(boolean isImage) {
        LogUtil.debug("FolderManager", "scan finished, " + (isImage ? "images" : "videos")
                + ", known folders " + folders(isImage).size());
    }
}

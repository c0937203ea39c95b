package com.velmetor.safes.data;

/**
 * One photo or video in a list: a file of a device folder (MediaFileItem) or an entry of the
 * private store (ScopedFile).
 */
public class MediaItem {
    public String path;
    public String name;
    public long lastModified;
    public boolean isFolder;
    /**
     * Ticked in a grid or in the photo gallery; the lists act on these.
     */
    public boolean selected;
    public String dirPath;
    public boolean onSdcard;
}

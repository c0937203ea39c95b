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
     * Ticked in a grid; the lists act on these.
     */
    public boolean selected;
    /**
     * Ticked in the photo gallery.
     */
    public boolean checked;
    public String dirPath;
    public boolean onSdcard;
}

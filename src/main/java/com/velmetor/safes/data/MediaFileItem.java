package com.velmetor.safes.data;

/**
 * A file of a device folder, not hidden yet.
 */
public class MediaFileItem extends MediaItem {
}

/*
 * Looks up an image URI's file in a DiskCache and either returns it or deletes it. A file the
 * cache names but that no longer exists on disk counts as absent.
 */
package com.nostra13.universalimageloader.utils;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

import java.io.File;

public final class CacheFileUtils {
    private CacheFileUtils() {
    }

    public static File findInCache(String imageUri, DiskCache diskCache) {
        File image = diskCache.get(imageUri);
        return image != null && image.exists() ? image : null;
    }

    public static boolean removeFromCache(String imageUri, DiskCache diskCache) {
        File image = diskCache.get(imageUri);
        // delete() runs only when the file exists, so false means the entry was missing or the
        // deletion failed.
        return image != null && image.exists() && image.delete();
    }
}

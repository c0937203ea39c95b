/*
 * Builds memory-cache keys of the form uri_WIDTHxHEIGHT, and finds or removes entries whose keys
 * start with a given prefix. The comparator treats keys that differ only in their size suffix as
 * equal. The prefix helpers test every key returned by memoryCache.keys().
 */
package com.nostra13.universalimageloader.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class MemoryCacheKeyUtils {
    private static final String KEY_SEPARATOR = "_";
    private static final String SIZE_SEPARATOR = "x";

    private MemoryCacheKeyUtils() {
    }

    public static Comparator<String> createFuzzyKeyComparator() {
        return new Comparator<String>() {
            @Override
            public int compare(String key1, String key2) {
                // Cutting at the last '_' drops the size suffix, so "img_a.png_100x200" and
                // "img_a.png_50x50" compare equal; keys passed in must contain '_'.
                String imageUri1 = key1.substring(0, key1.lastIndexOf(KEY_SEPARATOR));
                String imageUri2 = key2.substring(0, key2.lastIndexOf(KEY_SEPARATOR));
                return imageUri1.compareTo(imageUri2);
            }
        };
    }

    public static List<String> findKeysWithPrefix(String keyPrefix, MemoryCache memoryCache) {
        List<String> filteredKeys = new ArrayList<String>();
        for (String key : memoryCache.keys()) {
            if (key.startsWith(keyPrefix)) {
                filteredKeys.add(key);
            }
        }
        return filteredKeys;
    }

    public static List<Bitmap> findBitmapsWithPrefix(String keyPrefix, MemoryCache memoryCache) {
        List<Bitmap> filteredBitmaps = new ArrayList<Bitmap>();
        for (String key : memoryCache.keys()) {
            if (key.startsWith(keyPrefix)) {
                // One bitmap is added per matching key, in the order keys() yields them.
                filteredBitmaps.add(memoryCache.get(key));
            }
        }
        return filteredBitmaps;
    }

    public static String generateKey(String imageUri, ImageSize targetImageSize) {
        // E.g. "img/a.png" with a 100x200 size gives "img/a.png_100x200"; the URI may itself
        // contain '_' or 'x', which is why the comparator cuts at the last separator.
        return new StringBuilder(imageUri).append(KEY_SEPARATOR).append(targetImageSize.getWidth()).append(SIZE_SEPARATOR)
                .append(targetImageSize.getHeight()).toString();
    }

    public static void removeKeysWithPrefix(String keyPrefixToRemove, MemoryCache memoryCache) {
        List<String> keysToRemove = new ArrayList<String>();
        for (String key : memoryCache.keys()) {
            if (key.startsWith(keyPrefixToRemove)) {
                keysToRemove.add(key);
            }
        }
        // Removal runs in a second pass, after iteration over keys() has finished, so the cache is
        // not changed while it is being iterated.
        for (String keyToRemove : keysToRemove) {
            memoryCache.remove(keyToRemove);
        }
    }
}

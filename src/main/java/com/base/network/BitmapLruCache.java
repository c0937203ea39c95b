/*
 * Backs the Volley image loader with an in-memory LRU cache whose capacity is 10 MiB, counted in
 * bitmap bytes.
 */
package com.base.network;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache implements ImageLoader.ImageCache {

    private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Row bytes times height is the pixel buffer size; a 100x100 ARGB_8888 bitmap
            // typically counts 40000 bytes.
            return value.getRowBytes() * value.getHeight();
        }
    };

    @Override
    public void putBitmap(String key, Bitmap value) {
        cache.put(key, value);
    }

    @Override
    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }
}

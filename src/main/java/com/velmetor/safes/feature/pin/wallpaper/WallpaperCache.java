/*
 * Keeps one shared copy of the system wallpaper drawable so callers do not query WallpaperManager
 * on every read. getInstance lazily creates the singleton with double-checked locking.
 * loadWallpaper reads the wallpaper under the lock and replaces the cached copy only when the read
 * yields a drawable. getWallpaper loads on first use when nothing is cached, and preload runs the
 * same load ahead of time on a low-priority worker thread.
 */
package com.velmetor.safes.feature.pin.wallpaper;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;

import com.quaroza.baselib.component.LowPriorityWorkThread;
import com.quaroza.baselib.utils.LogUtil;

import appcontext.AppContextHolder;

public class WallpaperCache {

    private static WallpaperCache instance = null;

    private static Drawable cachedWallpaper = null;
    /**
     * Monitor guarding reads and writes of cachedWallpaper in loadWallpaper and getWallpaper.
     */
    private Byte[] lock = new Byte[1];

    public static WallpaperCache getInstance() {
        if (instance == null) {
            synchronized (WallpaperCache.class) {
                if (instance == null) {
                    instance = new WallpaperCache();
                }
            }
        }
        return instance;
    }

    public void loadWallpaper() {
        synchronized (lock) {
            LogUtil.debug("Wallpaper", " force flush");
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(AppContextHolder.getContext());
            Drawable drawable = null;
            try {
                // Any exception from the read is printed and leaves drawable null, so the earlier
                // cached value survives.
                drawable = wallpaperManager.getDrawable();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // keep the previous wallpaper if the new one could not be read
            if (drawable == null ) {
                return;
            }
            cachedWallpaper = drawable;
        }
    }

    public Drawable getWallpaper() {
        synchronized (lock) {
            if (cachedWallpaper == null) {
                LogUtil.debug("Wallpaper", " Null Wallpaper");
                // This call takes the same lock again; Java monitors are reentrant, so it does not
                // block.
                loadWallpaper();
            }
            return cachedWallpaper;
        }
    }

    public void preload() {
        LowPriorityWorkThread.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("Wallpaper", " Pre load");
                loadWallpaper();
            }
        });
    }
}

/*
 * Process-wide cache of loaded ads keyed by unit ID, holding at most one ad per key. Reads, writes
 * and removals all lock the map, so loader callbacks and AdLoaderPool's background threads can
 * share it. Expired entries are evicted lazily when read.
 */
package com.velmetor.ad.base;

import android.text.TextUtils;

import com.quaroza.baselib.utils.LogUtil;

import java.util.HashMap;

public class AdCacheManager {
    private static AdCacheManager instance;

    private HashMap<String, CachedAd> cache = new HashMap<>();

    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    public CachedAd getCachedAd(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        CachedAd ad = null;
        // An expired ad is removed on lookup and null is returned, so callers never receive a
        // stale ad and never need to remove one themselves.
        synchronized (cache) {
            ad = cache.get(key);
            if (ad != null) {
                if (ad.isValid()) {
                    LogUtil.d("AdCacheManager", "Cache Valid " + ad.placementId + " type: " + ad.type);
                    return ad;
                } else {
                    LogUtil.w("AdCacheManager", "Cache Time out " + ad.placementId + " type: " + ad.type);
                }
                cache.remove(key);
            }
        }
        return null;
    }

    public void putAd(String placementId, CachedAd ad) {
        synchronized (cache) {
            // Overwrites any earlier ad stored under the same unit ID.
            cache.put(placementId, ad);
            LogUtil.v("AdCacheManager", "Add AdCache " + ad.toString());
        }
    }

    public void removeAd(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        synchronized (cache) {
            cache.remove(placementId);
            LogUtil.i("AdCacheManager", "Delete AdCache " + placementId);
        }
    }
}

/*
 * Base class for a loaded ad held in AdCacheManager. It carries the unit ID, a type and the load
 * time, and it judges freshness from that time.
 */
package com.velmetor.ad.base;

import android.os.SystemClock;

public abstract class CachedAd implements NativeAd2 {
    /**
     * 缓存有效期30分钟
     */
    private static final long CACHE_DURATION_MS = 30 * 60 * 1000L;
    public static final int TYPE_NATIVE = 1;
    public String placementId;
    protected int type;
    public long timestamp;

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public boolean isValid() {
        // With a timestamp of 1,000,000, the ad stays valid until elapsedRealtime reaches
        // 2,799,999 ms.
        return (SystemClock.elapsedRealtime() - timestamp) < CACHE_DURATION_MS;
    }

    @Override
    public String toString() {
        // placementId must be set before logging, because StringBuilder throws on a null string.
        // The output reads id|title|callToAction|type.
        StringBuilder builder = new StringBuilder(placementId);
        builder.append("|" + getTitle());
        builder.append("|" + getAdCallToAction());
        builder.append("|" + getAdType());
        return builder.toString();
    }
}

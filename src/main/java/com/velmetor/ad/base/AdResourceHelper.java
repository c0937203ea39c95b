package com.velmetor.ad.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.quaroza.baselib.utils.LogUtil;

/**
 * Helper class for ad-related resource operations
 */
public class AdResourceHelper {
    private static final String TAG = "AdResourceHelper";
    
    private static final String RESOURCE_PREFIX = "resource://";
    /**
     * Load drawable from resource ID URL
     *
     * @param context Application context
     * @param resourceUrl URL in format "resource://123456"
     * @return Drawable or null if loading fails
     */
    public static Drawable loadDrawable(Context context, String resourceUrl) {
        // Returns null for a null context, a non-resource URL, an id of 0 or less, or a failed
        // load. It never throws.
        if (context == null || !isResourceUrl(resourceUrl)) {
            return null;
        }

        int resourceId = parseResourceId(resourceUrl);
        if (resourceId <= 0) {
            return null;
        }

        try {
            return ContextCompat.getDrawable(context, resourceId);
        } catch (Exception e) {
            LogUtil.w(TAG, "Failed to load drawable from resource ID: " + resourceId);
            return null;
        }
    }

    /**
     * Check if URL is a resource ID URL
     *
     * @param url URL to check
     * @return true if URL is in resource format
     */
    public static boolean isResourceUrl(@NonNull String url) {
        // TextUtils.isEmpty also accepts null, so null returns false despite the @NonNull
        // annotation. The prefix match is case-sensitive.
        return !TextUtils.isEmpty(url) && url.startsWith(RESOURCE_PREFIX);
    }

    /**
     * Parse resource ID from resource URL
     *
     * @param resourceUrl URL in format "resource://123456"
     * @return Resource ID or 0 if parsing fails
     */
    public static int parseResourceId(@NonNull String resourceUrl) {
        if (!isResourceUrl(resourceUrl)) {
            return 0;
        }
        int resourceId;
        try {
            resourceId = Integer.parseInt(resourceUrl.substring(RESOURCE_PREFIX.length()));
        } catch (Exception e) {
            LogUtil.w(TAG, "Failed to parse resource ID from URL: " + resourceUrl);
            return 0;
        }
        return resourceId;
    }

}

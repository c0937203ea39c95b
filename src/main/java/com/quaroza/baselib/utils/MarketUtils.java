package com.quaroza.baselib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens app pages of the app market.
 */
public class MarketUtils {
    private static final String MARKET_DETAILS = "market://details?id=";
    private static final String WEB_DETAILS = "https://play.google.com/store/apps/details?id=";

    /**
     * Opens the market page of the package, with the referrer passed on; the web page when no
     * market app takes it.
     */
    public static boolean openMarket(Context context, String packageName, String referrer) {
        String query = packageName + "&referrer=" + Uri.encode(referrer);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DETAILS + query));
        if (ActivityUtils.queryActivityCount(context, intent) == 0) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_DETAILS + query));
        }
        return ActivityUtils.startActivity(context, intent);
    }

    /**
     * Opens this app's own market page, where the user can rate it.
     */
    public static boolean openRatePage(Context context) {
        return openMarket(context, context.getPackageName(), "rate");
    }
}

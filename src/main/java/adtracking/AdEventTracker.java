/*
 * Sends ad analytics through one private record call with the category "ad". Each public method
 * supplies its own action name and passes the page or ad unit id as the label.
 */
package adtracking;

import com.velmetor.utils.AnalyticsHelper;

/**
 * Ad analytics: each event is recorded through AnalyticsHelper under the category "ad".
 */
public class AdEventTracker {

    private static void record(String action, String label) {
        AnalyticsHelper.getInstance().recordEvent("ad", action, label);
    }

    public static void trackPageView(String page) {
        record("page_view", page);
    }

    public static void trackPageAdShown(String page) {
        record("page_ad_shown", page);
    }

    public static void trackAdRequest(String unitId) {
        record("request", unitId);
    }

    public static void trackAdLoaded(String unitId) {
        record("loaded", unitId);
    }

    public static void trackAdLoadFailed(String unitId, String error) {
        // The label joins the unit and the error with a space, so "u1" and "timeout" give "u1
        // timeout".
        record("load_failed", unitId + " " + error);
    }

    public static void trackAdDisplayed(String unitId) {
        record("displayed", unitId);
    }

    public static void trackAdEvent(String unitId) {
        record("event", unitId);
    }
}

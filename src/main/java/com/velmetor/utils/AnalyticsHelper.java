package com.velmetor.utils;

import com.quaroza.baselib.utils.Logger;

/**
 * Records app events as category / action / label. There is no analytics backend in the app, so
 * the events go to the app log.
 */
public class AnalyticsHelper {
    private static AnalyticsHelper instance;
    private boolean initialized;

    public static synchronized AnalyticsHelper getInstance() {
        if (instance == null) {
            instance = new AnalyticsHelper();
        }
        return instance;
    }

    public void init() {
        initialized = true;
    }

    public void recordEvent(String category, String action, String label) {
        if (initialized) {
            Logger.log("Analytics", category + "/" + action + "/" + label);
        }
    }
}

/*
 * Holds the default values for the remote config keys, along with thin static accessors grouped by
 * topic. The static block fills DEFAULTS, which CloudConfigInternal registers with Firebase when
 * it is first built. Each accessor reads its key through CloudConfig, which starts a fetch and
 * returns the active value. AdsConfig also gates ad placements by matching the character from
 * DeviceUtils.getAndroidIdLastChar against a remote list.
 */
package com.base.google.config;

import android.text.TextUtils;

import com.quaroza.baselib.component.PackageInfoUtils;
import com.quaroza.baselib.utils.DeviceUtils;
import com.quaroza.baselib.utils.LogUtil;
import appcontext.AppContextHolder;

import java.util.HashMap;

public class RemoteConfigDefaults {
    /**
     * Keys missing here and on the server read as Firebase's static defaults; the sponsor
     * recommend keys, PRELOAD_IMAGE_KEY and ADMOB_REAL_ID_KEY have no entry, so they read as an
     * empty string or false until fetched. The last version default is the installed package's
     * version code as PackageInfoUtils reports it.
     */
    private static final HashMap<String, Object> DEFAULTS= new HashMap<>();

    static {
        //Last Version
        DEFAULTS.put(LastVersion.LAST_VERSION_CODE_KEY, PackageInfoUtils.getVersionCode(AppContextHolder.getContext()));

        //Ads
        DEFAULTS.put(AdsConfig.APPLOCK_ENABLE_KEY, true);
        DEFAULTS.put(AdsConfig.RESULT_ENABLE_KEY, true);
        DEFAULTS.put(AdsConfig.SPONSOR_ENABLE_KEY, true);
        DEFAULTS.put(AdsConfig.BANNER_SPONSOR_ENABLE_KEY, true);
        // Zero delay hours by default; getDelayHours reads this through getLong and an int cast.
        DEFAULTS.put(AdsConfig.DELAY_HOURS_KEY, 0);
        DEFAULTS.put(AdsConfig.RESULT_SPONSOR_PRIORITY_ENABLE_KEY,
                false);
        DEFAULTS.put(AdsConfig.SPONSOR_APPLOCK_ENTRANCE_KEY,
                true);
        // Each rate list is pipe-separated; these defaults list 0-9 and a-f, so any device whose
        // character is one of those passes isAdValid for result and applock.
        DEFAULTS.put(AdsConfig.RATE_PREFIX + "result", "0|1|2|3|4|5|6|7|8|9|a|b|c|d|e|f");
        DEFAULTS.put(AdsConfig.RATE_PREFIX + "applock", "0|1|2|3|4|5|6|7|8|9|a|b|c|d|e|f");

        //Guide
        DEFAULTS.put(GuideConfig.RATE_GUIDE_IN_MEDIA_ENABLE_KEY, true);
        DEFAULTS.put(GuideConfig.GUIDE_FAST_CHARGER_INSTALL_KEY, true);
        DEFAULTS.put(GuideConfig.GUIDE_FAST_QRSCANNER_KEY, false);
    }

    public static HashMap<String, Object> getDefaults() {
        return DEFAULTS;
    }

    /**
     * Starts a fetch without reading any key; fetched values are activated on success, and
     * failures are only logged.
     */
    public static void fetchCloudConfig() {
        CloudConfigInternal.getInstance().fetch();
    }

    public static class LastVersion {
        public static final String LAST_VERSION_CODE_KEY = "last_version_code";

        /**
         * Read as a string, so the integer default comes back as its decimal text.
         */
        public static String getLastVersionCode() {
            return CloudConfig.getInstance().getString(LAST_VERSION_CODE_KEY);
        }
    }

    public static class AdsConfig {
        public static final String APPLOCK_ENABLE_KEY = "ads_applock_enable";
        public static final String RESULT_ENABLE_KEY = "ads_result_enable";
        public static final String SPONSOR_ENABLE_KEY = "ads_sponsor_enable";
        public static final String BANNER_SPONSOR_ENABLE_KEY = "ads_banner_sponsor_enable";
        public static final String RESULT_SPONSOR_PRIORITY_ENABLE_KEY = "ads_result_sponsor_priority_enable";
        public static final String SPONSOR_APPLOCK_ENTRANCE_KEY = "ads_sponsor_applock_entrance";
        public static final String RATE_PREFIX = "ads_rate_";
        public static final String DELAY_HOURS_KEY = "ads_delay_hours";
        public static final String SPONSOR_RECOMMEND_PKG_KEY = "ads_sponsor_recommend_pkg";
        public static final String SPONSOR_RECOMMEND_TITLE_KEY = "ads_sponsor_recommend_title";
        public static final String SPONSOR_RECOMMEND_DESC_KEY = "ads_sponsor_recommend_desc";
        public static final String SPONSOR_RECOMMEND_URL_KEY = "ads_sponsor_recommend_url";
        public static final String PRELOAD_IMAGE_KEY = "ads_preload_image";
        public static final String ADMOB_REAL_ID_KEY = "ads_admob_real_id";

        public static int getDelayHours() {
            return CloudConfig.getInstance().getInt(DELAY_HOURS_KEY);
        }

        public static String getRecommendDesc() {
            return CloudConfig.getInstance().getString(SPONSOR_RECOMMEND_DESC_KEY);
        }

        public static String getRecommendPkg() {
            return CloudConfig.getInstance().getString(SPONSOR_RECOMMEND_PKG_KEY);
        }

        public static String getRecommendTitle() {
            return CloudConfig.getInstance().getString(SPONSOR_RECOMMEND_TITLE_KEY);
        }

        public static String getRecommendUrl() {
            return CloudConfig.getInstance().getString(SPONSOR_RECOMMEND_URL_KEY);
        }

        public static String getAdmobRealId() {
            return CloudConfig.getInstance().getString(ADMOB_REAL_ID_KEY);
        }

        /**
         * Returns true when the device character is empty or appears in the pipe-separated list
         * for RATE_PREFIX + location, compared ignoring case; an empty list returns false.
         * Example: character "c" with list "0|c|f" passes, and with "0|1" it fails.
         */
        public static boolean isAdValid(String location) {
            String aid = DeviceUtils.getAndroidIdLastChar();
            if (TextUtils.isEmpty(aid)) {
                // Devices without a readable character are never excluded by the rate list.
                return true;
            }
            String rate = CloudConfig.getInstance().getString(RATE_PREFIX + location);
            String[] rates;
            if (!TextUtils.isEmpty(rate)) {
                // split takes a regex, so the pipe is escaped; empty pieces from doubled pipes are
                // skipped below.
                rates = rate.split("\\|");
                if (rates != null) {
                    for (int i = 0; i < rates.length; i++) {
                        String r = rates[i];
                        if (!TextUtils.isEmpty(r) && r.equalsIgnoreCase(aid)) {
                            LogUtil.d("MainActivity", location + " ad valid , aid=" + aid);
                            return true;
                        }
                    }
                }
            }
            LogUtil.d("MainActivity", location + " ad invalid , aid=" + aid);
            return false;
        }

        public static boolean isApplockAdEnabled() {
            // The rate check runs first, so a device outside the list short-circuits before the
            // enable flag is read.
            return isAdValid("applock") && CloudConfig.getInstance().getBoolean(APPLOCK_ENABLE_KEY);
        }

        public static boolean isPreloadImage() {
            return CloudConfig.getInstance().getBoolean(PRELOAD_IMAGE_KEY);
        }

        public static boolean isResultAdEnabled() {
            return isAdValid("result") && CloudConfig.getInstance().getBoolean(RESULT_ENABLE_KEY);
        }

        public static boolean isResultSponsorPriorityEnabled() {
            return CloudConfig.getInstance().getBoolean(RESULT_SPONSOR_PRIORITY_ENABLE_KEY);
        }

        public static boolean isSponsorEnabled() {
            return CloudConfig.getInstance().getBoolean(SPONSOR_ENABLE_KEY);
        }

        public static boolean isBannerSponsorEnabled() {
            return CloudConfig.getInstance().getBoolean(BANNER_SPONSOR_ENABLE_KEY);
        }

        public static boolean isSponsorApplockEntranceEnabled() {
            return CloudConfig.getInstance().getBoolean(SPONSOR_APPLOCK_ENTRANCE_KEY);
        }
    }

    public static class GuideConfig {
        public static final String RATE_GUIDE_IN_MEDIA_ENABLE_KEY = "rate_guide_in_media_enable";
        public static final String GUIDE_FAST_CHARGER_INSTALL_KEY = "guide_fast_charger_install";
        public static final String GUIDE_FAST_QRSCANNER_KEY = "guide_fast_qrscanner";

        public static boolean isFastChargerGuideEnabled() {
            return CloudConfig.getInstance().getBoolean(GUIDE_FAST_CHARGER_INSTALL_KEY);
        }

        public static boolean isRateGuideInMediaEnabled() {
            return CloudConfig.getInstance().getBoolean(RATE_GUIDE_IN_MEDIA_ENABLE_KEY);
        }
    }
}

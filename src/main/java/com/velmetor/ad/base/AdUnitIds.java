/*
 * Maps numbered ad positions to AdMob and Facebook unit IDs and back, and maps unit IDs to short
 * display names for logs. getAdMobUnitIds feeds AdMobAdLoader, and getUnitId picks the single ID
 * behind a default ad. getUnitPosition reverses both tables but is not a strict inverse, because
 * several positions share one unit.
 */
package com.velmetor.ad.base;

import java.util.ArrayList;

public class AdUnitIds {

    /**
     * Only positions 2 and 3 have their own unit. Positions 1, 4 and 5, and any other number
     * including negatives, fall back to the sponsor unit.
     */
    public static String getUnitId(int positionId) {
        switch (positionId) {
            case AdLoaderPool.POSITION_2:
                return AdMobUnitIds.AB_RESULT_L;
            case AdLoaderPool.POSITION_3:
                return AdMobUnitIds.AB_APPLOCK_L;
        }
        return AdMobUnitIds.AB_SPONSOR_L;
    }


    /**
     * Returns -1 for null or unknown IDs. Because positions 1, 4 and 5 share the sponsor unit,
     * getUnitPosition(getUnitId(4)) gives 1, not 4.
     */
    public static int getUnitPosition(String placementId) {
        if (placementId == null)
            return -1;
        if (placementId.equals(AdMobUnitIds.AB_SPONSOR_L)) {
            return AdLoaderPool.POSITION_1;
        }
        if (placementId.equals(AdMobUnitIds.AB_RESULT_L)) {
            return AdLoaderPool.POSITION_2;
        }
        if (placementId.equals(AdMobUnitIds.AB_APPLOCK_L)) {
            return AdLoaderPool.POSITION_3;
        }
        // Facebook IDs map to positions too. FB_RESULT_H answers 2 even though getFacebookUnitIds
        // also lists it for position 1.
        if (placementId.equals(FacebookUnitIds.FB_RESULT_H)) {
            return AdLoaderPool.POSITION_2;
        }
        if (placementId.equals(FacebookUnitIds.FB_APPLOCK_H)) {
            return AdLoaderPool.POSITION_3;
        }
        if (placementId.equals(FacebookUnitIds.FB_GALLERY_H)) {
            return AdLoaderPool.POSITION_4;
        }
        if (placementId.equals(FacebookUnitIds.FB_UNIT_C)) {
            return AdLoaderPool.POSITION_5;
        }
        return -1;
    }

    public static String getUnitName(String unitId) {
        String unitName = unitId;
        // A switch on a String throws NullPointerException for a null unitId, so callers must pass
        // a non-null ID.
        switch (unitId) {
            case AdMobUnitIds.AB_RESULT_L:
                return "AB_Result_L";
            case AdMobUnitIds.AB_SPONSOR_L:
                return "AB_Sponsor_L";
            case AdMobUnitIds.AB_APPLOCK_L:
                return "AB_Applock_L";
            case AdMobUnitIds.AB_SPONSOR_BANNER:
                // Using break here instead of return gives the same result, because unitName is
                // returned below. Unlisted IDs such as AB_RESULT_VIDEO come back unchanged.
                unitName = "AB_Sponsor_Banner";
                break;
            case AdMobUnitIds.AB_SPONSOR_INTERSTITIAL:
                unitName = "AB_Sponsor_Interstitial";
                break;
            case FacebookUnitIds.FB_RESULT_H:
                return "FB_Result_H";
            case FacebookUnitIds.FB_APPLOCK_H:
                return "FB_Applock_H";
            case FacebookUnitIds.FB_GALLERY_H:
                return "FB_Gallery_H";
        }
        return unitName;
    }
    public static class AdMobUnitIds {
        /**
         * These IDs also serve as AdCacheManager keys and as the tags passed to AdLoadListener
         * callbacks.
         */
        public static final String AB_SPONSOR_L = "ca-app-pub-XXXXXXXXXXXXXXXX/0000000001";
        public static final String AB_RESULT_L = "ca-app-pub-XXXXXXXXXXXXXXXX/0000000002";
        public static final String AB_APPLOCK_L = "ca-app-pub-XXXXXXXXXXXXXXXX/0000000003";
        public static final String AB_RESULT_VIDEO = "ca-app-pub-XXXXXXXXXXXXXXXX/0000000004";
        public static final String AB_SPONSOR_BANNER = "ca-app-pub-XXXXXXXXXXXXXXXX/0000000005";
        public static final String AB_RESULT_INTERSTITIAL = "ca-app-pub-XXXXXXXXXXXXXXXX/0000000006";
        public static final String AB_SPONSOR_INTERSTITIAL = "ca-app-pub-XXXXXXXXXXXXXXXX/0000000007";
        public static final String AB_APPLOCK_INTERSTITIAL = "ca-app-pub-XXXXXXXXXXXXXXXX/0000000008";
        public static final String AB_HOMEPAGE = "ca-app-pub-XXXXXXXXXXXXXXXX/0000000009";


        /**
         * 获取AdMob的广告ID
         *
         * @param positionId {@link AdLoaderPool#POSITION_2}
         */
        public static ArrayList<String> getAdMobUnitIds(int positionId) {
            // A fresh list is built on each call, so callers may modify it. An unknown position
            // leaves it empty, and the loaders then neither find a cached ad nor request one.
            ArrayList<String> ids = new ArrayList<>();
            switch (positionId) {
                case AdLoaderPool.POSITION_1:
                case AdLoaderPool.POSITION_4:
                case AdLoaderPool.POSITION_5:
                    ids.add(AB_SPONSOR_L);
                    break;
                case AdLoaderPool.POSITION_2:
                    ids.add(AB_RESULT_L);
                    break;
                case AdLoaderPool.POSITION_3:
                    ids.add(AB_APPLOCK_L);
                    break;
            }
            return ids;
        }
    }

    public static class FacebookUnitIds {
        public static final String FB_RESULT_H = "YOUR_FB_PLACEMENT_ID_1";
        public static final String FB_GALLERY_H = "YOUR_FB_PLACEMENT_ID_2";
        public static final String FB_UNIT_C = "YOUR_FB_PLACEMENT_ID_3";
        public static final String FB_APPLOCK_H = "YOUR_FB_PLACEMENT_ID_4";

        public static ArrayList<String> getFacebookUnitIds(int positionId) {
            // Positions 1 and 2 share FB_RESULT_H, and any other number gives an empty list.
            ArrayList<String> ids = new ArrayList<>();
            switch (positionId) {
                case AdLoaderPool.POSITION_1:
                case AdLoaderPool.POSITION_2:
                    ids.add(FB_RESULT_H);
                    break;
                case AdLoaderPool.POSITION_3:
                    ids.add(FB_APPLOCK_H);
                    break;
                case AdLoaderPool.POSITION_4:
                    ids.add(FB_GALLERY_H);
                    break;
                case AdLoaderPool.POSITION_5:
                    ids.add(FB_UNIT_C);
                    break;
            }
            return ids;
        }
    }
}

package vip;

import com.base.preference.AppPreferences;

/**
 * VIP state as stored by AppPreferences.VipStatus; the app has no purchase code, so it stays
 * false unless something stores a purchase.
 */
public class VipChecker {

    public static boolean isVip() {
        return AppPreferences.FeatureSettings.VipStatus.isVipPurchased();
    }
}

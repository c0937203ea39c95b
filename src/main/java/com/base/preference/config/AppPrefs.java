package com.base.preference.config;

import com.base.preference.AppPreferences;

/**
 * Short names for the preferences of AppPreferences.FeatureSettings.
 */
public class AppPrefs {
    public static final Notification notification = new Notification();

    public static class Notification {

        /**
         * Notification protection, on until turned off.
         */
        public boolean isEnabled() {
            return AppPreferences.FeatureSettings.NotificationSettings.isProtectEnabled();
        }

        public void setEnabled(boolean enabled) {
            AppPreferences.FeatureSettings.NotificationSettings.setProtectEnabled(enabled);
        }

        /**
         * The settings screen always carries its notification group
         * (SettingsActivity.setupNotificationGroup).
         */
        public boolean isSettingEntryEnabled() {
            return true;
        }

        public void markPaused() {
            AppPreferences.FeatureSettings.NotificationSettings.updateLastVisitTime();
        }
    }
}

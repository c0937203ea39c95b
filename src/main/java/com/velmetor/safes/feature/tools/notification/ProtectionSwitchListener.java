package com.velmetor.safes.feature.tools.notification;

import com.base.preference.config.AppPrefs;

import notification.NotificationHelper;

import settings.SettingItemListener;

/**
 * The master switch: turns protection on or off, shows or hides the app list, and lets the
 * protect process refresh the permanent notification.
 */
public class ProtectionSwitchListener implements SettingItemListener {
    private final NotificationSwitchActivity activity;

    public ProtectionSwitchListener(NotificationSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick() {
    }

    @Override
    public void onSwitchChanged(boolean on) {
        AppPrefs.notification.setEnabled(on);
        activity.updateListVisibility();
        NotificationHelper.sync();
    }
}

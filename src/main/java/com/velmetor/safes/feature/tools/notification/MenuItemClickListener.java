package com.velmetor.safes.feature.tools.notification;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.base.preference.AppPreferences;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.setting.SettingsActivity;

import notification.NotificationHelper;

/**
 * The options menu: 1 and 2 open the settings screen at the notification group's permanent
 * notification or PIN access item (SettingsActivity's GROUP_NOTIFICATION and item ids), 3 edits
 * the permanent notification's title.
 */
public class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    private final NotificationSwitchActivity activity;

    public MenuItemClickListener(NotificationSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
            case 2:
                activity.startActivity(new Intent(activity, SettingsActivity.class)
                        .putExtra(SettingsActivity.TARGET_GROUP_KEY, SettingsActivity.GROUP_NOTIFICATION)
                        .putExtra(SettingsActivity.TARGET_CHILD_KEY, item.getItemId()));
                return true;
            case 3:
                EditDialog dialog = new EditDialog(activity);
                // The stored title holds "0" where the count goes; the user edits it as "#".
                dialog.setTitle(AppPreferences.FeatureSettings.NotificationSettings.getCustomTitle().replaceFirst("0", "#"));
                dialog.setLeftButton(activity.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                dialog.setRightButton(activity.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotificationHelper.sync();
                    }
                });
                dialog.showIn(activity);
                return true;
        }
        return false;
    }
}

package com.velmetor.safes.feature.tools.notification;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * The grant button: opens the system's notification-listener settings; onResume checks the
 * grant when the user comes back.
 */
public class GrantButtonListener implements View.OnClickListener {
    private final NotificationSwitchActivity activity;

    public GrantButtonListener(NotificationSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.permissionRequested = true;
        activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }
}

package com.velmetor.safes.feature.tools.notification;

import android.content.Intent;

import com.pelvivel.base.ui.view.CommonTitleLayout;

/**
 * Title of the hidden-notification list: back leaves, the settings icon opens the switches
 * screen in its place.
 */
public class ListTitleListener implements CommonTitleLayout.TitleActionListener {
    private final PrivateNotificationsActivity activity;

    public ListTitleListener(PrivateNotificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClicked() {
        activity.onBackPressed();
    }

    @Override
    public void onActionClicked(CommonTitleLayout.TitleAction action) {
        activity.startActivity(new Intent(activity, NotificationSwitchActivity.class));
        activity.finish();
    }
}

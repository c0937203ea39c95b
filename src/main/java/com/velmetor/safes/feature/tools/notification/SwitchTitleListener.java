package com.velmetor.safes.feature.tools.notification;

import com.pelvivel.base.ui.view.CommonTitleLayout;

/**
 * Title of the switches screen: back as the back key, the settings icon opens the options menu.
 */
public class SwitchTitleListener implements CommonTitleLayout.TitleActionListener {
    private final NotificationSwitchActivity activity;

    public SwitchTitleListener(NotificationSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClicked() {
        activity.onBackPressed();
    }

    @Override
    public void onActionClicked(CommonTitleLayout.TitleAction action) {
        activity.showOptionsMenu();
    }
}

package com.velmetor.safes.feature.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.commons.BaseActivity;
import com.pelvivel.base.ui.view.CommonTitleLayout;
import com.velmetor.safes.R;
import com.velmetor.safes.dialog.ExitAdDialog;
import com.velmetor.safes.feature.clean.PrivacyCleanActivity;
import com.velmetor.safes.feature.tools.base.PrivacyToolsActivity;
import com.velmetor.safes.feature.tools.notification.PrivateNotificationsActivity;

/**
 * The home screen, opened by the PIN screens once the PIN is right or set. Its title button
 * opens the left drawer; its entries open the privacy scan, the tools and the hidden
 * notifications.
 */
public class MainActivity extends BaseActivity {
    private NavDrawerController navDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        navDrawer = new NavDrawerController(this);
        navDrawer.setupDrawer();
        CommonTitleLayout titleLayout = findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.app_name));
        titleLayout.setOnTitleClickListener(new CommonTitleLayout.TitleActionListener() {
            @Override
            public void onBackClicked() {
                navDrawer.openDrawer();
            }

            @Override
            public void onActionClicked(CommonTitleLayout.TitleAction action) {
            }
        });
        openOnClick(R.id.main_privacy_clean, PrivacyCleanActivity.class);
        openOnClick(R.id.main_tools, PrivacyToolsActivity.class);
        openOnClick(R.id.main_notifications, PrivateNotificationsActivity.class);
    }

    private void openOnClick(int viewId, final Class<?> screen) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    /**
     * Back closes the drawer when it is open, else asks whether to leave the app.
     */
    @Override
    public void onBackPressed() {
        if (!navDrawer.closeDrawerIfOpen()) {
            new ExitAdDialog(this).showExitDialog();
        }
    }
}

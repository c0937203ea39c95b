package com.velmetor.safes.feature.main;

import android.os.Bundle;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.base.commons.BaseActivity;
import com.pelvivel.base.ui.view.CommonTitleLayout;
import com.velmetor.safes.R;
import com.velmetor.safes.dialog.ExitAdDialog;

/**
 * The home screen, opened by the PIN screens once the PIN is right or set. Its title button
 * opens the left drawer.
 */
public class MainActivity extends BaseActivity {
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        CommonTitleLayout titleLayout = (CommonTitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.app_name));
        titleLayout.setOnTitleClickListener(new CommonTitleLayout.TitleActionListener() {
            @Override
            public void onBackClicked() {
                drawerLayout.openDrawer(GravityCompat.START);
            }

            @Override
            public void onActionClicked(CommonTitleLayout.TitleAction action) {
            }
        });
    }

    /**
     * Back closes the drawer when it is open, else asks whether to leave the app.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            new ExitAdDialog(this).showExitDialog();
        }
    }
}

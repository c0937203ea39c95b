package com.velmetor.safes.feature.selfprotect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.base.commons.CommonTitleActivity;
import com.quaroza.baselib.utils.AppPackageUtils;
import com.quaroza.baselib.utils.MarketUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.setting.SettingsActivity;
import com.pelvivel.base.ui.view.BottomButtonLayout;
import com.pelvivel.base.ui.view.CommonTitleLayout;

/**
 * Screen for hiding the app's launcher entry. The hide action is offered only once the package
 * com.quaroza.magichat is installed.
 */
public class HideSelfActivity extends CommonTitleActivity {
    private boolean magicHatInstalled = false;
    private boolean selfIconHidden = false;

    private BottomButtonLayout bottomButton;
    private ImageView magicHatIcon;
    private ImageView selfIcon;

    /**
     * Re-reads both states and sets the button label. It does nothing until onCreate has bound
     * both check icons. selfIconHidden is true when the launcher entry is disabled, so "Disable"
     * shows only when the entry is hidden and com.quaroza.magichat is present.
     */
    private void refreshState() {
        if (magicHatIcon != null && selfIcon != null) {
            if (AppPackageUtils.isPackageInstalled(this, "com.quaroza.magichat")) {
                magicHatIcon.setVisibility(View.VISIBLE);
                magicHatInstalled = true;
            } else {
                magicHatIcon.setVisibility(View.INVISIBLE);
                magicHatInstalled = false;
            }
            if (SelfIconManager.isSelfIconHidden()) {
                selfIcon.setVisibility(View.VISIBLE);
                selfIconHidden = true;
            } else {
                selfIcon.setVisibility(View.INVISIBLE);
                selfIconHidden = false;
            }
            if (magicHatInstalled && selfIconHidden) {
                // Disable button
                bottomButton.setVisibility(View.VISIBLE);
                bottomButton.setSingleButtonText(getString(R.string.common_disable));
                findViewById(R.id.bottom_desc).setVisibility(View.GONE);
            } else {
                // Enable button
                bottomButton.setVisibility(View.VISIBLE);
                bottomButton.setSingleButtonText(getString(R.string.common_enable));
                findViewById(R.id.bottom_desc).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hide_self);

        setupTitle(getString(R.string.menu_title_hide_icon), new CommonTitleLayout.TitleActionListener() {
            @Override
            public void onBackClicked() {
                finish();
            }

            @Override
            public void onActionClicked(CommonTitleLayout.TitleAction action) {

            }
        });

        bottomButton = findViewById(R.id.bottom_button_layout);
        bottomButton.setSingleButtonText(getString(R.string.common_enable));
        bottomButton.switchToSingle();
        bottomButton.switchSingleStyle(false);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three branches run as steps in order: install com.quaroza.magichat from the
                // market, then disable the launcher entry, then open settings at group 3, child 0.
                if (!magicHatInstalled) {
                    MarketUtils.openMarket(HideSelfActivity.this, "com.quaroza.magichat",
                            "&referrer=utm_medium%3Dreferral%26utm_source%3Dpm%26utm_campaign%3Drecommend");
                } else if (!selfIconHidden) {
                    // Should auto hide
                    SelfIconManager.disableSelfIcon();
                    // The state is read again 2 seconds later, not at once. The no-argument
                    // Handler binds to this click callback's main looper, so refreshState runs on
                    // the UI thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshState();
                        }
                    }, 2000);
                } else {
                    // Navigate to setting item
                    Intent intent = new Intent(HideSelfActivity.this, SettingsActivity.class);
                    intent.putExtra(SettingsActivity.TARGET_GROUP_KEY, SettingsActivity.GROUP_SELF_HIDDEN);
                    intent.putExtra(SettingsActivity.TARGET_CHILD_KEY, 0);
                    startActivity(intent);
                }
            }
        });

        magicHatIcon = findViewById(R.id.item1_checked);
        selfIcon = findViewById(R.id.item2_checked);
        // Also called from onResume, so the labels update after returning from the market or from
        // settings.
        refreshState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshState();
    }
}

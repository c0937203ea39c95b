/*
 * Builds a shorter settings screen with three SettingGroupLayout sections (PIN, app lock, general)
 * and no row marking or scrolling. onCreate binds the title bar and group views, then
 * setupAllGroups fills them in a fixed order. Each row's listener starts another activity or opens
 * the market's rate page. The single app-lock row forwards to SettingsActivity with GROUP_APPLOCK
 * and child 1 instead of showing its own dialog, so the unlock-type choice itself lives only in
 * SettingsActivity.
 */
package com.velmetor.safes.feature.setting;

import android.content.Intent;
import android.os.Bundle;

import com.base.commons.BaseActivity;
import com.quaroza.baselib.utils.MarketUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.main.SecurityQAActivity;
import com.velmetor.safes.feature.main.SponsorActivity;
import com.velmetor.safes.feature.pin.activity.SetNewPinActivity;
import com.velmetor.safes.feature.setting.feedback.FeedbackActivity;
import com.velmetor.safes.feature.setting.view.SettingGroupLayout;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import settings.SettingItem;
import settings.SettingItemListener;

public class SubSettingsActivity extends BaseActivity
{

    /**
     * Int extra that onCreate reads into settingType, defaulting to 0 when absent.
     */
    public static final String SETTING_TYPE_KEY = "setting_type";


    private CommonTitleLayout titleLayout;

    private SettingGroupLayout pinGroup;

    private SettingGroupLayout applockGroup;

    private SettingGroupLayout generalGroup;

    private int settingType;



    /**
     * Only the unlock-type row is offered here; it passes false as its last argument, like every
     * row on this screen, so nothing is marked.
     */
    private void setupAppLockGroup()
    {
        applockGroup.setTitle(getString(R.string.feature_app_lock_title));
        applockGroup.addItem(new SettingItem(1
                , getString(R.string.setting_app_lock_auto_lock_title)
                , getString(R.string.setting_app_lock_auto_lock_desc), 0, new SettingItemListener()
                {
                    @Override
                    public void onItemClick()
                    {
                        // The full settings screen, scrolled to its app-lock group with this row
                        // marked, offers the choice.
                        Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                        intent.putExtra(SettingsActivity.TARGET_GROUP_KEY, SettingsActivity.GROUP_APPLOCK);
                        intent.putExtra(SettingsActivity.TARGET_CHILD_KEY, 1);
                        // The new SettingsActivity builds all its groups and then posts the scroll
                        // to the app-lock group, because its target child is not -1.
                        startActivity(intent);

                    }

                    @Override
                    public void onSwitchChanged(boolean on)
                    {

                    }
                }, false));
    }

    /**
     * The same four entries as the full screen's general group. Here About comes before Support
     * us, and no sponsor show or click events are recorded.
     */
    private void setupGeneralGroup()
    {
        generalGroup.setTitle(getString(R.string.other_setting_category));
        generalGroup.addItem(new SettingItem(1, getString(R.string.setting_rate), "", 0, new SettingItemListener()
        {
            @Override
            public void onItemClick()
            {
                MarketUtils.openRatePage(SubSettingsActivity.this);
            }

            @Override
            public void onSwitchChanged(boolean on)
            {

            }
        },false));
        generalGroup.addItem(new SettingItem(2, getString(R.string.setting_feedback), "", 0, new SettingItemListener()
        {
            @Override
            public void onItemClick()
            {
                Intent intent = new Intent(getApplicationContext(), FeedbackActivity.class);
                startActivity(intent);
            }

            @Override
            public void onSwitchChanged(boolean on)
            {

            }
        },false));
        generalGroup.addItem(new SettingItem(3, getString(R.string.setting_about), "", 0, new SettingItemListener()
        {
            @Override
            public void onItemClick()
            {
                Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(intent);
            }

            @Override
            public void onSwitchChanged(boolean on)
            {

            }
        },false));
        generalGroup.addItem(new SettingItem(4, getString(R.string.setting_support_us), "", 0, new SettingItemListener()
        {
            @Override
            public void onItemClick()
            {
                Intent intent = new Intent(getApplicationContext(), SponsorActivity.class);
                startActivity(intent);
            }

            @Override
            public void onSwitchChanged(boolean on)
            {

            }
        },false));
    }


    /**
     * Only change PIN and the security question are offered; the lock-type choice exists only on
     * the full settings screen.
     */
    private void setupPinGroup()
    {
        pinGroup.setTitle(getString(R.string.password_setting_category));
        pinGroup.addItem(new SettingItem(1, getString(R.string.setting_change_psd), "", 0, new SettingItemListener()
        {
            @Override
            public void onItemClick()
            {
                Intent intent = new Intent(getApplicationContext(), SetNewPinActivity.class);
                startActivity(intent);
            }

            @Override
            public void onSwitchChanged(boolean on)
            {

            }
        }, false));

        pinGroup.addItem(new SettingItem(2, getString(R.string.setting_security_question), "", 0, new SettingItemListener()
        {
            @Override
            public void onItemClick()
            {
                Intent intent = new Intent(getApplicationContext(), SecurityQAActivity.class);
                intent.putExtra(SecurityQAActivity.EXTRA_TYPE, SecurityQAActivity.TYPE_SET);
                startActivity(intent);
            }

            @Override
            public void onSwitchChanged(boolean on)
            {

            }
        }, false));

    }

    /**
     * Must run after onCreate assigns the group fields, because each setup method dereferences its
     * group; the call order sets the order of titles and rows only within each group.
     */
    private void setupAllGroups()
    {
        setupPinGroup();
        setupAppLockGroup();
        setupGeneralGroup();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_setting_activity_layout);
        // Setting the content view first is required, because every findViewById below looks up
        // views from that layout.
        settingType = getIntent().getIntExtra(SETTING_TYPE_KEY, 0);

        titleLayout = findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.setting));
        titleLayout.setOnTitleClickListener(new CommonTitleLayout.TitleActionListener() {
            @Override
            public void onBackClicked() {
                SubSettingsActivity.this.finish();
            }

            @Override
            public void onActionClicked(CommonTitleLayout.TitleAction action) {

            }
        });

        pinGroup = findViewById(R.id.setting_pin_group);
        applockGroup = findViewById(R.id.setting_applock_group);
        generalGroup = findViewById(R.id.setting_general_group);

        // Runs once per onCreate, after all three group fields are bound.
        setupAllGroups();
    }


}

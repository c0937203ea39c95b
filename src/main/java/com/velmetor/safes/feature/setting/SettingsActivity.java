/*
 * Builds the main settings screen from five SettingGroupLayout sections (PIN, app lock,
 * notification, self-protection, general). When the intent names a target group and child, it
 * marks that row and scrolls to its group. onCreate binds the views, reads both extras (default
 * -1, meaning no target) and hands them to openTargetGroup. That method calls every group's setup
 * method exactly once, passing the child only to the targeted group. Rows are SettingItem objects
 * whose listeners write straight to AppPreferences, start other activities or open choice dialogs.
 * Scrolling is posted to a Handler so positions are measured after layout.
 */
package com.velmetor.safes.feature.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.base.commons.BaseActivity;
import com.base.google.config.RemoteConfigDefaults;
import com.base.preference.AppPreferences;
import com.quaroza.baselib.utils.AppPackageUtils;
import com.quaroza.baselib.utils.Logger;
import com.quaroza.baselib.utils.MarketUtils;
import com.velmetor.ad.base.AdLoaderPool;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.applock.AccessibilityHelper;
import com.velmetor.safes.feature.main.SecurityQAActivity;
import com.velmetor.safes.feature.main.SponsorActivity;
import com.velmetor.safes.feature.pin.activity.BasePinActivity;
import com.velmetor.safes.feature.pin.activity.SetNewPinActivity;
import com.velmetor.safes.feature.selfprotect.SelfIconManager;
import com.velmetor.safes.feature.setting.feedback.FeedbackActivity;
import com.velmetor.safes.feature.setting.view.SettingGroupLayout;
import com.velmetor.utils.AnalyticsHelper;
import com.velmetor.utils.FingerprintHelper;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import notification.NotificationHelper;
import notification.NotificationIds;

import settings.SettingItem;
import settings.SettingItemListener;

public class SettingsActivity extends BaseActivity
{

    /**
     * Values for TARGET_GROUP_KEY; openTargetGroup compares the extra against these, and any other
     * value, such as the default -1, targets no group.
     */
    public static final int GROUP_PIN = 0;

    public static final int GROUP_APPLOCK = 1;

    public static final int GROUP_NOTIFICATION = 2;

    public static final int GROUP_SELF_HIDDEN = 3;

    /**
     * Int extra keys read once in onCreate, both defaulting to -1 when absent. For example,
     * GROUP_APPLOCK with child 1 marks the app-lock group's first row and scrolls to that group.
     */
    public static final String TARGET_GROUP_KEY = "target_group";

    public static final String TARGET_CHILD_KEY = "target_child";

    private CommonTitleLayout titleLayout;

    private SettingGroupLayout pinGroup;

    private SettingGroupLayout applockGroup;

    private SettingGroupLayout notificationGroup;

    private SettingGroupLayout selfHiddenGroup;

    private SettingGroupLayout generalGroup;

    /**
     * When true, the next onResume re-reads the accessibility service state into the app-lock
     * group and then clears this flag.
     */
    private boolean waitingForAccessGrant = false;

    /**
     * Scroll container of the groups; its screen position is the reference in getScreenY, and
     * scrollTo on it brings a targeted group to the top.
     */
    private ScrollView scrollView;

    /**
     * Gives the view's top edge below the scroll view's top, in screen coordinates, so the scroll
     * view can scroll to it. This is only meaningful after layout, which is why callers call it
     * from a posted Runnable.
     */
    private int getScreenY(View v)
    {
        // Both positions are taken on screen, so the window's own offset cancels out. For example,
        // a group at screen y 900 inside a scroll view starting at y 200 gives 700. While the
        // scroll view is still at scroll 0, as right after onCreate, this equals the group's
        // offset in the content, which is what scrollTo expects.
        final int[] location = new int[2];
        v.getLocationOnScreen(location);
        final int[] scrollLoc = new int[2];
        scrollView.getLocationOnScreen(scrollLoc);
        return location[1] - scrollLoc[1];
    }

    /**
     * Only the targeted group receives childId; the others get -1, so none of their rows is marked
     * and none of them posts a scroll task. The general group takes no target and is always built
     * plain.
     */
    private void openTargetGroup(int targetGroup, int childId)
    {
        if(targetGroup == GROUP_PIN)
        {
            setupPinGroup(childId);
        }
        else
        {
            setupPinGroup(-1);
        }

        if(targetGroup == GROUP_APPLOCK)
        {
            setupAppLockGroup(childId);
        }
        else
        {
            setupAppLockGroup(-1);
        }

        if(targetGroup == GROUP_NOTIFICATION)
        {
            setupNotificationGroup(childId);
        }
        else
        {
            setupNotificationGroup(-1);
        }

        if(targetGroup == GROUP_SELF_HIDDEN)
        {
            setupSelfHiddenGroup(childId);
        }
        else
        {
            setupSelfHiddenGroup(-1);
        }


        setupGeneralGroup();
    }

    /**
     * Single-choice list of the two unlock types, preselected with the stored app-lock type used
     * directly as the list index (0 for the first label, 1 for the second).
     */
    private void showUnlockTypeDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.feature_app_lock_unlock_type));



        builder.setSingleChoiceItems(new CharSequence[]{
                        getString(R.string.feature_app_lock_unlock_type1)
                        ,getString(R.string.feature_app_lock_unlock_type2)
                }, AppPreferences.FeatureSettings.AppLockSettings.getAppLockType()
                , new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The choice is saved as soon as it is tapped, so the OK button only
                        // closes the dialog and nothing restores the previous value.
                        AppPreferences.FeatureSettings.AppLockSettings.setAppLockType(which);
                    }
                });

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                });

        // Skips showing once the activity is finishing, since the dialog needs this activity's
        // window; the other dialogs use the same guard.
        if(!isFinishing())
        {
            builder.show();
        }
    }

    /**
     * Lets the user pick PIN or pattern input, preselected from the stored PIN UI type. Tapping an
     * option writes no preference here; it opens SetNewPinActivity with the matching UI type and
     * records which one was picked.
     */
    private void showLockTypeDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.feature_setting_choose_lock_type));
        builder.setSingleChoiceItems(new CharSequence[]{
                        getString(R.string.feature_setting_choose_lock_type_pin)
                        ,getString(R.string.feature_setting_choose_lock_type_pattern)
                }, AppPreferences.FeatureSettings.SecuritySettings.getPinUiType()
                , new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // which is the list position: 0 is the PIN label, 1 the pattern label. The
                        // dialog has no buttons, and this listener does not dismiss it.
                        switch(which)
                        {
                            case 0:{
                                Intent intent = new Intent(getApplicationContext(), SetNewPinActivity.class);
                                intent.putExtra(BasePinActivity.EXTRA_PIN_UI_TYPE, BasePinActivity.PIN_UI_TYPE_NUMBER);
                                startActivity(intent);
                                AnalyticsHelper.getInstance().recordEvent(
                                        "feature",
                                        "lock_type",
                                        "number");
                            }
                            break;

                            case 1:{
                                Intent intent = new Intent(getApplicationContext(), SetNewPinActivity.class);
                                intent.putExtra(BasePinActivity.EXTRA_PIN_UI_TYPE, BasePinActivity.PIN_UI_TYPE_PATTERN);
                                startActivity(intent);
                                AnalyticsHelper.getInstance().recordEvent(
                                        "feature",
                                        "lock_type",
                                        "pattern");
                            }
                            break;
                        }
                    }
                });

        if(!isFinishing())
        {
            builder.show();
        }
    }

    /**
     * Row 1 opens the unlock-type dialog. Row 2, a fingerprint switch, is added only when
     * FingerprintHelper reports fingerprint available, so targetChild 2 marks nothing on devices
     * without it. The fourth SettingItem argument is 1 when the stored preference is on, 2 when it
     * is off, and 0 for rows without a switch. The last argument is true only for the row matching
     * targetChild.
     */
    private void setupAppLockGroup(int targetChild)
    {
        applockGroup.setTitle(getString(R.string.feature_app_lock_title));
        applockGroup.addItem(new SettingItem(1
                , getString(R.string.setting_app_lock_auto_lock_title)
                , getString(R.string.setting_app_lock_auto_lock_desc), 0, new SettingItemListener()
                {
                    @Override
                    public void onItemClick()
                    {
                        showUnlockTypeDialog();
                    }

                    @Override
                    public void onSwitchChanged(boolean on)
                    {

                    }
                }, targetChild == 1));
        boolean isAccMode = AccessibilityHelper.isAccessibilityServiceEnabled(this);
        boolean isForUser = AppPreferences.FeatureSettings.AppLockSettings.isAccModeUser();
        if(FingerprintHelper.getInstance().checkFingerprintAvailable(this))
        {
            applockGroup.addItem(new SettingItem(2
                    , getString(R.string.feature_app_lock_fingerprint)
                    , ""
                , AppPreferences.FeatureSettings.AppLockSettings.isFingerPrintUnlock()
                    ? 1 : 2
                    , new SettingItemListener()
            {
                @Override
                public void onItemClick()
                {

                }

                @Override
                public void onSwitchChanged(boolean on)
                {
                    // The switch writes straight to the preference with no further check.
                    AppPreferences.FeatureSettings.AppLockSettings.setFingerPrintUnlock(on);
                }
            }, targetChild == 2));
        }
        // Any target other than -1 scrolls, even a child id with no matching row. Posting defers
        // the measurement until after the first layout pass, when getLocationOnScreen returns real
        // positions.
        if(targetChild != -1)
        {
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    final int locY = getScreenY(applockGroup);
                    scrollView.scrollTo(0, locY);
                }
            });
        }
    }

    /**
     * Four plain rows: rate, feedback, sponsor and about. None of them can be targeted, so each
     * passes false.
     */
    private void setupGeneralGroup()
    {
        generalGroup.setTitle(getString(R.string.other_setting_category));
        generalGroup.addItem(new SettingItem(1, getString(R.string.setting_rate), "", 0, new SettingItemListener()
        {
            @Override
            public void onItemClick()
            {
                MarketUtils.openRatePage(SettingsActivity.this);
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

        generalGroup.addItem(new SettingItem(3, getString(R.string.setting_support_us), "", 0, new SettingItemListener()
        {
            @Override
            public void onItemClick()
            {
                Intent intent = new Intent(getApplicationContext(), SponsorActivity.class);
                startActivity(intent);

                AnalyticsHelper.getInstance().recordEvent(
                        "feature",
                        "sponsor_enter_click",
                        "setting");
            }

            @Override
            public void onSwitchChanged(boolean on)
            {

            }
        },false));
        // Counts an impression of the sponsor row each time this group is built, that is on every
        // onCreate, separately from the click event above.
        AnalyticsHelper.getInstance().recordEvent(
                "feature",
                "sponsor_enter_show",
                "setting");

        generalGroup.addItem(new SettingItem(4, getString(R.string.setting_about), "", 0, new SettingItemListener()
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
    }

    /**
     * Unlike the other groups, this one is made visible explicitly before its two switch rows are
     * added.
     */
    private void setupNotificationGroup(int targetChild)
    {
        notificationGroup.setVisibility(View.VISIBLE);
        notificationGroup.setTitle(getString(R.string.feature_notification_protect_title));
        notificationGroup.addItem(new SettingItem(1
                , getString(R.string.setting_notification_permanent_switch_title)
                , getString(R.string.setting_notification_permanent_switch_desc)
                , AppPreferences.FeatureSettings.NotificationSettings.isPermanentService()
                ? 1 : 2
                , new SettingItemListener()
        {
            @Override
            public void onItemClick()
            {

            }

            @Override
            public void onSwitchChanged(boolean on)
            {
                AppPreferences.FeatureSettings.NotificationSettings.setPermanentService(on);
                if(on)
                {
                    AnalyticsHelper.getInstance().recordEvent(
                            "feature",
                            "setting_notify_permanent",
                            "ON");
                }
                else
                {
                    AnalyticsHelper.getInstance().recordEvent(
                            "feature",
                            "setting_notify_permanent",
                            "OFF");
                    // Turning the permanent service off also removes its notification at once.
                    // Turning it on only stores the preference; nothing is posted from here.
                    NotificationHelper.cancel(NotificationIds.PERMANENT);
                }
            }
        }, targetChild == 1));
        notificationGroup.addItem(new SettingItem(2, getString(R.string
                .setting_notification_pin_access_switch_title)
                ,getString(R.string.setting_notification_pin_access_switch_desc),
                AppPreferences.FeatureSettings.NotificationSettings
                        .isPinAccess() ? 1 : 2, new SettingItemListener()
        {
            @Override
            public void onItemClick()
            {

            }

            @Override
            public void onSwitchChanged(boolean on)
            {
                // A single event name carries the new state as ON or OFF, recorded before the
                // preference is written.
                AnalyticsHelper.getInstance().recordEvent(
                        "feature",
                        "setting_notify_pin", on ? "ON" : "OFF");
                AppPreferences.FeatureSettings.NotificationSettings.setPinAccess(on);
            }
        }, targetChild == 2));
        if(targetChild != -1)
        {
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Only this scroll task checks its group for null before measuring.
                    if (notificationGroup != null)
                    {
                        final int locY = getScreenY(notificationGroup);
                        scrollView.scrollTo(0, locY);
                    }
                }
            });
        }
    }


    /**
     * Three rows: change PIN, choose lock type and security question. This group posts no scroll
     * task, so targeting it only marks the row.
     */
    private void setupPinGroup(int targetChild)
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
        }, targetChild == 1));
        // The description shows the current input type: the pattern label when the stored type
        // equals PIN_UI_TYPE_PATTERN, otherwise the PIN label. It is computed once at setup, and
        // nothing in this class refreshes it after returning from SetNewPinActivity.
        pinGroup.addItem(new SettingItem(2, getString(R.string.feature_setting_choose_lock_type)
                , AppPreferences.FeatureSettings.SecuritySettings.getPinUiType() == BasePinActivity.PIN_UI_TYPE_PATTERN ?
                getString(R.string.feature_setting_choose_lock_type_pattern):
                getString(R.string.feature_setting_choose_lock_type_pin)
                , 0, new SettingItemListener()
        {
            @Override
            public void onItemClick()
            {
                showLockTypeDialog();
            }

            @Override
            public void onSwitchChanged(boolean on)
            {

            }
        }, targetChild == 2));

        pinGroup.addItem(new SettingItem(3, getString(R.string.setting_security_question), "", 0, new SettingItemListener()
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
        }, targetChild == 3));
    }

    /**
     * A single switch row whose state follows SelfIconManager.isSelfIconHidden(): 1 while hidden,
     * 2 while shown. The row is marked when targetChild is 0.
     */
    private void setupSelfHiddenGroup(int targetChild)
    {
        selfHiddenGroup.setTitle(getString(R.string.feature_setting_advance_protection));

        selfHiddenGroup.addItem(new SettingItem(1, getString(R.string.feature_setting_advance_protection_hide_icon), getString(R.string.feature_setting_advance_protection_hide_icon_desc), SelfIconManager.isSelfIconHidden() ? 1 : 2, new SettingItemListener()
        {
            @Override
            public void onItemClick()
            {
            }

            @Override
            public void onSwitchChanged(boolean on)
            {
                if(on)
                {
                    // Hiding the icon is allowed only while the "com.quaroza.magichat" package is
                    // installed.
                    if(AppPackageUtils.isPackageInstalled(SettingsActivity.this,
                            "com.quaroza.magichat"))
                    {
                        // Hiding takes effect immediately and is confirmed with a long toast.
                        SelfIconManager.disableSelfIcon();
                        Toast.makeText(SettingsActivity.this, R.string.feature_setting_advance_protection_hide_icon_enabled, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // helper app missing: reset the switch and offer to install it
                        selfHiddenGroup.updateItem(1, "", "", 2);
                        showHideIconNoticeDialog();
                    }
                }
                else
                {
                    // Showing the icon again needs no package check.
                    SelfIconManager.enableSelfIcon();
                    Toast.makeText(SettingsActivity.this, R.string.feature_setting_advance_protection_hide_icon_disabled, Toast.LENGTH_LONG).show();
                }
            }
        }, targetChild == 0));

        if(targetChild != -1)
        {
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    final int locY = getScreenY(selfHiddenGroup);
                    scrollView.scrollTo(0, locY);
                }
            });
        }
    }

    /**
     * Explains that the helper package is needed. OK opens its market page and Cancel only closes
     * the dialog. In both cases the caller has already reset the switch to off.
     */
    private void showHideIconNoticeDialog()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.importance_notice));
        builder.setMessage(getString(R.string.feature_setting_hide_icon_content));

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int which)
            {
                MarketUtils.openMarket(SettingsActivity.this, "com.quaroza.magichat", "");
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int which)
            {
            }
        });

        if(!isFinishing())
        {
            builder.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Order matters: the layout must be set and every group view found before openTargetGroup,
     * because the setup methods use those fields and the posted scroll tasks read scrollView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_activity_layout);
        // Missing extras give -1, which openTargetGroup treats as no target for both group and
        // child.
        final int targetGroup = getIntent().getIntExtra(TARGET_GROUP_KEY, -1);
        final int targetChild = getIntent().getIntExtra(TARGET_CHILD_KEY, -1);

        scrollView = findViewById(R.id.setting_layout);
        titleLayout = findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.setting));
        titleLayout.setOnTitleClickListener(new CommonTitleLayout.TitleActionListener() {
            @Override
            public void onBackClicked() {
                SettingsActivity.this.finish();
            }

            @Override
            public void onActionClicked(CommonTitleLayout.TitleAction action) {

            }
        });

        pinGroup = findViewById(R.id.setting_pin_group);
        applockGroup = findViewById(R.id.setting_applock_group);
        notificationGroup = findViewById(R.id.setting_notification_group);
        selfHiddenGroup = findViewById(R.id.setting_self_hidden_group);
        generalGroup = findViewById(R.id.setting_general_group);

        openTargetGroup(targetGroup, targetChild);

        // Preloads the ad for POSITION_1 only when remote config enables sponsorship, after the
        // screen is built.
        if (RemoteConfigDefaults.AdsConfig.isSponsorEnabled())
        {
            AdLoaderPool.getInstance().preloadAd(AdLoaderPool.POSITION_1);
        }
    }

    /**
     * The check runs before super.onResume. When the flag is set, the app-lock row with id 3 is
     * updated to 1 if the accessibility service is now enabled and to 2 otherwise. The flag is
     * then cleared, so later resumes skip this.
     */
    @Override
    protected void onResume()
    {
        if(waitingForAccessGrant)
        {
            final boolean accMode = AccessibilityHelper.isAccessibilityServiceEnabled(this);
            applockGroup.updateItem(3, "", "", accMode ? 1 : 2);

            waitingForAccessGrant = false;
            Logger.log("AppLock", "ACC grant result "+accMode);
        }

        super.onResume();
    }
}

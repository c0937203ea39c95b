/*
 * Screen for switching the notification privacy feature on or off and listing apps for it.
 * onCreate builds the master switch from AppPrefs.notification and binds NotificationService
 * through IpcServiceConnector. If notification access is not granted, it swaps the data layout for
 * a permission layout with an enable button. onResume swaps back once the grant is seen. initList
 * hands the current service field to a NotificationScanner and an AppListAdapter, then scans apps
 * on an AppScanThread. The binding made in onCreate is released in onDestroy.
 */
package com.velmetor.safes.feature.tools.notification;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.base.commons.CommonTitleActivity;
import com.base.preference.config.AppPrefs;
import com.velmetor.safes.R;
import com.velmetor.safes.ipc.IpcServiceConnector;
import com.velmetor.safes.service.remote.NotificationService;
import com.velmetor.safes.feature.setting.view.SettingChildCard;
import com.pelvivel.base.ui.view.BottomButtonLayout;

import java.util.ArrayList;

import app.model.AppInfo;
import notification.NotificationHelper;
import settings.SettingItem;

/**
 * 通知栏隐私
 */
public class NotificationSwitchActivity extends CommonTitleActivity {
    ListView listView;
    AppListAdapter adapter;
    /**
     * Backing list passed to AppListAdapter in initList, so the adapter and the scan work over
     * this same instance.
     */
    ArrayList<AppInfo> items = new ArrayList<>();
    NotificationScanner appScanner;
    private IpcServiceConnector connector = new IpcServiceConnector();
    NotificationService service;
    private static final long ANIMATION_DURATION = 200;
    PopupMenu optionsMenu;
    private RelativeLayout permissionLayout;
    private RelativeLayout dataLayout;
    long startTime;
    private BottomButtonLayout bottomButtons;
    private SettingChildCard totalSwitch;
    /**
     * Read and cleared only in onResume, which re-checks permission only while this is true.
     */
    boolean permissionRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting_layout);
        // elapsedRealtime is monotonic, so intervals measured from this value ignore wall-clock
        // changes.
        startTime = SystemClock.elapsedRealtime();
        configActionBar(getString(R.string.feature_notification_protect_title), new SwitchTitleListener(this));
        initHomeActionbar(R.drawable.ic_home_setting);
        listView = (ListView) findViewById(R.id.data_listview);
        listView.setDivider(null);
        permissionLayout = (RelativeLayout) findViewById(R.id.grant_permission_layout);
        dataLayout = (RelativeLayout) findViewById(R.id.notification_data_layout);
        bottomButtons = (BottomButtonLayout) findViewById(R.id.bottom_button_layout);
        totalSwitch = (SettingChildCard) findViewById(R.id.total_switch);
        // switch state: 1 when the feature is enabled, 2 otherwise
        SettingItem switchItem = new SettingItem(0,
                getString(R.string.feature_notification_protect_title), null,
                AppPrefs.notification.isEnabled() ? 1 : 2,
                new ProtectionSwitchListener(this), false);
        totalSwitch.setContent(switchItem);
        // One popup is kept for the activity's life and refilled on each showOptionsMenu call.
        optionsMenu = new PopupMenu(this, getMenuAnchor());
        registerService();
        // Without access, the home icon is removed (0), the title changes and a single enable
        // button is shown; the list stays hidden under the permission layout.
        if (!PermissionChecker.isGranted(this)) {
            NotificationHelper.sync();
            dataLayout.setVisibility(View.GONE);
            permissionLayout.setVisibility(View.VISIBLE);
            initHomeActionbar(0);
            configActionBar(getString(R.string.feature_notification_permission_title));
            bottomButtons.setSingleButtonText(getString(R.string.common_enable));
            bottomButtons.show();
            bottomButtons.setLoading(false);
            bottomButtons.setOnClickListener(new GrantButtonListener(this));
        }
        // Runs in both branches, so the list follows the feature flag even while the permission
        // layout covers it.
        updateListVisibility();
    }

    final void updateListVisibility() {
        if (AppPrefs.notification.isEnabled()) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (permissionRequested) {
            // Cleared before the check so the toast and layout swap happen once per request. If
            // access is still missing, the screen keeps the permission layout and waits for a new
            // request.
            permissionRequested = false;
            if (PermissionChecker.isGranted(this)) {
                dataLayout.setVisibility(View.VISIBLE);
                permissionLayout.setVisibility(View.GONE);
                updateListVisibility();
                initHomeActionbar(R.drawable.ic_home_setting);
                configActionBar(getString(R.string.feature_notification_protect_title));
                NotificationHelper.sync();
                Toast.makeText(this,
                        getString(R.string.feature_notification_open_pin_tips),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Dismisses and clears before re-adding, so repeated calls never stack duplicate items; the
     * three entries get ids and orders 1, 2, 3. Nothing is shown once the activity is finishing.
     */
    void showOptionsMenu() {
        if (optionsMenu != null) {
            optionsMenu.dismiss();
            Menu menu = optionsMenu.getMenu();
            menu.clear();
            menu.add(Menu.NONE, 1, 1,
                    getString(R.string.setting_notification_permanent_switch_title));
            menu.add(Menu.NONE, 2, 2,
                    getString(R.string.setting_notification_pin_access_switch_title));
            menu.add(Menu.NONE, 3, 3,
                    getString(R.string.setting_notification_custom_title));
            optionsMenu.setOnMenuItemClickListener(new MenuItemClickListener(this));
            if (!isFinishing()) {
                optionsMenu.show();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // With permission granted and the feature on, go back to the notification list.
        if (PermissionChecker.isGranted(this)) {
            boolean isEnabled = AppPrefs.notification.isEnabled();
            if (isEnabled) {
                startActivity(new Intent(this, PrivateNotificationsActivity.class));
                // Finishing here keeps this screen from remaining under the list after the switch.
                finish();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterService();
        if (optionsMenu != null) {
            optionsMenu.dismiss();
        }
    }

    void initList() {
        // Uses the service field as it stands at call time, so the service should already be
        // connected before this is called.
        appScanner = new NotificationScanner(this, service);
        adapter = new AppListAdapter(this, service, items);
        listView.setAdapter(adapter);
        new AppScanThread(this, "Notification App Scan").start();
    }

    private void registerService() {
        connector.bind(NotificationService.class.getName(),
                new SwitchServiceListener(this));
    }

    private void unregisterService() {
        connector.unbind();
    }

    /**
     * Each list child fades from 0.8 to full alpha and scales from 80% to 100% around its own
     * centre over 200 ms. With a delay factor of 0.2, each child starts 0.2 × 200 = 40 ms after
     * the one before.
     */
    void runLayoutAnimation() {
        final AnimationSet set = new AnimationSet(false);
        Animation alphaAnimation = new AlphaAnimation(0.8f, 1.0f);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        set.addAnimation(alphaAnimation);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f,
                0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(ANIMATION_DURATION);
        set.addAnimation(scaleAnimation);
        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.2f);
        controller.setInterpolator(new AccelerateDecelerateInterpolator());
        controller.setAnimation(set);
        listView.setLayoutAnimation(controller);
        listView.startLayoutAnimation();
    }
}

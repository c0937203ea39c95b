/*
 * Screen listing installed apps so the user can choose which ones to lock. onCreate binds to the
 * AppLockCtrl service, and the list is built only after the connection arrives, because the
 * scanner and the adapter both take the remote interface. The scan runs on a worker thread, and
 * its result is copied into the shared list on the UI thread. After that, a usage-access banner
 * may be shown and the rows animate in. An overflow menu sets the unlock type and, on newer
 * systems, opens background-start settings.
 */
package com.velmetor.safes.feature.applock;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.base.commons.CommonTitleActivity;
import com.base.preference.AppPreferences;
import com.quaroza.baselib.utils.LogUtil;
import com.quaroza.baselib.utils.Logger;
import com.quaroza.baselib.utils.ToastUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.ipc.IpcServiceConnector;
import com.velmetor.safes.ipc.aidl.AppLockCtrl;
import com.velmetor.utils.AnalyticsHelper;
import com.pelvivel.base.ui.view.CommonTitleLayout;
import app.model.AppInfo;
import app.usage.UsageAccessHelper;
import background.BackgroundStartPermission;

import java.util.ArrayList;

public class AppLockMainActivity extends CommonTitleActivity {
    private static final long ANIMATION_DURATION_MS = 200;
    private ListView appListView;
    private AppAdapter appAdapter;
    /**
     * Backing list handed to AppAdapter; it is changed only on the UI thread, then redrawn through
     * appAdapter.refresh().
     */
    private ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
    private PopupMenu overflowMenu;

    /**
     * Null until onConnected; remote calls made with it can throw RemoteException.
     */
    private AppLockCtrl lockService;
    private AppScanner appScanner;
    private IpcServiceConnector serviceConnection = new IpcServiceConnector();

    /**
     * Start time used to log how long the first full list took to appear.
     */
    private long openTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openTime = SystemClock.elapsedRealtime();
        setContentView(R.layout.activity_app_lock_layout);

        setupTitle(getString(R.string.feature_app_lock_title), new CommonTitleLayout.TitleActionListener() {
            @Override
            public void onBackClicked() {
                finish();
            }

            @Override
            public void onActionClicked(CommonTitleLayout.TitleAction action) {
                showOverflowMenu();
            }
        });
        setActionIcon(R.drawable.ic_home_setting);
        appListView = findViewById(R.id.data_listview);
        appListView.setDivider(null);
        // Anchored to the title bar's action view; its items are rebuilt each time it opens.
        overflowMenu = new PopupMenu(this, getActionView());
        bindLockService();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Each row fades from 0.8 to full alpha while scaling from 80% about its centre, over 200 ms.
     * The 0.2 delay is a fraction of that duration, so each row starts 40 ms after the previous
     * one.
     */
    private void startListAnimation() {
        AnimationSet set = new AnimationSet(false);
        Animation animation = new AlphaAnimation(0.8f, 1.0f);
        animation.setDuration(ANIMATION_DURATION_MS);
        set.addAnimation(animation);

        animation = new ScaleAnimation(
                0.8f, 1.0f, 0.8f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, // pivotXType,pivotXValue
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        animation.setDuration(ANIMATION_DURATION_MS);
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(set, 0.2f);
        controller.setInterpolator(new AccelerateDecelerateInterpolator());
        controller.setAnimation(set);
        appListView.setLayoutAnimation(controller);
        appListView.startLayoutAnimation();
    }

    /**
     * Needs lockService already set, so it is called only from onConnected. The adapter is
     * attached to the empty list first and filled when the scan ends.
     */
    private void loadInstalledApps() {
        appScanner = new AppScanner(this, lockService);
        appAdapter = new AppAdapter(this, lockService, appList);
        appListView.setAdapter(appAdapter);

        new Thread("Install App Scan") {

            @Override
            public void run() {
                // Progress callbacks are ignored; only the complete result updates the list.
                appScanner.scan(0, new AppScanner.ScanListener() {

                    @Override
                    public void onScanComplete(final ArrayList<AppInfo> data) {
                        // update UI list
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                appList.clear();
                                appList.addAll(data);
                                appAdapter.refresh();

                                if (!UsageAccessHelper.isUsageStatsAllowed()) {
                                    // A finishing activity gets no banner, and grantPending then
                                    // stays false.
                                    if (!isFinishing()) {
                                        appAdapter.showGrantBanner();
                                        grantPending = true;
                                        AnalyticsHelper.getInstance().recordEvent("feature", "applock_grant", "show");

                                    }
                                }

                                startListAnimation();

                                LogUtil.info("CostTime2", SystemClock.elapsedRealtime() - openTime + " ms");
                            }
                        });
                    }

                    @Override
                    public void onScanProgress(ArrayList<AppInfo> progress) {
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unbindLockService();
        if (overflowMenu != null && !isFinishing()) {
            overflowMenu.dismiss();
        }

        // If the banner was shown and usage access has been granted by the time the screen is
        // destroyed, the grant is counted as a success.
        if (grantPending && UsageAccessHelper.isUsageStatsAllowed()) {
            AnalyticsHelper.getInstance().recordEvent("feature", "applock_grant", "success");
            Logger.warn("AppLock", "AppLock grant success");
        }
    }

    private void bindLockService() {
        serviceConnection.bind(AppLockCtrl.class.getName(), new IpcServiceConnector.ConnectionCallback() {
            @Override
            public void onUnavailable() {

            }

            @Override
            public void onConnected(IBinder iBinder) {
                lockService = AppLockCtrl.AppLockCtrlStub.asInterface(iBinder);
                // A null interface is treated as fatal and throws. onUnavailable and
                // onDisconnected do nothing, so lockService keeps its last value.
                if (lockService != null) {
                    loadInstalledApps();
                } else {
                    throw new RuntimeException("Can not connect to server");
                }
            }

            @Override
            public void onDisconnected(ComponentName componentName) {

            }
        });
    }

    private void unbindLockService() {
        serviceConnection.unbind();
    }

    /**
     * True once the usage-access banner has been shown in this instance; read in onDestroy.
     */
    boolean grantPending = false;

    /**
     * The choice is saved as soon as a row is tapped, not on OK, which only closes the dialog.
     * Index 1 is the type under which AppGateManager relocks an app once another package comes to
     * the front.
     */
    private void showUnlockTypeDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.feature_app_lock_unlock_type));

        dialog.setSingleChoiceItems(new CharSequence[]{getString(R.string.feature_app_lock_unlock_type1), getString(R.string.feature_app_lock_unlock_type2)}, AppPreferences.FeatureSettings.AppLockSettings.getAppLockType(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppPreferences.FeatureSettings.AppLockSettings.setAppLockType(which);
            }
        });
        dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Menu ids: 1 opens the unlock-type dialog. 3 is added only on API 29 and above when
     * BackgroundStartPermission reports it is needed, and it opens those settings with a hint
     * toast. Every click is reported as handled.
     */
    private void showOverflowMenu() {
        if (overflowMenu != null) {

            overflowMenu.dismiss();
            Menu menu = overflowMenu.getMenu();
            // Clearing before adding keeps items from piling up when the menu is opened again.
            menu.clear();

            menu.add(0, 1, 1, getString(R.string.setting_app_lock_auto_lock_title));
            if (android.os.Build.VERSION.SDK_INT > 28 && BackgroundStartPermission.isNeeded()) {
                menu.add(0, 3, 3, R.string.feature_app_lock_doesnt_work);
            }
            overflowMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    LogUtil.debug("Menu", menuItem.getItemId() + " " + menuItem.getTitle().toString());
                    switch (menuItem.getItemId()) {
                        case 1:
                            showUnlockTypeDialog();
                            break;
                        case 3:
                            BackgroundStartPermission.openSettings(AppLockMainActivity.this);
                            ToastUtils.show(getString(R.string.feature_applock_guide_enable_display_in_background));
                            break;
                    }
                    return true;
                }
            });

            if (!isFinishing()) {
                overflowMenu.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // For accessibility-mode users with at least one locked app, back only clears the
        // first-use flag and keeps this screen open. With no service, no locks or a
        // RemoteException, back proceeds as usual.
        if (AppPreferences.FeatureSettings.AppLockSettings.isAccModeUser()) {
            try {
                if (lockService != null && lockService.getLockCount() > 0) {
                    AppPreferences.FeatureSettings.AppLockSettings.clearAppLockFirstUsing();
                    return;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        super.onBackPressed();
    }
}

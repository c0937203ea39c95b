/*
 * Process-wide singleton that decides when the lock screen appears. registerMonitor hooks a
 * listener into AppMonitor. On each foreground package change, that listener shows AppGateActivity
 * for any locked package that is not in the unlocked list, and AppGateActivity fills that list on
 * a successful unlock. In lock type 1, an unlocked app is dropped from the list as soon as a
 * different package comes to the front, so it locks again on return.
 */
package com.velmetor.safes.feature.applock;

import android.content.Intent;
import android.text.TextUtils;

import com.base.preference.AppPreferences;
import com.quaroza.baselib.utils.ActivityUtils;
import com.quaroza.baselib.utils.LogUtil;
import com.velmetor.safes.feature.applock.db.LockedAppDao;
import com.velmetor.safes.monitor.AppMonitor;
import com.velmetor.safes.monitor.NuoApplication;

import java.util.ArrayList;

public class AppGateManager {

    private static AppGateManager instance;
    /**
     * Guarded by synchronizing on the list itself; adds are not deduplicated, and remove drops
     * only the first matching entry.
     */
    private ArrayList<String> unlockedPackages = new ArrayList<>();
    private AppGateManager.AppOpenListener appOpenListener;
    /**
     * Last package the gate was launched for; it is set only when the gate is shown.
     */
    private String lastShownPackage;

    private AppGateManager() {

    }

    public static AppGateManager getInstance() {
        if (instance == null) {
            synchronized (AppGateManager.class) {
                if (instance == null) {
                    instance = new AppGateManager();
                }
            }
        }

        return instance;
    }

    private void showGate(String pkgName) {
        Intent intent = new Intent(NuoApplication.getAppContext(), AppGateActivity.class);
        intent.putExtra("launchPkgName", pkgName);
        // Need this flag since we're calling startActivity() from outside of an Activity
        // context here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtils.startActivitySafely(NuoApplication.getAppContext(), intent);
    }

    public void addUnlockedPackage(final String pkgName) {
        synchronized (unlockedPackages) {
            unlockedPackages.add(pkgName);
        }
    }

    public void clearUnlockedPackages() {
        synchronized (unlockedPackages) {
            unlockedPackages.clear();
        }
    }

    public void registerMonitor() {
        appOpenListener = new AppOpenListener();
        AppMonitor.getInstance().addListener(appOpenListener);
    }

    /**
     * Removes only the listener created by the most recent registerMonitor call.
     */
    public void unregisterMonitor() {
        if (appOpenListener != null) {
            AppMonitor.getInstance().removeListener(appOpenListener);
        }
    }

    private class AppOpenListener implements AppMonitor.ForegroundListener {

        @Override
        public void onForegroundChanged(String pkg) {
            if (TextUtils.isEmpty(pkg)) {
                return;
            }
            LogUtil.verbose("AppMonitor", "onAppOpened = " + pkg);

            // Example with type 1: the gate is shown for A, the user unlocks A, then B comes to
            // the front; A is removed, so switching back to A shows the gate. With any other type,
            // A stays unlocked until clearUnlockedPackages.
            if (AppPreferences.FeatureSettings.AppLockSettings.getAppLockType() == 1 && !TextUtils.isEmpty(lastShownPackage)) {
                if (!lastShownPackage.equals(pkg)) {
                    synchronized (unlockedPackages) {
                        unlockedPackages.remove(lastShownPackage);
                    }
                }
            }

            boolean isAppLocked = LockedAppDao.getInstance().isLocked(pkg);
            if (isAppLocked) {
                synchronized (unlockedPackages) {
                    if (!unlockedPackages.contains(pkg)) {
                        LogUtil.info("AppMonitor", "showAppGate = " + pkg);
                        showGate(pkg);
                        lastShownPackage = pkg;
                    }
                }
            }
        }
    }
}

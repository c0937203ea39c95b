/*
 * Reacts to any broadcast it receives: it logs the action, and on a shutdown broadcast it marks
 * the daemon as no longer working. At most once per 24 hours it records an "active" analytics
 * event, then records the installer name on a worker thread. Below Android O it also starts
 * MonitorService. The once-a-day gate depends on a stored timestamp that is read into a field and
 * written back after each report.
 */
package com.velmetor.safes.monitor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.base.preference.AppPreferences;
import com.quaroza.baselib.component.PackageInfoUtils;
import com.quaroza.baselib.component.WorkThread;
import com.quaroza.baselib.utils.AppPackageUtils;
import com.quaroza.baselib.utils.LogUtil;
import com.velmetor.safes.monitor.MonitorService;
import com.velmetor.utils.AnalyticsHelper;

public class WatchDogReceiver extends BroadcastReceiver {
    /**
     * The gate starts from the stored time, so a newly created receiver still honours a report
     * made by an earlier instance.
     */
    private long lastCheckTime = AppPreferences.FeatureSettings.BackgroundState.getLastBackgroundTime();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            LogUtil.e("WatchDog", action);
            // Only the shutdown action clears the daemon flag; every other action, or a null
            // intent, still goes on to the reporting and service start below.
            if (action != null && action.equals("android.intent.action.ACTION_SHUTDOWN")) {
                AppPreferences.FeatureSettings.AppRuntimeInfo.setDaemonWorking(false);
            }
        }

        // Report at most once a day
        if (System.currentTimeMillis() - lastCheckTime > 24L * 3600L * 1000L ) {
            AnalyticsHelper.getInstance().recordEvent("active", "service",
                    PackageInfoUtils.getVersionName(context));
            // Both the stored timestamp and the field are updated, so a later instance and this
            // one each skip reporting until another 86,400,000 ms pass.
            AppPreferences.FeatureSettings.BackgroundState.updateLastBackgroundTime();
            lastCheckTime = System.currentTimeMillis();

            // The installer lookup is posted to WorkThread rather than run on the thread calling
            // onReceive.
            WorkThread.post(new Runnable() {
                @Override
                public void run() {
                    AnalyticsHelper.getInstance().recordEvent("public_data", "installer",
                            AppPackageUtils.getInstallerName());
                }
            });
        }

        try {
            // On O and later, a plain background startService is restricted by the platform, so it
            // is attempted only on older releases; any exception is swallowed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Intent serviceIntent = new Intent();
                serviceIntent.setClass(context, MonitorService.class);
                context.startService(serviceIntent);
            }
        } catch (Exception ignored) {
        }
    }
}

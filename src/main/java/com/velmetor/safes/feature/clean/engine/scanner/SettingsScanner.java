/*
 * Reads two secure system settings, USB debugging and installs from unknown sources, and reports
 * one manual task for each setting that is on. Each task carries an IntentInfo with a title, a
 * description and an Intent that opens the matching settings screen. The task type keeps the
 * priority as its hundreds digit, so priority 1 gives 101 and 102. Start and end are always
 * reported.
 */
package com.velmetor.safes.feature.clean.engine.scanner;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import app.model.IntentInfo;
import app.security.check.AdbTask;
import app.security.check.CleanTask;
import app.security.check.UnknownSourcesTask;

import com.velmetor.safes.R;
import com.velmetor.safes.feature.clean.engine.ScanManager;

import appcontext.AppContextHolder;

/**
 * Scanner for system settings
 */
public class SettingsScanner extends BaseScanner {
    public SettingsScanner() {
        super(ScanManager.FLAG_SETTINGS);
    }

    /**
     * From Android 8.0 (O) on, installing unknown apps became a per-app permission, so this
     * returns false without reading the setting.
     */
    private boolean isUnknownSourcesEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return false;
        }

        // A missing setting falls back to 0, which counts as disabled; any positive value counts
        // as enabled.
        return Settings.Secure.getInt(AppContextHolder.getContext().getContentResolver(),
                Settings.Secure.INSTALL_NON_MARKET_APPS, 0) > 0;
    }

    /**
     * whether enable usb debug
     * 
     * @return boolean
     */
    private boolean isAdbEnabled() {
        // The same rule applies here: a missing ADB_ENABLED setting reads as 0, meaning off.
        return Settings.Secure.getInt(AppContextHolder.getContext().getContentResolver(),
                Settings.Secure.ADB_ENABLED, 0) > 0;
    }

    @Override
    public void scan() {
        if (listener != null) {
            listener.onScanStart();
        }

        if (isAdbEnabled()) {
            if (listener != null) { // add dummy task
                CleanTask task = new AdbTask();
                task.priority = 1;
                task.type = 101;
                IntentInfo info = new IntentInfo();
                info.title = AppContextHolder.getContext().
                        getString(R.string.privacy_clean_feature_use_debug_title);
                info.summary = AppContextHolder.getContext().
                        getString(R.string.privacy_clean_feature_use_debug_desc);
                // Opens the developer options screen, where USB debugging can be switched off.
                info.intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                task.item = info;
                task.count = 1;
                task.manual = true;
                listener.onScanItem(task);
            }
        }

        if (isUnknownSourcesEnabled()) {
            if (listener != null) {
                // add dummy task
                CleanTask task = new UnknownSourcesTask();
                task.priority = 1;
                task.type = 102;
                IntentInfo info = new IntentInfo();
                info.title = AppContextHolder.getContext().
                        getString(R.string.privacy_clean_feature_unknown_source_title);
                info.summary = AppContextHolder.getContext().
                        getString(R.string.privacy_clean_feature_unknown_source_desc);
                // Opens the security settings screen, where the unknown-sources option lives on
                // releases before O.
                info.intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                task.count = 1;
                task.item = info;
                task.manual = true;
                listener.onScanItem(task);
            }
        }

        // Reached after both checks, whether they produced zero, one or two tasks.
        if (listener != null) {
            listener.onScanEnd();
        }
    }

    /**
     * skip() here does nothing, so it does not report an end to the listener.
     */
    @Override
    public void skip() {
    }
}

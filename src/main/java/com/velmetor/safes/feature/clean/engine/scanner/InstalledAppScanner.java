/*
 * Lists installed apps that came from an installer other than the Play Store package
 * com.android.vending. The scan only goes ahead when that package is present and this app's own
 * package reports a non-empty installer; otherwise it ends early with no task. Qualifying apps are
 * gathered into TimedInfo entries holding the package name, the label and the first install time,
 * and all of them are reported as one manual task.
 */
package com.velmetor.safes.feature.clean.engine.scanner;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.security.check.CleanTask;
import app.security.check.UnknownInstallerTask;
import app.model.TimedInfo;

import com.quaroza.baselib.component.AppLabelCache;
import com.quaroza.baselib.component.PackageInfoUtils;
import com.quaroza.baselib.utils.AppPackageUtils;
import com.velmetor.safes.feature.clean.engine.ScanListener;
import com.velmetor.safes.feature.clean.engine.ScanManager;

import appcontext.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Scan unknow apks 
 *
 */
public class InstalledAppScanner extends BaseScanner {
    /**
     * Both fields come from the shared application context at construction time.
     */
    private Context context = AppContextHolder.getContext();
    private PackageManager packageManager = AppContextHolder.getContext().getPackageManager();

    public InstalledAppScanner() {
        super(ScanManager.FLAG_APPS);
    }

    @Override
    public void scan() {
        // The local copy is used for the start, the item and the final end, while the two early
        // returns read the field directly.
        final ScanListener listener = this.listener;
        if (listener != null) {
            listener.onScanStart();
        }
        // Without the Play Store package the scan ends at once and reports nothing.
        if (!AppPackageUtils.isPackageInstalled(context, "com.android.vending")) {
            if (this.listener != null) {
                this.listener.onScanEnd();
            }
            return;
        }
        // If the package from PackageInfoUtils.getPackageName() has an empty installer, the scan
        // also ends with no task.
        String installer = AppPackageUtils.getInstallerPackageName(packageManager, PackageInfoUtils.getPackageName());
        if (TextUtils.isEmpty(installer)) {
            if (this.listener != null) {
                this.listener.onScanEnd();
            }
            return;
        }

        // Flag 0 asks for basic PackageInfo, which already includes packageName and
        // firstInstallTime.
        List<PackageInfo> pis = packageManager.getInstalledPackages(0);
        if (pis != null) {
            final List<TimedInfo> infoList = new ArrayList<TimedInfo>();

            for (PackageInfo info : pis) {
                // This app itself, com.quaroza.magichat and system apps are never listed.
                if (info.packageName.equals(context.getPackageName()) ||
                        info.packageName.equals("com.quaroza.magichat") ||
                        AppPackageUtils.isSystemApp(context, info.packageName)) {
                    continue;
                }
                // The installer variable is reused for each app and overwrites the value checked
                // above.
                installer = AppPackageUtils.getInstallerPackageName(packageManager, info.packageName);
                // An app is listed only if its installer is non-empty and is not
                // com.android.vending. For example, an app installed by another store is listed,
                // while one from the Play Store, or one with no recorded installer, is skipped.
                if (!TextUtils.isEmpty(installer) && !installer.equals("com.android.vending")) {
                    TimedInfo item = new TimedInfo();
                    item.title = info.packageName;
                    item.summary = AppLabelCache.getInstance().getLabel(info.packageName);
                    // firstInstallTime is in milliseconds since the epoch, as PackageInfo defines
                    // it.
                    item.timestamp = info.firstInstallTime;
                    infoList.add(item);
                }
            }
            // All listed apps go into one task, and count is the app count; for example, 4 apps
            // give count 4. type keeps the priority as its hundreds digit (3 gives 301).
            if (infoList.size() > 0) {
                CleanTask task = new UnknownInstallerTask();
                task.priority = 3;
                task.type = 301;
                task.manual = true;
                task.collapsed = true;
                task.item = infoList;
                task.count = infoList.size();
                if (listener != null) {
                    listener.onScanItem(task);
                }
            }
        }
        // Reached whether or not the list was empty, so the scan always ends once.
        if (listener != null) {
            listener.onScanEnd();
        }
    }

    /**
     * Unlike the clipboard and history scanners, skip() here does not call onScanEnd.
     */
    @Override
    public void skip() {}
}

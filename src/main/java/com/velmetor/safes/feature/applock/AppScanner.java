package com.velmetor.safes.feature.applock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;

import com.quaroza.baselib.utils.LogUtil;
import com.velmetor.safes.ipc.aidl.AppLockCtrl;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.model.AppInfo;

/**
 * Lists the launchable apps with their lock state, as the lock service reports it.
 */
public class AppScanner {
    private final Context context;
    private final AppLockCtrl lockService;

    public interface ScanListener {
        void onScanProgress(ArrayList<AppInfo> progress);

        void onScanComplete(ArrayList<AppInfo> data);
    }

    public AppScanner(Context context, AppLockCtrl lockService) {
        this.context = context.getApplicationContext();
        this.lockService = lockService;
    }

    /**
     * Runs on the caller's thread: every app with a launcher entry except this one, locked apps
     * first, then by label.
     */
    public void scan(int mode, ScanListener listener) {
        listener.onScanComplete(listLaunchableApps(context, lockService::isLocked));
    }

    /** Whether an app is marked (locked, or its notifications hidden) in a service of :protect. */
    public interface Mark {
        boolean isMarked(String packageName) throws RemoteException;
    }

    /**
     * Every app with a launcher entry except this one, as AppInfo with the mark in locked; marked
     * apps first, then by label.
     */
    public static ArrayList<AppInfo> listLaunchableApps(Context context, Mark mark) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> entries = pm.queryIntentActivities(launcher, 0);
        ArrayList<AppInfo> apps = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();
        for (ResolveInfo entry : entries) {
            String pkg = entry.activityInfo.packageName;
            if (pkg.equals(context.getPackageName()) || !seen.add(pkg)) {
                continue;
            }
            AppInfo app = new AppInfo();
            app.packageName = pkg;
            app.title = String.valueOf(entry.loadLabel(pm));
            try {
                app.locked = mark.isMarked(pkg);
            } catch (RemoteException e) {
                LogUtil.e("AppScanner", e.toString());
            }
            apps.add(app);
        }
        final Collator collator = Collator.getInstance();
        Collections.sort(apps, (a, b) -> a.locked != b.locked ? (a.locked ? -1 : 1) : collator.compare(a.title, b.title));
        return apps;
    }
}

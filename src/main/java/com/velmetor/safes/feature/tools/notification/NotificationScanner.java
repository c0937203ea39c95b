package com.velmetor.safes.feature.tools.notification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;

import com.quaroza.baselib.utils.LogUtil;
import com.velmetor.safes.service.remote.NotificationService;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import app.model.AppInfo;

/**
 * Lists the launchable apps, this one left out; AppInfo.locked says the app's notifications are
 * hidden, as the store reports it.
 */
public class NotificationScanner {
    private final Context context;
    private final NotificationService service;

    public NotificationScanner(Context context, NotificationService service) {
        this.context = context.getApplicationContext();
        this.service = service;
    }

    /**
     * Apps whose notifications are hidden come first, then by label.
     */
    public ArrayList<AppInfo> scan() {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<AppInfo> apps = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();
        for (ResolveInfo entry : pm.queryIntentActivities(launcher, 0)) {
            String pkg = entry.activityInfo.packageName;
            if (pkg.equals(context.getPackageName()) || !seen.add(pkg)) {
                continue;
            }
            AppInfo app = new AppInfo();
            app.packageName = pkg;
            app.title = String.valueOf(entry.loadLabel(pm));
            try {
                app.locked = service.isAppHidden(pkg);
            } catch (RemoteException e) {
                LogUtil.e("NotificationScanner", e.toString());
            }
            apps.add(app);
        }
        final Collator collator = Collator.getInstance();
        Collections.sort(apps, (a, b) -> a.locked != b.locked ? (a.locked ? -1 : 1) : collator.compare(a.title, b.title));
        return apps;
    }
}

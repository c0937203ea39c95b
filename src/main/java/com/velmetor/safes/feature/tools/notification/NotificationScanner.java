package com.velmetor.safes.feature.tools.notification;

import android.content.Context;

import com.velmetor.safes.feature.applock.AppScanner;
import com.velmetor.safes.service.remote.NotificationService;

import java.util.ArrayList;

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
        return AppScanner.listLaunchableApps(context, service::isAppHidden);
    }
}

/*
 * Runs the activity's app scan on its own thread, then moves to the UI thread to replace the
 * shared item list, refresh the adapter and play the layout animation, so the list and adapter are
 * touched only there.
 */
package com.velmetor.safes.feature.tools.notification;

import java.util.ArrayList;

import app.model.AppInfo;

/**
 * Scans the apps off the main thread, then shows them with the list's animation.
 */
public class AppScanThread extends Thread {
    private final NotificationSwitchActivity activity;

    public AppScanThread(NotificationSwitchActivity activity, String name) {
        super(name);
        this.activity = activity;
    }

    @Override
    public void run() {
        final ArrayList<AppInfo> apps = activity.appScanner.scan();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing before addAll replaces the rows instead of appending, so a repeated
                // scan does not list apps twice.
                activity.items.clear();
                activity.items.addAll(apps);
                activity.adapter.notifyDataSetChanged();
                activity.runLayoutAnimation();
            }
        });
    }
}

/*
 * Shows one row per app with its name, icon and a switch whose state comes from AppInfo.locked.
 * Flipping the switch calls setAppHidden on the notification service with the package and the new
 * state. AppInfo.locked changes to match only when that call returns without a RemoteException.
 */
package com.velmetor.safes.feature.tools.notification;

import android.content.Context;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.quaroza.baselib.utils.AppPackageUtils;
import com.quaroza.baselib.utils.LogUtil;
import com.velmetor.safes.R;
import com.velmetor.safes.service.remote.NotificationService;

import java.util.ArrayList;

import app.model.AppInfo;

/**
 * Rows of the apps to choose from: a switch per app hides its notifications or lets them through,
 * through the store's binder.
 */
public class AppListAdapter extends BaseAdapter {
    private final Context context;
    private final NotificationService service;
    private final ArrayList<AppInfo> apps;

    public AppListAdapter(Context context, NotificationService service, ArrayList<AppInfo> apps) {
        this.context = context;
        this.service = service;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.app_lock_item, parent, false);
        // Declared final so that the listener below captures the app of this binding, not the app
        // of a later binding that reuses the row.
        final AppInfo app = apps.get(position);
        ((TextView) row.findViewById(R.id.app_name)).setText(app.title);
        ((ImageView) row.findViewById(R.id.app_icon)).setImageDrawable(
                AppPackageUtils.getAppIcon(context.getPackageManager(), app.packageName));
        Switch hideSwitch = row.findViewById(R.id.lock_switch);
        // The old listener is removed before setChecked; otherwise a recycled row's listener would
        // fire for the previous app when the switch changes state.
        hideSwitch.setOnCheckedChangeListener(null);
        hideSwitch.setChecked(app.locked);
        hideSwitch.setOnCheckedChangeListener((button, checked) -> {
            try {
                service.setAppHidden(app.packageName, checked);
                app.locked = checked;
            } catch (RemoteException e) {
                LogUtil.e("AppListAdapter", e.toString());
            }
        });
        return row;
    }
}

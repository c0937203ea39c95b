/*
 * Maps list positions onto the apps list and shifts them by one while the banner row sits at
 * position 0. Each switch change becomes a call on the lock service, and the call's success
 * decides the stored locked flag. The constructor keeps the caller's list itself, so refresh only
 * redraws after the caller changes that list.
 */
package com.velmetor.safes.feature.applock;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.base.preference.AppPreferences;
import com.quaroza.baselib.utils.LogUtil;
import com.velmetor.safes.R;
import com.velmetor.safes.ipc.aidl.AppLockCtrl;

import java.util.ArrayList;

import app.model.AppInfo;
import app.usage.UsageAccessHelper;

/**
 * Rows of the app lock list: each app with a switch that locks or unlocks it through the lock
 * service. While usage access is missing, a banner on top opens its settings.
 */
public class AppAdapter extends BaseAdapter {
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_APP = 1;

    private final Context context;
    private final AppLockCtrl lockService;
    private final ArrayList<AppInfo> apps;
    /**
     * Only ever set to true here, so once shown the banner stays for the life of this adapter.
     */
    private boolean showBanner;

    public AppAdapter(Context context, AppLockCtrl lockService, ArrayList<AppInfo> apps) {
        this.context = context;
        this.lockService = lockService;
        this.apps = apps;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void showGrantBanner() {
        showBanner = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With the banner on, 5 apps give 6 rows.
        return apps.size() + (showBanner ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // With the banner, position 0 has a null item and row 3 shows apps.get(2).
        return showBanner ? (position == 0 ? null : apps.get(position - 1)) : apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep a recycled banner from being handed to an app row, and the reverse.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return showBanner && position == 0 ? TYPE_BANNER : TYPE_APP;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_BANNER) {
            // Any recycled view here is a banner, because getItemViewType keeps the two kinds
            // apart.
            View banner = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.app_lock_grant_banner, parent, false);
            banner.setOnClickListener(v -> UsageAccessHelper.openUsageAccessSettings(context));
            return banner;
        }
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.app_lock_item, parent, false);
        final AppInfo app = (AppInfo) getItem(position);
        ((TextView) row.findViewById(R.id.app_name)).setText(app.title);
        try {
            ((ImageView) row.findViewById(R.id.app_icon)).setImageDrawable(context.getPackageManager().getApplicationIcon(app.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            ((ImageView) row.findViewById(R.id.app_icon)).setImageDrawable(null);
        }
        Switch lockSwitch = row.findViewById(R.id.lock_switch);
        // The old listener is cleared first. Otherwise setChecked on a recycled row would fire the
        // previous app's listener and lock or unlock the wrong app.
        lockSwitch.setOnCheckedChangeListener(null);
        lockSwitch.setChecked(app.locked);
        lockSwitch.setOnCheckedChangeListener((button, checked) -> setLocked(app, checked));
        return row;
    }

    /**
     * Locks the app with the app's PIN and lock type, or removes its lock.
     */
    private void setLocked(AppInfo app, boolean locked) {
        try {
            // The PIN and lock type are read from preferences at each toggle, so the lock takes
            // whatever the settings hold at that moment.
            boolean done = locked
                    ? lockService.lockApp(app.packageName, AppPreferences.FeatureSettings.SecuritySettings.getPin(),
                    AppPreferences.FeatureSettings.AppLockSettings.getAppLockType(), 0)
                    : lockService.removeLock(app.packageName);
            // The flag changes only when the service reports success. Otherwise it keeps its old
            // value, and the redraw below flips the switch back.
            if (done) {
                app.locked = locked;
            }
        } catch (RemoteException e) {
            LogUtil.e("AppAdapter", e.toString());
        }
        // Runs after success, failure and RemoteException alike, so the switch is redrawn from
        // app.locked.
        notifyDataSetChanged();
    }
}

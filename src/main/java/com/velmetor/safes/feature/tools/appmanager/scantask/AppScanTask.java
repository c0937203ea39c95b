/*
 * Lists installed packages on an AsyncTask worker thread and turns each one, except this app's own
 * package, into an AppItem. doInBackground appends every item to the ArrayList passed as the first
 * execute argument and publishes it as it is built. onProgressUpdate hands each item to
 * ScanCallback.onAppFound on the UI thread. onPostExecute then reports the list's final size
 * through onCountReady and logs how long the scan took since onPreExecute.
 */
package com.velmetor.safes.feature.tools.appmanager.scantask;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import app.data.AppItem;
import app.data.BaseItem;

import com.quaroza.baselib.component.AppLabelCache;
import com.quaroza.baselib.utils.AppPackageUtils;
import com.quaroza.baselib.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AppScanTask extends AsyncTask {

    /**
     * Receives every found item and the final count; it is never null-checked, so a callback must
     * be supplied.
     */
    private ScanCallback callback;
    private PackageManager packageManager;
    private Context context;

    public interface ScanCallback {
        void onCountReady(int size);
        void onAppFound(BaseItem item);
    }

    public AppScanTask(Context context, ScanCallback callback) {
        this.context = context;
        packageManager = context.getPackageManager();
        this.callback = callback;
    }

    /**
     * Set in onPreExecute and read in onPostExecute, both on the UI thread, to measure the scan
     * duration.
     */
    long startTime;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        startTime = System.currentTimeMillis();
        LogUtil.debug("onPostExecute", "start scan inner");
    }

    @Override
    protected ArrayList doInBackground(Object[] objects) {
        LogUtil.debug("onPostExecute", "doInBackground");
        // The caller's list is filled in place and also returned, so items already in it are
        // counted too: an empty list plus 40 packages, one being this app, gives onCountReady(39).
        ArrayList<BaseItem> appList = (ArrayList<BaseItem>) objects[0];

        // Flags of 0 request only the basic PackageInfo fields, which is enough for name, times
        // and version.
        int flags = 0;
        List<PackageInfo> packages = packageManager
                .getInstalledPackages(flags);
        if (packages != null) {
            for (PackageInfo pInfo : packages) {
                // 跳过自身
                if (pInfo.packageName.equals(context.getPackageName()))
                    continue;

                AppItem appItem = new AppItem();
                appItem.systemApp = AppPackageUtils.isSystemApp(context, pInfo.packageName);
                appItem.viewType = BaseItem.VIEW_TYPE_DETAIL;
                appItem.packageName = pInfo.packageName;
                appItem.label = AppLabelCache.getInstance().getLabel(appItem.packageName);
                appItem.installTime = pInfo.firstInstallTime;
                appItem.updateTime = pInfo.lastUpdateTime;
                appItem.icon = AppPackageUtils.getAppIcon(packageManager, pInfo.packageName);
                appItem.versionName = pInfo.versionName;
                appItem.installer = AppPackageUtils.getInstallerPackageName(packageManager, pInfo.packageName);
                appList.add(appItem);
                // Each item is posted to the UI thread as soon as it is filled, so the UI can show
                // apps before the scan ends.
                publishProgress(appItem);

            }
        }

        return appList;
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        BaseItem appItem = (BaseItem) values[0];
        callback.onAppFound(appItem);
    }

    @Override
    protected void onPostExecute(Object o) {
        ArrayList<BaseItem> appList = (ArrayList<BaseItem>) o;
        callback.onCountReady(appList.size());

        LogUtil.debug("onPostExecute", "app cost："
                + (System.currentTimeMillis() - startTime) + " ms");
    }
}

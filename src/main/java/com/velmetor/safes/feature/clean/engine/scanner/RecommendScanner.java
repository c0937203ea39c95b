package com.velmetor.safes.feature.clean.engine.scanner;

import app.model.AppInfo;
import app.security.check.CleanTask;
import app.security.check.PackageTask;

import com.quaroza.baselib.utils.AppPackageUtils;
import com.quaroza.baselib.utils.MarketUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.clean.engine.ScanManager;
import com.velmetor.safes.monitor.NuoApplication;

/**
 * Recommends the cleaner app when it is not installed
 *
 */
public class RecommendScanner extends BaseScanner {
    public RecommendScanner() {
        super(ScanManager.FLAG_RECOMMEND);
    }

    @Override
    public void scan() {
        if (listener != null) {
            listener.onScanStart();
        }
        String pkg = "com.velmetor.cleaner";
        // The task is added only when a market is available and com.velmetor.cleaner is not
        // installed.
        if (AppPackageUtils.isMarketInstalled(NuoApplication.getAppContext())
                && !AppPackageUtils.isPackageInstalled(NuoApplication.getAppContext().getApplicationContext(), pkg)) {
            if (listener != null) { // add dummy task
                // The item is a single AppInfo carrying title, summary and package name, not a
                // list. type 302 places it after the unknown-installer task at 301.
                CleanTask task = new PackageTask();
                task.priority= 3;
                task.type = 302;
                // item contains full info
                AppInfo item = new AppInfo();
                item.title = NuoApplication.getAppContext().getString(R.string.privacy_clean_recommend_ttclean);
                item.summary = NuoApplication.getAppContext().getString(R.string.privacy_clean_recommend_ttclean_desc);
                item.packageName = pkg;
                task.item = item;
                task.count = 1;
                task.manual = true;
                listener.onScanItem(task);
            }
        }

        if (listener != null) {
            listener.onScanEnd();
        }
    }

    @Override
    public void skip() {

    }
}

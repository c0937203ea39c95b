/*
 * Maps package names to their app labels, memoizing results in a process-wide singleton. getLabel
 * serves from the map and falls back to AppPackageUtils.getAppLabel, storing any non-empty label
 * it gets. loadInstalledLabels fills the map in one pass over the PackageManager's installed
 * packages, and cacheLabel refreshes one entry. Every map access holds the map's own lock, so the
 * methods can be called from different threads.
 */
package com.quaroza.baselib.component;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.quaroza.baselib.utils.AppPackageUtils;

import java.util.HashMap;
import java.util.List;

import appcontext.AppContextHolder;

/**
 * 应用名称缓存
 *
 */
public class AppLabelCache {
    private PackageManager packageManager = AppContextHolder.getContext().getPackageManager();

    /**
     * Guarded by synchronizing on itself; the fallback query in getLabel runs outside the lock, so
     * two callers may both query and store the same label.
     */
    private HashMap<String, String> labelCache = new HashMap<String, String>();

    private static volatile AppLabelCache instance;

    /**
     * Double-checked locking; instance is volatile, so a thread that sees it non-null also sees
     * the fully constructed object.
     */
    public static AppLabelCache getInstance() {
        if (instance == null) {
            synchronized (AppLabelCache.class) {
                if (instance == null) {
                    instance = new AppLabelCache();
                }
            }
        }
        return instance;
    }

    /**
     * Null or empty input returns null; otherwise the result is the label, and a cached package
     * returns its stored label without querying AppPackageUtils.
     */
    public String getLabel(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        String name = "";
        synchronized (labelCache) {
            name = labelCache.get(packageName);
        }
        if (TextUtils.isEmpty(name)) {
            name = AppPackageUtils.getAppLabel(packageName);
        }
        // 取不到名称时返回包名
        if (!TextUtils.isEmpty(name)) {
            synchronized (labelCache) {
                labelCache.put(packageName, name);
                packageName = name;
            }
        }
        return packageName;
    }

    public void loadInstalledLabels() {
        List<PackageInfo> pInfos = packageManager.getInstalledPackages(0);
        if (pInfos != null) {
            for (PackageInfo item : pInfos) {
                if (item == null) {
                    continue;
                }
                String packageName = item.packageName;
                // Appending "" turns the CharSequence label into a String; each entry overwrites
                // any label already cached for that package.
                String name = item.applicationInfo.loadLabel(packageManager) + "";
                synchronized (labelCache) {
                    labelCache.put(packageName, name);
                }
            }
        }
    }

    /**
     * 缓存指定app的名
     */
    public void cacheLabel(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            String name = AppPackageUtils.getAppLabel(packageName);
            if (!TextUtils.isEmpty(name)) {
                synchronized (labelCache) {
                    labelCache.put(packageName, name);
                }
            }
        }
    }
}

/*
 * Shows or hides the app's launcher entry by switching the LoadingActivity component between
 * enabled and disabled through the package manager, and reads that setting back. enableSelfIcon
 * writes only when isSelfIconHidden reports the component as disabled, while disableSelfIcon
 * writes every time. All three use the app-wide context from AppContextHolder and swallow any
 * exception, so a failed call changes nothing and a failed read counts as not hidden.
 * DONT_KILL_APP lets the running process survive the change. findLauncherComponent separately
 * looks up the launcher activity of another package.
 */
package com.velmetor.safes.feature.selfprotect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.quaroza.baselib.utils.Logger;
import com.velmetor.safes.feature.main.LoadingActivity;

import java.util.List;

import appcontext.AppContextHolder;

public class SelfIconManager {
    public static void enableSelfIcon() {
        if (isSelfIconHidden()) {
            try {
                Context context = AppContextHolder.getContext();
                ComponentName component = new ComponentName(context, LoadingActivity.class);
                context.getPackageManager().setComponentEnabledSetting(component,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
                Logger.d("Common", "Enabled self icon");
            } catch (Exception e) {
            }
        }
    }

    public static void disableSelfIcon() {
        try {
            Context context = AppContextHolder.getContext();
            ComponentName component = new ComponentName(context, LoadingActivity.class);
            context.getPackageManager().setComponentEnabledSetting(component,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            Logger.d("Common", "Disabled self icon");
        } catch (Exception e) {
        }
    }

    // True when the launcher entry component is currently disabled
    public static boolean isSelfIconHidden() {
        // Starts false, so any exception in the lookup reports the icon as shown.
        boolean hidden = false;
        try {
            Context context = AppContextHolder.getContext();
            ComponentName component = new ComponentName(context, LoadingActivity.class);
            // Only an explicit DISABLED setting counts; a component never changed at runtime reads
            // COMPONENT_ENABLED_STATE_DEFAULT and is treated as visible.
            if (context.getPackageManager().getComponentEnabledSetting(component)
                    == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                hidden = true;
            }
        } catch (Exception e) {
        }
        return hidden;
    }

    /**
     * Returns the first activity of targetPackage that answers MAIN with CATEGORY_LAUNCHER, or
     * null when none does, the query returns null or targetPackage is null.
     */
    public static ComponentName findLauncherComponent(String targetPackage) {
        Intent main = new Intent(Intent.ACTION_MAIN, null);
        main.addCategory(Intent.CATEGORY_LAUNCHER);

        Context context = AppContextHolder.getContext();
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> launchablePackages = pm.queryIntentActivities(main, 0);
        if (launchablePackages != null) {
            for (int i = 0; i < launchablePackages.size(); i++) {
                ResolveInfo resolverInfo = launchablePackages.get(i);
                // Null entries and entries with an empty package name are skipped rather than
                // ending the scan.
                if (resolverInfo == null)
                    continue;

                String packageName = resolverInfo.activityInfo.packageName;
                if (TextUtils.isEmpty(packageName))
                    continue;

                if (packageName.equals(targetPackage)) {
                    // The activity's class name from ActivityInfo is paired with targetPackage to
                    // build the result.
                    String activityClass = resolverInfo.activityInfo.name;
                    return new ComponentName(targetPackage, activityClass);
                }
            }
        }

        return null;
    }
}

/*
 * Creates home-screen shortcuts that open either the loading screen or the private browser.
 * addShortcut checks its inputs, picks an icon and gets the target intent for the type from the
 * nested factory. It then either requests a pinned shortcut through ShortcutManagerCompat on
 * Android 8.0 and later, or sends the launcher install broadcast on older versions. The factory
 * gives the target ACTION_VIEW when the default launcher is a recognised one, and otherwise
 * ACTION_MAIN with task flags. Browser shortcuts pass through ShortcutActivity with the "_type"
 * extra, while loading shortcuts open LoadingActivity directly.
 */
package com.velmetor.safes.feature.shortcut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.quaroza.baselib.utils.LauncherUtils;
import com.velmetor.safes.feature.main.LoadingActivity;
import com.velmetor.safes.monitor.NuoApplication;

public class ShortcutHelper {

    /**
     * These values travel as the "_type" extra and are read back by ShortcutActivity.
     */
    public static final int TYPE_LOADING = 0;
    public static final int TYPE_BROWSER = 1;

    /**
     * Asks the launcher to add a shortcut (by broadcast before Android 8.0). It returns without
     * asking if the context is null, the name is empty or the icon id is not positive. Exceptions
     * are printed, not thrown.
     */
    public static void addShortcut(Context context, String name, int iconDefaultResId, int type) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (iconDefaultResId <= 0) {
            return;
        }
        try {
            Intent intent = new Intent(ACTION_INSTALL_SHORTCUT);
            // 快捷方式的名称
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            intent.putExtra("duplicate", false); //不允许重复创建
            // 快捷方式无法取得对应的icon, 也可以指定一个bitmap
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), iconDefaultResId);
            if (icon != null && !icon.isRecycled()) {
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            } else {
                Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, iconDefaultResId);
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
            }
            // 处理欲激活的程序
            final Intent putIntent = ShortcutIntentFactory.createIntent(type);
            // Only TYPE_LOADING and TYPE_BROWSER produce an intent. Any other type, such as 2,
            // returns here without asking the launcher.
            if (putIntent == null) {
                return;
            }
            // Android 8.0 and later ignore the broadcast; there the launcher is asked through
            // ShortcutManager, which lets the user place the shortcut.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The id depends only on the type: type 1 gives "shortcut_1". Each type therefore
                // has one id.
                ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, "shortcut_" + type)
                        .setShortLabel(name)
                        .setIcon(IconCompat.createWithResource(context, iconDefaultResId))
                        .setIntent(putIntent)
                        .build();
                // No callback is passed, so the result of the request is not reported. The return
                // keeps the legacy broadcast from also being sent.
                ShortcutManagerCompat.requestPinShortcut(context, info, null);
                return;
            }
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, putIntent);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    public static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";


    /**
     * Matches by prefix, so "com.android.launcher3" is accepted through the "com.android.launcher"
     * key. A null or empty name returns false.
     */
    public static boolean isLauncherPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        String key = "com.sec.android.app.";
        if (packageName.startsWith(key)) {
            return true;
        }
        key = "com.android.launcher2";
        if (packageName.startsWith(key)) {
            return true;
        }
        key = "com.android.launcher";
        if (packageName.startsWith(key)) {
            return true;
        }
        key = "com.miui.home";
        if (packageName.startsWith(key)) {
            return true;
        }
        key = "com.motorola.blur.";
        if (packageName.startsWith(key)) {
            return true;
        }
        key = "com.lge.launcher2";
        if (packageName.startsWith(key)) {
            return true;
        }
        key = "com.miui.mihome2";
        if (packageName.startsWith(key)) {
            return true;
        }

        return false;
    }

    private static class ShortcutIntentFactory {

        /**
         * Unlike the prefixes in isLauncherPackage, these names must match exactly.
         */
        static final String[] THIRD_PARTY_LAUNCHERS = new String[]{
                "com.campmobile.launcher",
                "com.teslacoilsw.launcher"
        };

        public static Intent createIntent(int type) {
            Context context =
                    NuoApplication.getAppContext();

            Intent intent = null;
            // The browser target is ShortcutActivity with the type attached, which then opens the
            // browser. The loading target needs no extra.
            if (type == TYPE_BROWSER) {
                intent = new Intent(context, ShortcutActivity.class);
                intent.putExtra("_type", type);
            } else if (type == TYPE_LOADING) {
                intent = new Intent(context, LoadingActivity.class);
            }
            if (intent == null) {
                return null;
            }
            if (isDefaultLauncherKnown()) {
                intent.setAction(Intent.ACTION_VIEW);
            } else {
                intent.setAction(Intent.ACTION_MAIN);
                // The current flags are ORed with NEW_TASK and RESET_TASK_IF_NEEDED and added
                // back. The result is the old flags plus these two.
                int flags = intent.getFlags();
                flags |= Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
                intent.addFlags(flags);
            }
            return intent;
        }

        private static boolean isDefaultLauncherKnown() {
            // An empty launcher name counts as unknown, so the target gets ACTION_MAIN.
            String packageName = LauncherUtils.getDefaultLauncher();
            if (TextUtils.isEmpty(packageName)) {
                return false;
            }
            if (isLauncherPackage(packageName)) {
                return true;
            }
            for (String launcher : THIRD_PARTY_LAUNCHERS) {
                if (launcher.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }
    }
}

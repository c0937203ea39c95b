package background;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.quaroza.baselib.utils.ActivityUtils;

import appcontext.AppContextHolder;

/**
 * From Android 10 an app may start an activity from the background (the app lock's gate) only
 * while it may draw over other apps.
 */
public class BackgroundStartPermission {

    public static boolean isNeeded() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && !Settings.canDrawOverlays(AppContextHolder.getContext());
    }

    /**
     * Opens the system page where the user lets this app draw over other apps.
     */
    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        ActivityUtils.startActivity(context, intent);
    }
}

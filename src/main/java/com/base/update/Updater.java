package com.base.update;

import android.content.Context;

import com.base.google.config.RemoteConfigDefaults;
import com.quaroza.baselib.component.PackageInfoUtils;

import updatecheck.UpdateChecker;
import updatecheck.UpdateInfo;

/**
 * Checks for a newer version of the app. There is no update server: the latest version code is
 * the one remote config carries (last_version_code), and the update itself is the market page.
 */
public class Updater {
    private final Context context;
    private final UpdateChecker.UpdateListener listener;

    public Updater(Context context, UpdateChecker.UpdateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Blocks on the remote config read, so callers run it off the UI thread. A latest code above
     * the installed one goes to onUpdateFound; an equal, lower or unreadable one to onError.
     */
    public void startCheck() {
        int installed = PackageInfoUtils.getVersionCode(context);
        String last = RemoteConfigDefaults.LastVersion.getLastVersionCode();
        int latest;
        try {
            latest = Integer.parseInt(last.trim());
        } catch (NumberFormatException e) {
            listener.onError("No last version code: \"" + last + "\"");
            return;
        }
        if (latest > installed) {
            listener.onUpdateFound(new UpdateInfo(latest, String.valueOf(latest), "",
                    context.getPackageName()));
        } else {
            listener.onError("Installed " + installed + ", latest " + latest);
        }
    }
}

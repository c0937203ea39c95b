package daemon;

import android.content.Context;

import com.base.preference.AppPreferences;
import com.quaroza.baselib.component.PackageInfoUtils;

/**
 * Keeps the state of the background monitor: marks it working, with the app version that runs it.
 * WatchDogReceiver clears the working flag at shutdown.
 */
public class DaemonManager {
    private static DaemonManager instance;

    public static synchronized DaemonManager getInstance() {
        if (instance == null) {
            instance = new DaemonManager();
        }
        return instance;
    }

    public void start(Context context) {
        AppPreferences.FeatureSettings.AppRuntimeInfo.setDaemonWorking(true);
        AppPreferences.FeatureSettings.AppRuntimeInfo.setDaemonVersion(PackageInfoUtils.getVersionCode(context));
    }
}

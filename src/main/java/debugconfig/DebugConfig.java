package debugconfig;

import android.content.pm.ApplicationInfo;

import appcontext.AppContextHolder;

/**
 * Debug settings of this build: debug is on for a debuggable build.
 */
public class DebugConfig {
    private final boolean debug;

    public DebugConfig() {
        ApplicationInfo info = AppContextHolder.getAppInfo();
        debug = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isDebug() {
        return debug;
    }
}

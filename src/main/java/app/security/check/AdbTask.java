/*
 * Check task that reports finished once the ADB_ENABLED secure setting is not positive. Its clean
 * step launches the intent of its IntentInfo item.
 */
package app.security.check;

import android.content.Intent;
import android.provider.Settings;
import app.model.IntentInfo;
import appcontext.AppContextHolder;
import com.quaroza.baselib.utils.ActivityUtils;

public class AdbTask  extends CleanTask {

    private boolean isAdbEnabled() {
        // A missing setting defaults to 0 and so counts as disabled.
        return Settings.Secure.getInt(AppContextHolder.getContext().getContentResolver(),
                Settings.Secure.ADB_ENABLED, 0) > 0;
    }

    @Override
    public boolean isFinished() {
        return !isAdbEnabled();
    }

    @Override
    public void clean() {
        // Passes the item's intent to ActivityUtils.startActivity; the setting is not changed here.
        Object item = getItem();
        if (item != null) {
            // The item must be an IntentInfo; any other type throws ClassCastException on this
            // cast.
            Intent intent = ((IntentInfo) item).intent;
            ActivityUtils.startActivity(AppContextHolder.getContext(), intent);
        }
    }
}

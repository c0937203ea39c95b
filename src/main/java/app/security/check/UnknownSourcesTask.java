/*
 * Check task that reports finished while the INSTALL_NON_MARKET_APPS secure setting is zero,
 * negative or absent. Its clean step launches its IntentInfo item's intent without changing the
 * setting.
 */
package app.security.check;

import android.content.Intent;
import android.provider.Settings;
import app.model.IntentInfo;
import appcontext.AppContextHolder;
import com.quaroza.baselib.utils.ActivityUtils;

public class UnknownSourcesTask extends CleanTask {

    @Override
    public boolean isFinished() {
        return Settings.Secure.getInt(AppContextHolder.getContext().getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) <= 0;
    }

    @Override
    public void clean() {
        Object item = getItem();
        if (item != null) {
            Intent intent = ((IntentInfo) item).intent;
            ActivityUtils.startActivity(AppContextHolder.getContext(), intent);
        }
    }
}

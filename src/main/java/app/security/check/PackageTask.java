/*
 * Check task keyed on the packageName of its AppInfo item. isFinished returns
 * AppPackageUtils.isPackageInstalled for that package, and clean opens the market for it with the
 * source string "pm-scan". With no item, isFinished returns true and clean does nothing.
 */
package app.security.check;

import app.model.AppInfo;
import appcontext.AppContextHolder;
import com.quaroza.baselib.utils.AppPackageUtils;
import com.quaroza.baselib.utils.MarketUtils;
import com.velmetor.safes.monitor.NuoApplication;

public class PackageTask extends CleanTask {

    @Override
    public boolean isFinished() {
        Object item = getItem();
        if (item != null) {
            String packageName = ((AppInfo) item).packageName;
            return AppPackageUtils.isPackageInstalled(NuoApplication.getAppContext().getApplicationContext(), packageName);
        }
        return true;
    }

    @Override
    public void clean() {
        Object item = getItem();
        if (item != null) {
            String packageName = ((AppInfo) item).packageName;
            MarketUtils.openMarket(AppContextHolder.getContext().getApplicationContext(), packageName, "pm-scan");
        }
    }
}

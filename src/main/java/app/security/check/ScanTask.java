package app.security.check;

import browserdata.BrowserHistoryItem;
import browserhistory.BrowserHistoryManager;
import browserhistory.BrowserInfo;
import java.util.ArrayList;

public class ScanTask  extends CleanTask {

    private BrowserHistoryManager checker;

    @Override
    public boolean isFinished() {
        // Requires setChecker first, since checker is not null-checked here. Null or empty history
        // counts as done.
        ArrayList<BrowserHistoryItem> urls = checker.getHistoryEntries(BrowserInfo.detectBrowser(),
                BrowserInfo.getHistoryUri());
        return urls == null || urls.size() == 0;
    }

    @Override
    public void clean() {
        if (checker != null) {
            checker.deleteFromAllBrowsers();
        }
    }

    public void setChecker(BrowserHistoryManager checker) {
        this.checker = checker;
    }
}

/*
 * A CleanTask for browser history. isFinished asks the manager for the history of the detected
 * browser at its history URI. clean deletes history from all browsers through the manager that
 * setHistoryManager supplied.
 */
package app.security.check;

import browserdata.BrowserHistoryItem;
import browserhistory.BrowserHistoryManager;
import browserhistory.BrowserInfo;
import java.util.ArrayList;

public class BrowserHistoryTask  extends CleanTask {

    private BrowserHistoryManager historyManager;

    @Override
    public boolean isFinished() {
        // Requires setHistoryManager first, since historyManager is not null-checked here. Null or
        // empty history counts as done.
        ArrayList<BrowserHistoryItem> urls = historyManager.getHistoryEntries(BrowserInfo.detectBrowser(),
                BrowserInfo.getHistoryUri());
        return urls == null || urls.size() == 0;
    }

    @Override
    public void clean() {
        if (historyManager != null) {
            // This clears every browser, not only the one that isFinished checks.
            historyManager.deleteFromAllBrowsers();
        }
    }

    public void setHistoryManager(BrowserHistoryManager historyManager) {
        this.historyManager = historyManager;
    }
}

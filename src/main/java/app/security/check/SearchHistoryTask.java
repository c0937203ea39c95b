package app.security.check;

import browserdata.SearchEntry;
import browserhistory.BrowserHistoryManager;
import java.util.ArrayList;

public class SearchHistoryTask  extends CleanTask {

    @Override
    public boolean isFinished() {
        // Null or empty search history counts as already handled; clean clears all history.
        ArrayList<SearchEntry> urls = BrowserHistoryManager.getSearchHistory();
        return urls == null || urls.size() == 0;
    }

    @Override
    public void clean() {
        BrowserHistoryManager.clearHistory();
    }
}

/*
 * Looks up search history and browser history and reports each one as a separate collapsed task,
 * but only when it has at least one entry. Both lookups run only when a listener is set. Start and
 * end are always reported, so each scan ends with zero, one or two tasks.
 */
package com.velmetor.safes.feature.clean.engine.scanner;

import app.security.check.CleanTask;
import app.security.check.BrowserHistoryTask;
import app.security.check.SearchHistoryTask;

import browserhistory.BrowserHistoryManager;
import browserhistory.BrowserInfo;

import com.velmetor.safes.feature.clean.engine.ScanManager;
import com.velmetor.safes.monitor.NuoApplication;

import browserdata.BrowserHistoryItem;
import browserdata.SearchEntry;

import java.util.ArrayList;

/**
 * Scan history
 *
 */
public class HistoryScanner extends BaseScanner {
    /**
     * Built when the scanner is constructed, on the thread that called ScanManager.scan(), not on
     * the pool thread that runs scan().
     */
    private BrowserHistoryManager historyManager = new BrowserHistoryManager(NuoApplication.getAppContext());

    public HistoryScanner() {
        super(ScanManager.FLAG_HISTORY);
    }

    @Override
    public void scan() {
        if (listener != null) {
            listener.onScanStart();
        }
        // Without a listener both history lookups are skipped entirely, because there would be
        // nowhere to report them.
        if (listener != null) {
            // 搜索
            final ArrayList<SearchEntry> searches = BrowserHistoryManager.getSearchHistory();
            if (searches != null && searches.size() > 0) {
                // Search history is a separate task, and its type of 203 places it after
                // browser history at 202.
                CleanTask task = new SearchHistoryTask();
                task.priority = 2;
                task.type = 203;
                task.item = searches;
                task.count = searches.size();
                task.collapsed = true;
                listener.onScanItem(task);
            }
            // Browser history
            final ArrayList<BrowserHistoryItem> history = historyManager.
                    getHistoryEntries(BrowserInfo.detectBrowser(), BrowserInfo.getHistoryUri());
            // Null or empty history adds no task. The BrowserHistoryTask gets this scanner's
            // historyManager.
            if (history != null && history.size() > 0) {
                BrowserHistoryTask task = new BrowserHistoryTask();
                task.setHistoryManager(historyManager);
                task.priority = 2;
                task.type = 202;
                task.item = history;
                task.count = history.size();
                task.collapsed = true;
                listener.onScanItem(task);
            }
        }

        // Reached whether or not any task was reported, which keeps ScanManager's countdown
        // correct.
        if (listener != null) {
            listener.onScanEnd();
        }
    }

    @Override
    public void skip() {
        if (listener != null) {
            listener.onScanEnd();
        }
    }
}

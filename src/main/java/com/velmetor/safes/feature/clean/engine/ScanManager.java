/*
 * Builds one scanner for each set flag bit and runs every scanner on a shared five-thread pool. It
 * gathers the tasks they report through a listener that is made fresh for each scan() call and
 * counts down finished scanners. scan() is the entry point: it replaces the listener and the
 * scanner list, then startScans() submits the scanners. When the last scanner calls onScanEnd, the
 * callback gets a copy of all collected tasks, on that scanner's pool thread.
 */
package com.velmetor.safes.feature.clean.engine;

import android.os.Looper;

import app.security.check.CleanTask;

import com.quaroza.baselib.utils.LogUtil;
import com.velmetor.safes.feature.clean.engine.scanner.BaseScanner;
import com.velmetor.safes.feature.clean.engine.scanner.ClipboardScanner;
import com.velmetor.safes.feature.clean.engine.scanner.HistoryScanner;
import com.velmetor.safes.feature.clean.engine.scanner.InstalledAppScanner;
import com.velmetor.safes.feature.clean.engine.scanner.RecommendScanner;
import com.velmetor.safes.feature.clean.engine.scanner.SettingsScanner;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Here manages all scanners
 *
 */
public class ScanManager {
    /**
     * Each flag is a distinct bit so flags can be OR-ed together; for example FLAG_CLIPBOARD |
     * FLAG_APPS = 1 | 4 = 5 makes scan() build only the clipboard and installed-app scanners.
     */
    public static final int FLAG_CLIPBOARD = 1;
    public static final int FLAG_HISTORY = 1 << 1;
    public static final int FLAG_APPS = 1 << 2;
    public static final int FLAG_SETTINGS = 1 << 3;
    public static final int FLAG_RECOMMEND = 1 << 4;
    /**
     * Five threads match the five scanner kinds, so a full scan runs them all at once. The field
     * is static, so the pool is shared by every ScanManager, and its threads are named with a
     * running counter starting at "P_Scanner #0".
     */
    private static Executor scanExecutor = Executors.newFixedThreadPool(5, new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "P_Scanner #" + counter.getAndIncrement());
        }
    });

    /**
     * Called once per scan() after all of that call's scanners have ended, on a pool thread rather
     * than the main thread.
     */
    public interface ResultCallback {
        void onScanFinished(ArrayList<CleanTask> tasks);
    }

    private class DefaultScanListener implements ScanListener {
        // Each scan() call gets its own listener, so scanners still running from an earlier call
        // count down and collect into that call's state, not the new one's.
        private final AtomicInteger pendingScans = new AtomicInteger();
        private final ArrayList<CleanTask> results = new ArrayList<>();
        private final ResultCallback resultCallback;

        DefaultScanListener(ResultCallback resultCallback) {
            this.resultCallback = resultCallback;
        }

        @Override
        public void onScanStart() {
            LogUtil.debug("PScanCallback", "onScanStart " + Thread.currentThread().getName());
        }

        @Override
        public void onScanItem(CleanTask item) {
            LogUtil.verbose("PScanCallback", "onScanItem " + item.item);
            // scanners report from several pool threads
            synchronized (results) {
                results.add(item);
            }
        }

        @Override
        public void onScanEnd() {
            LogUtil.debug("PScanCallback", " onScanEnd " + Thread.currentThread().getName());
            // decrementAndGet keeps the count exact when scanners end on different threads at the
            // same moment, and only the call that brings it to zero delivers the results.
            int remains = pendingScans.decrementAndGet();
            if (remains == 0) { // finished
                ArrayList<CleanTask> snapshot;
                synchronized (results) {
                    // The callback gets a copy, so the list it was handed is its own.
                    snapshot = new ArrayList<>(results);
                }
                resultCallback.onScanFinished(snapshot);
            }
        }
    }

    /**
     * Holds the scanners of the latest scan() call only, because scan() clears and refills it.
     */
    private ArrayList<BaseScanner> scanners = new ArrayList<>();
    private DefaultScanListener scanListener;

    private void startScans() {
        int sz = scanners.size();
        // A local copy binds each runnable to this call's listener, even if a later scan()
        // replaces the field while the runnable is still queued in the pool.
        final DefaultScanListener listener = scanListener;
        // The count is set before any runnable is submitted. Otherwise a scanner that ended early
        // would decrement from 0 to -1, and the count would never come back to zero.
        listener.pendingScans.set(sz);
        for (BaseScanner scanner : scanners) {
            scanExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    //Looper not initialized
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    LogUtil.debug("PScanCallback", "realScan " + scanner);
                    scanner.setListener(listener);
                    scanner.scan();
                }
            });
        }
    }

    /**
     * Start all scanners with the specified flag. Typical use is:
     * <ul>
     * <li>When enters clean page, call scan with all flag.</li>
     * <li>When re-scan, call scan with previous flag.</li>
     * </ul>
     */
    public void scan(int flags, ResultCallback callback) {
        scanListener = new DefaultScanListener(callback);
        scanners.clear();
        // These checks set the order in which scanners are submitted, not the order in which they
        // finish, so results arrive in whatever order the scanners report.
        if ((flags & FLAG_CLIPBOARD) != 0) {
            scanners.add(new ClipboardScanner());
        }
        if ((flags & FLAG_HISTORY) != 0) {
            scanners.add(new HistoryScanner());
        }
        if ((flags & FLAG_APPS) != 0) {
            scanners.add(new InstalledAppScanner());
        }
        if ((flags & FLAG_SETTINGS) != 0) {
            scanners.add(new SettingsScanner());
        }
        if ((flags & FLAG_RECOMMEND) != 0) {
            scanners.add(new RecommendScanner());
        }
        startScans();
    }

}

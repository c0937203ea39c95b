/*
 * Reads the text of the first item in the system clipboard's primary clip. If that text is not
 * blank, it reports one ClipboardTask holding the text and the clipboard manager. Start and end
 * are always reported to the listener, whether or not a task is found.
 */
package com.velmetor.safes.feature.clean.engine.scanner;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import app.security.check.ClipboardTask;

import com.velmetor.safes.feature.clean.engine.ScanManager;
import com.velmetor.safes.monitor.NuoApplication;

/**
 * Scan Clipboard 
 *
 */
public class ClipboardScanner extends BaseScanner {
    /**
     * Fetched when the scanner is constructed, on the thread that called ScanManager.scan(); it
     * can be null, which is checked in scan().
     */
    private ClipboardManager clipboardManager = (ClipboardManager)
            NuoApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);

    public ClipboardScanner() {
        super(ScanManager.FLAG_CLIPBOARD);
    }

    @Override
    public void scan() {
        if (listener != null) {
            listener.onScanStart();
        }
        if (clipboardManager != null) {
            ClipData primaryClip = clipboardManager.getPrimaryClip();
            if (primaryClip != null) {
                // Only the first clip item is examined; any further items are ignored.
                ClipData.Item item = primaryClip.getItemAt(0);
                if(item != null) {
                    CharSequence content = item.getText();
                    // Whitespace-only text such as "  " trims to empty and produces no task.
                    if (!TextUtils.isEmpty(content) &&
                            !TextUtils.isEmpty(content.toString().trim())) {
                        if (listener != null) {
                            final ClipboardTask task = new ClipboardTask();
                            // The task receives the same manager this scanner read from.
                            task.setClipboardManager(clipboardManager);
                            task.priority = 2;
                            task.type = 201;
                            task.item = content.toString();
                            // count is 1 because the task holds a single text value.
                            task.count = 1;
                            listener.onScanItem(task);
                        }
                    }
                }
            }
        }

        // Reached on every path, including a null manager, clip or item, so ScanManager's pending
        // count still drops by one.
        if (listener != null) {
            listener.onScanEnd();
        }
    }

    /**
     * Skipping still reports the end, so the scan's pending count can reach zero.
     */
    @Override
    public void skip() {
        if (listener != null) {
            listener.onScanEnd();
        }
    }
}

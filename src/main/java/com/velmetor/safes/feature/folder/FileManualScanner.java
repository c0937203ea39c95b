/*
 * Wraps one MediaFolderScanner run at a time and passes each reported folder and the finish signal
 * on to the listener given at construction. scan sets the busy flag under the lock, runs the
 * folder scan on the calling thread, and clears the flag and state only after the scan returns. A
 * second scan call while busy returns at once and does nothing. stop, when state is not idle,
 * tells FolderManager the scan for the current target's media kind has finished, then clears the
 * busy flag.
 */
package com.velmetor.safes.feature.folder;

import com.quaroza.baselib.utils.LogUtil;

/**
 * Scan pictures and videos of the device
 */
public class FileManualScanner {
    private Boolean scanning = false;
    private final Object lock = new Object();
    private ScanEvents.ScanListener callback;
    private ScanTarget target;
    private static final int STATE_IDLE = 0;
    private static final int STATE_SCANNING = 1;
    private int state = STATE_IDLE;

    public static class ScanTarget {
        public static int IMAGE_TYPE = 1;
        /**
         * VIDEO_TYPE works out to 2. scan passes "is image" only when type equals 1, so any other
         * value is scanned as video.
         */
        public static int VIDEO_TYPE = IMAGE_TYPE << 1;
        public String path;
        public int type;

        public ScanTarget(String path, int type) {
            this.path = path;
            this.type = type;
        }
    }

    public FileManualScanner(ScanEvents.ScanListener callback) {
        this.callback = callback;
        if (callback == null) {
            throw new RuntimeException("callback can not be null");
        }
    }

    public void scan(ScanTarget target) {
        synchronized (lock) {
            if (scanning) {
                return;
            }
            this.target = target;
            state = STATE_SCANNING;
            scanning = true;
        }
        MediaFolderScanner mediaScanner = new MediaFolderScanner();
        // The listener's onFinish runs before the flag is reset below, so a scan started from
        // inside onFinish is ignored.
        mediaScanner.scanFolders(this.target.type == ScanTarget.IMAGE_TYPE, new ScanEvents.ScanListener() {

            @Override
            public void onFinish(boolean error) {
                LogUtil.warn("FileManualScanner", "onFinish MediaScanner");
                callback.onFinish(error);
            }

            @Override
            public void onFolder(ScannedFolder folder) {
                callback.onFolder(folder);
            }
        });
        synchronized (lock) {
            scanning = false;
            state = STATE_IDLE;
        }
    }

    public void stop() {
        synchronized (lock) {
            LogUtil.debug("FileManualScanner", "stop Engine");
            if (state != STATE_IDLE) {
                FolderManager.getInstance().finishScan(target.type == ScanTarget.IMAGE_TYPE);
            }
            scanning = false;
        }
    }

}

package com.pelvivel.base.ui.helper;

/**
 * Subclasses override onUpdate to redraw. 15 ms allows at most about 66 throttled updates per
 * second.
 */
public class ThrottledUpdater {
    private long mLastUpdateTime = 0;
    private static final int MIN_INTERVAL_MS = 15;

    // Forced updates run immediately; others are dropped if they come faster than MIN_INTERVAL_MS
    public synchronized void requestUpdate(boolean force) {
        if (force) {
            onUpdate();
        } else {
            if (System.currentTimeMillis() - mLastUpdateTime < MIN_INTERVAL_MS) {
                return;
            }
            // Only unforced calls update the timestamp, so forced updates never hold back the next
            // throttled one.
            mLastUpdateTime = System.currentTimeMillis();
            onUpdate();
        }
    }

    protected void onUpdate() {
    }

}

package com.velmetor.safes.feature.clean.engine.scanner;

import com.velmetor.safes.feature.clean.engine.ScanListener;

/**
 * Base class for all scanner，each scanner is responsible for a category
 *
 */
public abstract class BaseScanner {
    /**
     * type holds the ScanManager FLAG_ value of the scanner; for example, InstalledAppScanner uses
     * FLAG_APPS = 4.
     */
    private int type;
    protected ScanListener listener;

    public BaseScanner(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * set scan listener
     * （ScanManager call directly
     */
    public final void setListener(ScanListener listener) {
        // ScanManager sets this on the pool thread right before scan(). With a null listener, the
        // shown scanners report nothing.
        this.listener = listener;
    }

    /**
     * 开始扫描
     */
    public abstract void scan();

    /**
     * Skips the scan
     */
    public abstract void skip();
}

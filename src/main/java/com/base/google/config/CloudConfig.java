/*
 * Gives the config modules one lazily created entry point for remote config reads; every getter
 * passes the key to the CloudConfigInternal singleton, which returns the active Firebase value or
 * its default.
 */
package com.base.google.config;

import com.velmetor.safes.monitor.ProcessChecker;

public class CloudConfig {

    private static CloudConfig instance;

    private CloudConfig() {
    }

    protected static CloudConfig getInstance() {
        if (instance == null) {
            synchronized (CloudConfig.class) {
                if (instance == null) {
                    instance = new CloudConfig();
                }
            }
        }
        return instance;
    }

    protected boolean getBoolean(String key) {
        return ProcessChecker.isMainProcess() ? CloudConfigInternal.getInstance()
                .getBoolean(key) : CloudConfigInternal.getInstance().getBoolean(key);
    }

    /**
     * The long is narrowed to int by a plain cast, so a remote value outside the int range keeps
     * only its low 32 bits.
     */
    protected int getInt(String key) {
        return (int) CloudConfigInternal.getInstance().getLong(key);
    }

    protected String getString(String key) {
        return ProcessChecker.isMainProcess() ? CloudConfigInternal.getInstance()
                .getString(key) : CloudConfigInternal.getInstance().getString(key);
    }
}

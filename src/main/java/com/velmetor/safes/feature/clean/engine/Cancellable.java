package com.velmetor.safes.feature.clean.engine;

/**
 * cancel scanner
 *
 */
public interface Cancellable {
    boolean isCancelled();
    void cancel();
}

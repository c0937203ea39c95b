package com.velmetor.safes.feature.clean.engine;

/**
 * clean a found privacy issue
 *
 */
public interface Cleanable {
    boolean isFinished();
    void clean();
}

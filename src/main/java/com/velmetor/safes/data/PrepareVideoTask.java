/*
 * Runs on the work thread after the space check in openMedia. It queues the start step that shows
 * the opening dialog, starts a decrypt thread unless one is already copying, and counts the click
 * toward the rate prompt.
 */
package com.velmetor.safes.data;

import com.velmetor.utils.AnalyticsHelper;

class PrepareVideoTask implements Runnable {
    final PrivateMediaAdapter adapter;
    final long length;
    final String name;
    final String path;

    PrepareVideoTask(final PrivateMediaAdapter adapter, long length, String name, String path) {
        this.adapter = adapter;
        this.length = length;
        this.name = name;
        this.path = path;
    }

    @Override
    public void run() {
        adapter.postMessage(PrivateMediaAdapter.TYPE_START, Long.valueOf(length), name);
        if (!adapter.copying.get()) {
            new DecryptThread(this, "copy_thread").start();
        }

        adapter.clickCount++;

        AnalyticsHelper.getInstance().recordEvent("feature", "media_click", "video");
    }
}

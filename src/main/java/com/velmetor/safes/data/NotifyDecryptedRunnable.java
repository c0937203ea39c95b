/*
 * Hands the decrypted temp path from DecryptThread to the adapter as a TYPE_READY step, which then
 * runs on the adapter's handler.
 */
package com.velmetor.safes.data;

class NotifyDecryptedRunnable implements Runnable {
    final DecryptThread thread;
    final String path;

    NotifyDecryptedRunnable(final DecryptThread thread, String path) {
        this.thread = thread;
        this.path = path;
    }

    @Override
    public void run() {
        thread.task.adapter.postMessage(PrivateMediaAdapter.TYPE_READY, path, thread.task.name);
    }
}

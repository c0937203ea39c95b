package com.velmetor.safes.data;

import com.quaroza.baselib.component.WorkThread;
import com.velmetor.safes.feature.encrypt.StorageCryptUtil;

class DecryptThread extends Thread {
    final PrepareVideoTask task;

    DecryptThread(final PrepareVideoTask task, String name) {
        super(name);
        this.task = task;
    }

    @Override
    public void run() {
        // copying stays true only for the duration of getDecryptedTempPath.
        task.adapter.copying.set(true);
        // The false argument here matches the one used in openMedia for the space cleanup.
        String decryptedPath = StorageCryptUtil.getDecryptedTempPath(false, task.path);
        task.adapter.copying.set(false);
        // report the prepared path to the adapter after a delay
        WorkThread.postDelayed(new NotifyDecryptedRunnable(
                this, decryptedPath), 5000);
    }

}

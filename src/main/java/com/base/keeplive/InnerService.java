package com.base.keeplive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Companion service that MonitorService starts below API 26: sticky, so the system brings it, and
 * with it the process, back after a kill.
 */
public class InnerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * A long-running service that starts the AppMonitor poll loop and DaemonManager when it is
 * created. Before Android O it also starts InnerService and DogService. It returns START_STICKY
 * and gives binders an IPCBinderImpl. DogService starts this service in turn, and AppMonitor.start
 * ignores repeat calls, so a service recreated in the same process does not schedule a second poll
 * loop.
 */
package com.velmetor.safes.monitor;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.base.keeplive.InnerService;
import com.quaroza.baselib.utils.Logger;
import com.velmetor.safes.ipc.IPCBinderImpl;
import com.velmetor.safes.magic.DogService;

import daemon.DaemonManager;

public class MonitorService extends Service {


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(this.getClass().getSimpleName(), "onCreate");

        initialize();

        AppMonitor.getInstance().start();
        DaemonManager.getInstance().start(this);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.startService(new Intent(this, InnerService.class));
            this.startService(new Intent(this, DogService.class));
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Creates a new binder object for each bind call.
        return new IPCBinderImpl();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    private void initialize() {

    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(this.getClass().getSimpleName(), "onDestroy");
    }

}

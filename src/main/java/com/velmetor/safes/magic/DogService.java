/*
 * Keeps a companion package awake. On creation it starts MonitorService, then every 30 minutes it
 * asks the package named in onCreate to start its own service through startDogService. The repost
 * loop runs on this handler until onDestroy clears every pending callback. START_STICKY asks the
 * system to recreate the service after it is killed, and the recreated service starts the loop
 * again through onCreate.
 */
package com.velmetor.safes.magic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.quaroza.baselib.utils.AppPackageUtils;
import com.velmetor.safes.monitor.MonitorService;

public class DogService extends Service {
    /**
     * Created on the thread that constructs the service, so the runnables posted below run on that
     * thread's looper.
     */
    private Handler handler = new Handler();

   /**
    * Does nothing when the target package is not installed. A failed startService, for example
    * when the target component is missing, is caught and printed, so callers never see an
    * exception.
    */
   public static void startDogService(Context context, String targetPackage) {
        if (AppPackageUtils.isPackageInstalled(context, targetPackage)) {
            try {
                Intent dogIntent = new Intent();
                dogIntent.setClassName(targetPackage, "com.quaroza.magichat.DogService");
                context.startService(dogIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Intent intent = new Intent();
            intent.setClass(this, MonitorService.class);
            this.startService(intent);
        } catch (Exception e) {
        }
        // The first wake runs 5 s after creation. The runnable then reposts itself every 30 * 60 *
        // 1000 = 1,800,000 ms on this handler, until onDestroy removes it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //尝试唤醒 Magic Guard
                startDogService(DogService.this,"com.quaroza.magichat");
                //预约次唤醒
                handler.postDelayed(this, 30 * 60 * 1000);
            }
        }, 5 * 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

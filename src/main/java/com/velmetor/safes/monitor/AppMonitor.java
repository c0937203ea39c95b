/*
 * Tracks which app is in the foreground by polling usage events, and tells registered listeners
 * when the foreground package changes. getInstance builds a monitor whose handler runs on its own
 * HandlerThread. start posts a polling runnable on that thread, and each poll calls
 * getForegroundComponent. That method queries the last ten seconds of events and notifies
 * listeners only when the package differs from lastForeground. Listeners run on the polling thread
 * while the listener list is locked.
 */
package com.velmetor.safes.monitor;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.velmetor.safes.feature.applock.db.LockedAppDao;

import app.usage.UsageAccessHelper;

import java.util.ArrayList;

public class AppMonitor {
    private static final String USAGE_STATS_SERVICE = "usagestats";
    private boolean started;
    private static AppMonitor instance;
    private UsageStatsManager usageStatsManager = null;
    private HandlerThread workerThread;
    private Handler handler = null;
    private ArrayList<ForegroundListener> listeners;
    private Context context = null;
    private ActivityManager activityManager = null;
    /**
     * Starts as this app's own package with class "init", so the first other app to reach the
     * foreground triggers a notification. It is replaced only when the package changes, so moving
     * between activities of one app keeps the older component.
     */
    private ComponentName lastForeground;
    public interface ForegroundListener{
        void onForegroundChanged(String packageName);
    }

    @TargetApi(21)
    private AppMonitor() {
        workerThread = new HandlerThread("app_monitor_looper");
        listeners = new ArrayList<>();
        context = NuoApplication.getAppContext();
        activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        usageStatsManager = (UsageStatsManager)context.getSystemService(USAGE_STATS_SERVICE);
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
        lastForeground = new ComponentName(context.getPackageName(), "init");
    }

    @TargetApi(21)
    private ComponentName queryForegroundComponent(long beginTime, long endTime) {
        if (usageStatsManager == null) {
            return null;
        }
        UsageEvents usageEvents = usageStatsManager.queryEvents(beginTime, endTime);
        String pkg = null;
        String cls = null;
        while (usageEvents.hasNextEvent()) {
            // A fresh Event is made for each iteration, and getNextEvent fills it in place.
            UsageEvents.Event event = new UsageEvents.Event();
            usageEvents.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                pkg = event.getPackageName();
                cls = event.getClassName();
            }
        }
        ComponentName component = null;
        if (pkg != null && cls != null) {
            component = new ComponentName(pkg, cls);
        }
        return component;
    }

    public static AppMonitor getInstance() {
        if (instance == null) {
            synchronized (AppMonitor.class) {
                instance = new AppMonitor();
            }
        }
        return instance;
    }

    public void addListener(ForegroundListener listener){
        synchronized (listeners) {
            listeners.add(listener);
        }
    }
    public ComponentName getForegroundComponent() {
        ComponentName foreground=null;
        // Without usage access the query is skipped, foreground stays null, and the previous
        // component is returned unchanged.
        if (UsageAccessHelper.isUsageStatsAllowed()) {
            long endTime = System.currentTimeMillis();
            foreground=queryForegroundComponent(endTime - 10000, endTime);
        }

        if(foreground!=null){
            if(lastForeground!=null&&lastForeground.getPackageName().equals(foreground.getPackageName())==false) {
                synchronized (listeners) {
                    for (ForegroundListener listener : listeners) {
                        if (listener != null) {
                            listener.onForegroundChanged(foreground.getPackageName());
                        }
                    }
                }
                lastForeground=foreground;
            }
        }
        // Returns the last known component, not necessarily this query's result; it may still be
        // the "init" placeholder.
        return lastForeground;
    }
    public void removeListener(ForegroundListener listener){
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
    /**
     * Only the first call schedules the loop, and later calls return at once. The first poll runs
     * one second after start.
     */
    public void start(){
        if(started){
            return;
        }
        started=true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean delaySlow=false;
                try{
                    if(LockedAppDao.getInstance().getLockedCount()>0){
                        getForegroundComponent();
                    }else{
                        delaySlow=true;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                // Reposts itself forever: every 3000 ms when no app is locked, otherwise every 10
                // ms. The 10 ms delay also applies when the count lookup or the query threw,
                // because delaySlow is still false.
                handler.postDelayed(this,delaySlow?3000:10);
            }
        },1000);
    }



}

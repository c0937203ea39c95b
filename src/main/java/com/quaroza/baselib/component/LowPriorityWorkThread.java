/*
 * Runs posted Runnables one at a time on a single, lazily created HandlerThread at background
 * priority. Each public entry point takes the class lock and calls startThread first. The thread
 * and its Handler are therefore created once, on first use, and shared by all later posts.
 */
package com.quaroza.baselib.component;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * 用于慢点执行、不影响系统回调的代码的后台线程
 *
 */
public class LowPriorityWorkThread extends HandlerThread {

    private static LowPriorityWorkThread thread;
    private static Handler handler;

    public LowPriorityWorkThread() {
        super("WorkThreadLowPriority", Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * The caller must hold the class lock; getLooper() blocks until the new thread's Looper
     * exists, so handler is never built without one.
     */
    private static void startThread() {
        if (thread == null) {
            thread = new LowPriorityWorkThread();
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public static LowPriorityWorkThread getThread() {
        synchronized (LowPriorityWorkThread.class) {
            startThread();
            return thread;
        }
    }

    private static Handler getHandler() {
        synchronized (LowPriorityWorkThread.class) {
            startThread();
            return handler;
        }
    }

    public static void post(Runnable r) {
        synchronized (LowPriorityWorkThread.class) {
            startThread();
            handler.post(r);
        }
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        synchronized (LowPriorityWorkThread.class) {
            startThread();
            handler.postDelayed(r, delayMillis);
        }
    }
}

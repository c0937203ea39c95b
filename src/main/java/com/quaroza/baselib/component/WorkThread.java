/*
 * Runs posted Runnables one at a time on a single, lazily created HandlerThread at default
 * priority. Every public method holds the class lock and calls startThread first. The thread and
 * its Handler are therefore created once and shared.
 */
package com.quaroza.baselib.component;

import android.os.Handler;
import android.os.HandlerThread;

public class WorkThread extends HandlerThread {

    private static WorkThread thread;
    private static Handler handler;

    public WorkThread() {
        super("WorkThread");
    }

    /**
     * The caller must hold the class lock; getLooper() blocks until the thread's Looper is ready.
     */
    private static void startThread() {
        if (thread == null) {
            thread = new WorkThread();
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public static WorkThread getThread() {
        synchronized (WorkThread.class) {
            startThread();
            return thread;
        }
    }

    private static Handler getHandler() {
        synchronized (WorkThread.class) {
            startThread();
            return handler;
        }
    }

    public static void post(Runnable r) {
        synchronized (WorkThread.class) {
            startThread();
            handler.post(r);
        }
    }

    /**
     * The Runnable runs before every message already queued, though not before one that is
     * currently running.
     */
    public static void postAtFront(Runnable r) {
        synchronized (WorkThread.class) {
            startThread();
            handler.postAtFrontOfQueue(r);
        }
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        synchronized (WorkThread.class) {
            startThread();
            handler.postDelayed(r, delayMillis);
        }
    }
}

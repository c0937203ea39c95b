/*
 * Splits broadcast handling in two. onReceiveInter runs synchronously on the thread that delivers
 * the broadcast. onReceiveBackground is then queued on LowPriorityWorkThread with the same context
 * and intent. onReceive is final, so subclasses fill in the two halves and cannot bypass the
 * timing checks.
 */
package com.quaroza.baselib.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import debugconfig.DebugSwitch;

/**
 * 事件接收器基类
 *
 */
public abstract class NBaseReceiver extends BroadcastReceiver {

    private static final String TAG = "NBaseReceiver";

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        long start = System.currentTimeMillis();
        onReceiveInter(context, intent);
        if (DebugSwitch.isDebug()) {
            long endInter = System.currentTimeMillis() - start;
            // In debug builds, a synchronous half taking 500 ms or more throws, and
            // onReceiveBackground is then never posted for that broadcast.
            if (endInter >= 500) {
                throw new RuntimeException(
                        getClass().getName() + ".onReceiveInter() takes "
                                + endInter + "ms !");
            }
        }
        // Calls over 100 ms are logged with the intent action; the time printed is measured again
        // here.
        if (System.currentTimeMillis() - start > 100 && intent != null) {
            Log.d(TAG, getClass().getName()
                    + " "
                    + (System.currentTimeMillis() - start)
                    + "ms, "
                    + intent.getAction());
        }

        LowPriorityWorkThread.post(new Runnable() {
            @Override
            public void run() {
                onReceiveBackground(context, intent);
            }
        });
    }

    /**
     *
     * 接收事件，在调用线程上执行，应尽快返回
     */
    public abstract void onReceiveInter(Context context, Intent intent);

    /**
     * 在低优先级工作线程中处理事件
     */
    public abstract void onReceiveBackground(Context context, Intent intent);
}

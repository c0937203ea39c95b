/*
 * Shows a short toast from any thread by posting the work to the main looper.
 */
package com.quaroza.baselib.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import appcontext.AppContextHolder;

public class ToastUtils {

    /**
     * A short toast from any thread, on the application context.
     */
    public static void show(final String text) {
        // Toast needs a looper thread. Posting to the main looper is what lets worker threads call
        // show.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

package com.quaroza.baselib.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils {

    /**
     * One vibration of the given length in milliseconds; nothing happens without a vibrator.
     */
    public static void vibrate(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(millis);
        }
    }
}

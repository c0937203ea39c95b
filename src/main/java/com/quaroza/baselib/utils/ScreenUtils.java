/*
 * Reports whether the screen is on, turning a null context, a missing PowerManager or any
 * exception into false.
 */
package com.quaroza.baselib.utils;

import android.content.Context;
import android.os.PowerManager;

public class ScreenUtils {

    /**
     *
     * 安全判断屏幕是否已点亮
     *
     * @return 获取不到返回false
     */
    public static boolean isScreenOn(Context context) {
        if (context == null) {
            return false;
        }
        boolean isScreenOn = false;
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                isScreenOn = pm.isScreenOn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isScreenOn;
    }
}

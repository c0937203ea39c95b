package com.quaroza.baselib.utils;

import appcontext.AppContextHolder;

public class DensityUtils {

    /**
     * dp to pixels on this screen, rounded.
     */
    public static int toPixels(float dp) {
        return Math.round(dp * AppContextHolder.getContext().getResources().getDisplayMetrics().density);
    }
}

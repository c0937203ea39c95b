/*
 * Gives the screen size in pixels from the display metrics of the context held by
 * AppContextHolder. It also sets a view's layout size in pixels; the screen methods need
 * AppContextHolder.init to have run first.
 */
package com.quaroza.baselib.utils;

import android.view.View;
import android.view.ViewGroup;

import appcontext.AppContextHolder;

public class DisplayUtils {

    public static int getScreenWidth() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Sets the view's layout size in pixels.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view that has no layout params yet gets plain ones.
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        // Setting the params again is needed even after changing them in place, since
        // setLayoutParams is what asks the view for a new layout.
        view.setLayoutParams(params);
    }
}

/*
 * Splits a packed color int into its red, green and blue bytes; alpha is dropped.
 */
package com.quaroza.baselib.utils;

public class ColorUtils {
    /**
     * 0:R
     * <p/>
     * 1:G
     * <p/>
     * 2:B
     */
    public static int[] splitRgb(int rgbInt) {
        int[] result = new int[3];
        // E.g. 0xFF336699 gives 51, 102 and 153.
        result[0] = (rgbInt >> 16) & 0xFF;
        result[1] = (rgbInt >> 8) & 0xFF;
        result[2] = rgbInt & 0xFF;
        return result;
    }
}

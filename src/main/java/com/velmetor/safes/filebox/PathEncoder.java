package com.velmetor.safes.filebox;

/**
 * Keeps paths out of plain sight in the app's databases. The same call encodes and decodes.
 */
public class PathEncoder {

    private static final char KEY = 0x0B;

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= KEY;
        }
        return new String(chars);
    }
}

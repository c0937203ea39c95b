package com.velmetor.safes.filebox;

/**
 * Codes texts kept in the app's databases (note contents, media paths) so they are not stored as
 * plain text. The coding is its own inverse: the same call codes a text for storing and decodes it
 * after reading.
 */
public class PathEncoder {

    /**
     * XORed into the low bits of each char. Below 0x400, so a surrogate stays a surrogate of the
     * same kind and the coded text is still valid UTF-16.
     */
    private static final char KEY = 0x2A7;

    /**
     * Null stays null.
     */
    public static String transform(String text) {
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

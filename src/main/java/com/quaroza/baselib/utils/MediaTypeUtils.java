package com.quaroza.baselib.utils;

/**
 * Tells images and videos by the first bytes of the file. A file of the private store has its
 * first 1024 bytes XORed with 'k' (StorageCryptUtil.convertHeader): "encrypted" means the header
 * is recognised after undoing that, "normal" that it is recognised as it is.
 */
public class MediaTypeUtils {

    private static final int NONE = 0, IMAGE = 1, VIDEO = 2, PLAYABLE_VIDEO = 3;

    private static int kind(byte[] h) {
        if (h == null || h.length < 12) {
            return NONE;
        }
        if (h[0] == (byte) 0xFF && h[1] == (byte) 0xD8 && h[2] == (byte) 0xFF
                || h[0] == (byte) 0x89 && at(h, 1, "PNG")
                || at(h, 0, "GIF8") || at(h, 0, "BM")
                || at(h, 0, "RIFF") && at(h, 8, "WEBP")) {
            return IMAGE;
        }
        // MP4/3GP/MOV boxes and Matroska/WebM are what the platform player opens.
        if (at(h, 4, "ftyp")
                || h[0] == 0x1A && h[1] == 0x45 && h[2] == (byte) 0xDF && h[3] == (byte) 0xA3) {
            return PLAYABLE_VIDEO;
        }
        if (at(h, 0, "RIFF") && at(h, 8, "AVI ") || at(h, 0, "FLV")
                || h[0] == 0x30 && h[1] == 0x26 && h[2] == (byte) 0xB2 && h[3] == 0x75
                || h[0] == 0 && h[1] == 0 && h[2] == 1 && h[3] == (byte) 0xBA) {
            return VIDEO;
        }
        return NONE;
    }

    private static boolean at(byte[] h, int offset, String ascii) {
        for (int i = 0; i < ascii.length(); i++) {
            if (h[offset + i] != ascii.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static int plain(String path) {
        return kind(FileCryptUtils.readFileBytes(path, 12));
    }

    private static int encrypted(String path) {
        return kind(FileCryptUtils.xorBytes(FileCryptUtils.readFileBytes(path, 12), 'k'));
    }

    public static boolean isNormalImage(String path) {
        return plain(path) == IMAGE;
    }

    public static boolean isEncryptedImage(String path) {
        return encrypted(path) == IMAGE;
    }

    public static boolean isNormalVideo(String path) {
        return plain(path) >= VIDEO;
    }

    public static boolean isEncryptedVideo(String path) {
        return encrypted(path) >= VIDEO;
    }

    public static boolean isPlayableVideo(String path) {
        return plain(path) == PLAYABLE_VIDEO;
    }
}

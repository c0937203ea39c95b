package com.velmetor.safes.filebox;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

public class FileBoxUtils {

    /**
     * A short key for the path, the same every time: its CRC32 in hex. The private store names the
     * folder of a hidden file by it.
     */
    public static String getCrcKey(String path) {
        CRC32 crc = new CRC32();
        crc.update(path.getBytes(StandardCharsets.UTF_8));
        return Long.toHexString(crc.getValue());
    }
}

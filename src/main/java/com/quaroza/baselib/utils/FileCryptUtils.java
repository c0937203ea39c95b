/*
 * Reads and writes raw file bytes, applies a one-byte XOR to a buffer, and hashes strings to MD5
 * hex. Reading, XOR and writing are independent steps that a caller can chain. I/O failures are
 * logged and reported as null or false instead of thrown.
 */
package com.quaroza.baselib.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

public class FileCryptUtils {
    /**
     * 读文件内容
     *
     * @param maxDataLen 最大读取数据长度
     */
    public static byte[] readFileBytes(String fileName, long maxDataLen) {
        byte[] data = null;
        RandomAccessFile file = null;
        try {
            File f = new File(fileName);
            if (!f.exists() || f.length() <= 0) {
                return null;
            }

            // Reads at most maxDataLen bytes, so a 10-byte file with maxDataLen 4 gives 4 bytes. A
            // length above Integer.MAX_VALUE can turn negative in the cast, which the next check
            // rejects, and a zero maxDataLen yields an empty array.
            int dataLen = (int) ((f.length() < maxDataLen) ? f.length() : maxDataLen);
            if (dataLen < 0) {
                Logger.log("Crypt", "getFileData error len " + dataLen);
                return null;
            }

            file = new RandomAccessFile(fileName, "r");
            file.seek(0);
            data = new byte[dataLen];
            file.read(data, 0, dataLen);
            file.close();
        } catch (IOException e) {
            Logger.log("Crypt", "getFileData exception : " + e.getMessage());
            try {
                if (file != null)
                    file.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
            return null;
        }
        return data;
    }

    public static byte[] xorBytes(byte[] bytes, char key) {
        if (bytes == null) {
            return bytes;
        }

        int len = bytes.length;
        for (int i = 0; i < len; i++) {
            // The compound assignment keeps only the low 8 bits of key and changes the array in
            // place; applying the same key twice restores the original bytes.
            bytes[i] ^= key;
        }

        return bytes;
    }

    /**
     * 写入文件内容
     */
    public static boolean writeFileBytes(String fileName, byte[] bytes) {
        if (TextUtils.isEmpty(fileName) || bytes == null) {
            return false;
        }

        RandomAccessFile file = null;
        try {
            // "rw" mode creates a missing file and does not truncate, so bytes past bytes.length
            // from a longer existing file remain.
            file = new RandomAccessFile(fileName, "rw");
            file.seek(0);
            file.write(bytes, 0, bytes.length);
            file.close();
        } catch (IOException e) {
            Logger.log("Crypt", "setFileData error " + e.toString());
            try {
                if (file != null)
                    file.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return false;
        }

        return true;
    }

    /**
     * md5
     */
    public static String md5(String strSrc) {
        // Null or empty input returns null, and an empty string comes back if the digest step
        // throws; getBytes uses the platform default charset.
        if (TextUtils.isEmpty(strSrc)) {
            return null;
        }
        String result = "";
        try {
            StringBuffer stringBuffer = new StringBuffer();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(strSrc.getBytes());
            byte[] hash = md5.digest();
            for (int i = 0; i < hash.length; i++) {
                // Maps the signed byte to 0..255, so -1 becomes 255 and prints "ff". Values below
                // 16 get a leading zero, so each byte adds two hex digits, for 32 lowercase
                // characters in all.
                int value = (hash[i]) < 0 ? hash[i] + 256 : (hash[i]);
                if (value < 16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(value));
            }
            result = stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}

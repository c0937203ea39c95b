package com.quaroza.baselib.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * File moves and deletes. The copy methods answer with the move codes that
 * StorageCryptUtil.toCryptError maps: 100 success, 101 no space left, 102 out of memory, 103
 * source not found, 104 destination missing after the copy, 110 other I/O error, 111 file not
 * found, 112 permission denied, 113 read-only file system, 114 destination exists, 115 empty
 * path, 116 the removable volume refused the write.
 */
public class FileUtils {

    public static boolean renameFile(File src, File dst) {
        return src.renameTo(dst);
    }

    /**
     * Copies through file channels.
     */
    public static int fastCopy(String src, String dst) {
        int code = checkCopy(src, dst);
        if (code != 100) {
            return code;
        }
        try (FileChannel in = new FileInputStream(src).getChannel();
             FileChannel out = new FileOutputStream(dst).getChannel()) {
            long size = in.size();
            long done = 0;
            while (done < size) {
                done += in.transferTo(done, size - done, out);
            }
        } catch (Throwable e) {
            return failed(e, dst);
        }
        return new File(dst).exists() ? 100 : 104;
    }

    /**
     * Copies through streams; the fallback when a rename and fastCopy both failed.
     */
    public static int copyFile(String src, String dst) {
        int code = checkCopy(src, dst);
        if (code != 100) {
            return code;
        }
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Throwable e) {
            return failed(e, dst);
        }
        return new File(dst).exists() ? 100 : 104;
    }

    private static int checkCopy(String src, String dst) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
            return 115;
        }
        if (!new File(src).exists()) {
            return 103;
        }
        if (new File(dst).exists()) {
            return 114;
        }
        return 100;
    }

    /**
     * Removes the partial copy and names the cause by its error text.
     */
    private static int failed(Throwable e, String dst) {
        Logger.log("File", "copy failed to " + dst + " : " + e);
        new File(dst).delete();
        if (e instanceof OutOfMemoryError) {
            return 102;
        }
        String msg = String.valueOf(e.getMessage());
        if (msg.contains("ENOSPC")) {
            return 101;
        }
        if (msg.contains("EROFS")) {
            return 113;
        }
        if (msg.contains("EACCES") || msg.contains("EPERM")) {
            return StorageUtils.isExternalSdPath(dst) ? 116 : 112;
        }
        if (e instanceof FileNotFoundException) {
            return 111;
        }
        return 110;
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteRecursively(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child.getPath());
            }
        }
        file.delete();
    }

    /**
     * Makes the file writable and deletes it; true when it is gone.
     */
    public static boolean forceDelete(String path) {
        File file = new File(path);
        file.setWritable(true);
        return file.delete() || !file.exists();
    }

    /**
     * The text after the last dot of the name, or "" when there is none.
     */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The file's first 8 bytes in hex, for the logs.
     */
    public static String readFileHeader(String path) {
        byte[] head = FileCryptUtils.readFileBytes(path, 8);
        if (head == null) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : head) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}

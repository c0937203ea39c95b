/*
 * Reads the first line of a text file, and writes a single line to a file, replacing its contents.
 * Both use the platform default charset and report failure through null or false instead of
 * exceptions.
 */
package com.quaroza.baselib.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

public class FileTextUtils {
    /**
     * 读取第一行字符串
     */
    public static String readFirstLine(File file) {
        String content = null;
        FileReader reader = null;
        BufferedReader br = null;
        try {
            reader = new FileReader(file);
            br = new BufferedReader(reader);
            // Null when the file is empty, missing or unreadable; the line excludes its
            // terminator.
            content = br.readLine();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * 写入1行字符串
     */
    public static boolean writeString(String str, File file) {
        if (file == null) {
            return false;
        }
        PrintWriter pw = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // PrintWriter(File) truncates existing content and its writes do not throw, so
            // checkError flushes and reports whether println failed before finally closes the
            // writer.
            pw = new PrintWriter(file);
            pw.println(str);
            return !pw.checkError();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (pw != null) pw.close();
        }
        return false;
    }
}

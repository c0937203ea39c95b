/*
 * Runs an external command and scans its combined output for an external storage mount path. After
 * the first line, each line is tried against four patterns in a fixed priority. Every accepted
 * match overwrites the result, so the path comes from the last matching line. An empty string
 * means there was no match or a failure in starting or reading the process.
 */
package com.quaroza.baselib.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MountPathUtils {

    /**
     * 执行命令并从输出中搜索外部存储器的路径
     */
    public static String findExternalStoragePath(String[] commands, String workDir) {
        String path = "";

        InputStream is = null;
        try {

            ProcessBuilder builder = new ProcessBuilder(commands);
            if (workDir != null) {
                builder.directory(new File(workDir));
            }
            // Merging stderr into stdout lets one reader drain all output, and error text is
            // scanned like any other line.
            builder.redirectErrorStream(true);
            Process process = builder.start();

            is = process.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));

            // skip the firstline
            br.readLine();

            // This match includes the trailing whitespace character, e.g. "/mnt/sdcard2 " with its
            // space. The equality checks below rely on that; the returned path drops it.
            Pattern sdcard1 = Pattern.compile("/mnt/sdcard\\S*?\\s");
            // Matches names under /mnt ending in "_sd", such as "/mnt/ext_sd".
            Pattern sdcard2 = Pattern.compile("/mnt/\\S*?_sd");
            Pattern sdcard3 = Pattern.compile("/mnt/emmc");
            Pattern sdcard4 = Pattern.compile("/storage/sdcard1");

            String line = null;

            while ((line = br.readLine()) != null) {
                Matcher m1 = sdcard1.matcher(line);
                Matcher m2 = sdcard2.matcher(line);
                Matcher m3 = sdcard3.matcher(line);
                Matcher m4 = sdcard4.matcher(line);

                // Only the first pattern that finds a match in a line is used, and a line skipped
                // by continue in this branch is not tried against the others.
                if (m1.find()) {
                    String find = m1.group();
                    if (find.equals("/mnt/sdcard/.android_secure ")) {
                        continue;
                    }
                    if (find.equals("/mnt/sdcard ")) {
                        continue;
                    }
                    if (find.contains(".android_secure")) {
                        continue;
                    }
                    path = find.trim();
                } else if (m2.find()) {
                    path = m2.group();
                } else if (m3.find()) {
                    path = m3.group();
                } else if (m4.find()) {
                    path = m4.group();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }
}

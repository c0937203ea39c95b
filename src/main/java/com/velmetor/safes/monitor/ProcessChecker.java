/*
 * Decides once per process whether it is the ":protect" process or the main one, using the name
 * read from /proc/self/cmdline. initProcessFlags must run before any isProtectProcess or
 * isMainProcess query; until then both return false. NuoApplication calls it from
 * attachBaseContext.
 */
package com.velmetor.safes.monitor;

import android.text.TextUtils;

import com.quaroza.baselib.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ProcessChecker {
    public static String PROCESS_SUFFIX = ":protect";
    private static boolean protectFlag;
    private static boolean mainFlag;

    public static String currentProcessName() {

        String procName = null;
        String cmdFile = "/proc/self/cmdline";

        File cmdline = new File(cmdFile);

        if (cmdline.exists() && !cmdline.isDirectory()) {
            BufferedReader cmdlineReader = null;

            try {
                cmdlineReader = new BufferedReader(new InputStreamReader(new FileInputStream(cmdline)));
                // cmdline separates arguments with NUL bytes rather than newlines, so readLine
                // returns the whole buffer. trim then removes the trailing NUL, because it is
                // below the space character.
                String line = cmdlineReader.readLine();
                if (!TextUtils.isEmpty(line))
                    procName = line.trim();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cmdlineReader != null)
                    try {
                        cmdlineReader.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
            }
        }

        // fall back to the application info when cmdline gave no name
        if (procName == null) {
            // Used when cmdline is missing, unreadable or empty.
            procName = NuoApplication.getAppInfo().processName;
        }
        return procName;
    }

    public static void initProcessFlags() {
        String name = currentProcessName();
        LogUtil.log("ProcessChecker", "procName: " + name);
        // Any name containing ":protect" counts as the protect process, and every other name sets
        // the main flag, so exactly one of the two flags is set after the call.
        if (name.contains(PROCESS_SUFFIX)) {
            protectFlag = true;
        } else {
            mainFlag = true;
        }
    }


    public static boolean isProtectProcess() {
        return protectFlag;
    }

    public static boolean isMainProcess() {
        return mainFlag;
    }
}

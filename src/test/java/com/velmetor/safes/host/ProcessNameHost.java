package com.velmetor.safes.host;

import com.velmetor.safes.monitor.ProcessChecker;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for process names: on a device /proc/self/cmdline names the app's process
 * ("com.velmetor.safes" or "com.velmetor.safes:protect"); under Robolectric it names the JVM. This
 * answers as Android would for the process ProcessChecker's flags say this code runs in.
 */
@Implements(ProcessChecker.class)
public class ProcessNameHost {

    @Implementation
    protected static String currentProcessName() {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        return ProcessChecker.isProtectProcess() ? name + ProcessChecker.PROCESS_SUFFIX : name;
    }
}

/*
 * Sets up every process of the app. attachBaseContext records the context, ApplicationInfo and
 * start time, and sets the main and protect process flags that the later steps read. onCreate then
 * may install the crash handler and calls initSdks. initSdks starts Firebase, remote config,
 * analytics, ads and the wallpaper preload, and posts initServices to WorkThread. Static getters
 * share the context, info, start time and last recorded activity with other classes.
 */
package com.velmetor.safes.monitor;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.base.google.config.RemoteConfigDefaults;
import com.base.preference.AppPreferences;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.FirebaseApp;
import com.quaroza.baselib.component.AppLabelCache;
import com.quaroza.baselib.component.WorkThread;
import com.quaroza.baselib.utils.Logger;
import com.quaroza.baselib.utils.LogUtil;
import com.velmetor.safes.feature.applock.AppGateManager;
import com.velmetor.safes.feature.pin.wallpaper.WallpaperCache;
import com.velmetor.safes.hook.ActivityThreadHook;
import com.velmetor.utils.AnalyticsHelper;
import com.velmetor.utils.HiddenFolderUtils;
import appcontext.AppContextHolder;
import debugconfig.DebugSwitch;
import debugconfig.DebugConfig;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class NuoApplication extends Application {

    private static ApplicationInfo appInfo;
    private static Context appContext;
    /**
     * Holds elapsedRealtime at attach time, so getElapsedSinceStart counts from attach and is not
     * affected by wall-clock changes.
     */
    private static long startTime;
    private static String topActivityName;

    /**
     * Runs on WorkThread, posted from initSdks. Labels load in both main and protect processes.
     */
    private void initServices() {
        if (ProcessChecker.isMainProcess() || ProcessChecker.isProtectProcess()) {
            AppLabelCache.getInstance().loadInstalledLabels();
        }
        if (ProcessChecker.isMainProcess()) {
            onUiProcessStart();
        }
        try {
            // Runs off the main thread, because the advertising ID lookup must not run on it. All
            // three failure kinds are printed and ignored, and the ID is only logged.
            String uniqueId = AdvertisingIdClient.getAdvertisingIdInfo(this).getId();
            LogUtil.log("AAID", uniqueId);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
    }


    /**
     * Null is ignored, so the previous name stays. For an anonymous or local class,
     * getCanonicalName returns null, which clears the name.
     */
    public static void recordActivityClass(Class activityClass) {
        if (activityClass != null) {
            topActivityName = activityClass.getCanonicalName();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        startTime = android.os.SystemClock.elapsedRealtime();

        appContext = base;
        appInfo = getApplicationInfo();

        // Must come after appInfo is set, because currentProcessName falls back to getAppInfo when
        // /proc/self/cmdline gives no name.
        ProcessChecker.initProcessFlags();
        AppContextHolder.init(appContext, appInfo);
        DebugSwitch.install(new DebugConfig());

        ActivityThreadHook.installHook();
    }


    public static ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Gives the milliseconds since attachBaseContext; onCreate logs this value as the init time.
     */
    public static long getElapsedSinceStart() {
        return android.os.SystemClock.elapsedRealtime() - startTime;
    }

    public static String getTopActivityName() {
        return topActivityName;
    }

    private void setWebViewDataSuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = ProcessChecker.currentProcessName();
            // Gives each non-main process its own WebView data directory, named after the process,
            // because from API 28 processes may not share one directory.
            WebView.setDataDirectorySuffix(processName);
        }
    }

    /**
     * Creates the default hidden folder and always returns true.
     */
    public boolean startUiProcess() {
        Logger.log("APP", "UI Process start...");
        String folder = HiddenFolderUtils.getDefaultRoot();
        HiddenFolderUtils.createHiddenDir(folder);
        return true;
    }


    private void onUiProcessStart() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Read here, before the check below, so the crash handler is installed at start.
        if (ProcessChecker.isMainProcess()) {
            // Outside the main process the flag keeps its default of false. So only the main
            // process can install the handler, and only in local debug mode.
            crashHandlerEnabled = AppPreferences.FeatureSettings.AppRuntimeInfo.isLocalDebugMode();
        }
        if (isCrashHandlerEnabled()) {
            CrashHandler.getInstance().init(this);
        }
        // Initialized a second time, now with the application context instead of the base context.
        AppContextHolder.init(appContext, appInfo);
        initSdks();
        LogUtil.log("InitTime", getElapsedSinceStart()  + "ms");
    }

    private static boolean crashHandlerEnabled = false;

    public static boolean isCrashHandlerEnabled() {
        return crashHandlerEnabled;

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AppGateManager.getInstance().unregisterMonitor();
        onAppTerminate();
    }

    private void onAppTerminate() {

    }

    private void initSdks() {
        FirebaseApp.initializeApp(this);
        RemoteConfigDefaults.fetchCloudConfig();
        if (ProcessChecker.isMainProcess()) {
            startUiProcess();
        } else {
            setWebViewDataSuffix();
        }
        AnalyticsHelper.getInstance().init();

        WallpaperCache.getInstance().preload();

        // Label loading and the advertising ID lookup run on WorkThread, so onCreate does not wait
        // for them.
        WorkThread.post(new Runnable() {
            @Override
            public void run() {
                initServices();
            }
        });
        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        LogUtil.log("AdmobAds", "Init success ");
                        List<String> testDeviceIds = Arrays.asList("YOUR_TEST_DEVICE_ID");
                        RequestConfiguration configuration =
                                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                        MobileAds.setRequestConfiguration(configuration);
                        // Once initialization completes, ad audio is set to 10% of full volume.
                        MobileAds.setAppVolume(0.1f);
                    }
                });
        // Only the protect process registers the app gate monitor.
        if (ProcessChecker.isProtectProcess()) {
            AppGateManager.getInstance().registerMonitor();
        }
    }
}

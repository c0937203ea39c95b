package com.velmetor.safes.host;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.base.preference.PreferenceProvider;
import com.velmetor.safes.ipc.aidl.IPCBinderProxy;
import com.velmetor.safes.monitor.MonitorService;
import com.velmetor.safes.monitor.NuoApplication;
import com.velmetor.safes.monitor.ProcessChecker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.concurrent.Callable;

/**
 * The host's part for the app's two processes. Robolectric runs one process, while the manifest
 * puts PreferenceProvider in ":protect". As Android does, this runs every provider call in the
 * protect process: for the call, ProcessChecker's flags say "protect", and the protect process's
 * MultiProcessPreferences (the one that opened the preference file of this run's application)
 * serves it. The rest of the time the JVM is the main process, as ProcessChecker found at start.
 * MonitorService, also in ":protect", is started the same way by startMonitorService; the binders
 * it hands out run their calls in the protect process.
 * Registered for every run in robolectric.properties.
 */
@Implements(PreferenceProvider.class)
public class ProtectProcessHost {
    private static final Object PROCESS = new Object();

    @RealObject
    private PreferenceProvider realProvider;

    @Implementation
    protected Uri insert(Uri uri, ContentValues values) throws Exception {
        return inProtectProcess(() -> reflector(Provider.class, realProvider).insert(uri, values));
    }

    @Implementation
    protected int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) throws Exception {
        return inProtectProcess(() -> reflector(Provider.class, realProvider).update(uri, values, selection, selectionArgs));
    }

    /**
     * Starts MonitorService as Android does: in the protect process, whose application start
     * (NuoApplication.initSdks) registers the app gate on the foreground monitor. A later bind to
     * the service gets its binder.
     */
    public static void startMonitorService() throws Exception {
        inProtectProcess(() -> {
            Application app = RuntimeEnvironment.getApplication();
            ReflectionHelpers.callInstanceMethod(app, "initSdks");
            MonitorService service = Robolectric.buildService(MonitorService.class).create().get();
            ComponentName name = new ComponentName(app, MonitorService.class);
            IPCBinderProxy locator = IPCBinderProxy.IPCBinderStub.asInterface(service.onBind(new Intent(app, MonitorService.class)));
            shadowOf(app).setComponentNameAndServiceForBindService(name, new IPCBinderProxy.IPCBinderStub() {
                @Override
                public IBinder getBinder(String interfaceName) throws RemoteException {
                    IBinder binder = locator.getBinder(interfaceName);
                    return binder == null ? null : fromProtectProcess(binder);
                }
            });
            return null;
        });
    }

    /**
     * What a client in another process holds of a binder served in the protect process: a proxy,
     * each call parcelled and run as the protect process.
     */
    private static IBinder fromProtectProcess(IBinder binder) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                try {
                    return inProtectProcess(() -> binder.transact(code, data, reply, flags));
                } catch (RemoteException | RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    /**
     * Runs a call the system makes to a component of the protect process, e.g. to the notification
     * listener.
     */
    public static void inProtectProcess(Runnable call) throws Exception {
        inProtectProcess(() -> {
            call.run();
            return null;
        });
    }

    private static <T> T inProtectProcess(Callable<T> call) throws Exception {
        synchronized (PROCESS) {
            boolean main = ProcessChecker.isMainProcess();
            boolean protect = ProcessChecker.isProtectProcess();
            setFlags(false, true);
            try {
                openProtectPreferences();
                return call.call();
            } finally {
                setFlags(main, protect);
            }
        }
    }

    private static void setFlags(boolean main, boolean protect) {
        ReflectionHelpers.setStaticField(ProcessChecker.class, "mainFlag", main);
        ReflectionHelpers.setStaticField(ProcessChecker.class, "protectFlag", protect);
    }

    /**
     * The protect process builds its MultiProcessPreferences on first use; this does that once per
     * application, so no store of an earlier run is served.
     */
    private static void openProtectPreferences() throws Exception {
        Class<?> store = Class.forName("com.base.preference.MultiProcessPreferences");
        Object instance = ReflectionHelpers.getStaticField(store, "instance");
        Context context = NuoApplication.getAppContext();
        SharedPreferences current = context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
        if (instance == null || ReflectionHelpers.getField(instance, "preferences") != current) {
            ReflectionHelpers.setStaticField(store, "instance", null);
            ReflectionHelpers.callStaticMethod(store, "getInstance");
        }
    }

    @ForType(PreferenceProvider.class)
    interface Provider {
        @Direct
        Uri insert(Uri uri, ContentValues values);

        @Direct
        int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);
    }
}

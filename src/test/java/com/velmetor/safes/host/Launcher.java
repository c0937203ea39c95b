package com.velmetor.safes.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmetor.ad.base.AdCacheManager;
import com.velmetor.safes.feature.applock.AppGateManager;
import com.velmetor.safes.feature.applock.db.LockedAppDao;
import com.velmetor.safes.feature.pin.activity.EntryPinActivity;
import com.velmetor.safes.feature.tools.notification.NotificationStore;
import com.velmetor.safes.monitor.AppMonitor;
import com.velmetor.utils.imageloader.FileIconLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.usage.UsageAccessHelper;
import pin.PinManager;

/**
 * Plays the launcher and the user: starts the manifest's MAIN/LAUNCHER activity, follows the
 * activities the app starts, touches views, and takes pictures of screens.
 */
public final class Launcher {
    private Launcher() {
    }

    /**
     * Robolectric keeps the app's static fields from one test to the next, where a device would
     * start a new process: PinManager keeps the backup path of the first test's storage,
     * EntryPinActivity its count of wrong tries, AdCacheManager its ads, the app lock's monitor,
     * gate and store their first test's context, the notification store its hidden notifications,
     * the icon loader the icons it loaded.
     * This removes them, so each test starts as a fresh install, with the clock at today's date.
     */
    public static void freshInstall() {
        // Robolectric's wall clock starts near 1970 for the app; a device shows today's date.
        long behind = System.currentTimeMillis() - ShadowSystem.currentTimeMillis();
        if (behind > 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(behind));
        }
        ReflectionHelpers.setStaticField(EntryPinActivity.class, "failedAttempts", 0);
        ReflectionHelpers.setStaticField(AdCacheManager.class, "instance", null);
        Object monitor = ReflectionHelpers.getStaticField(AppMonitor.class, "instance");
        if (monitor != null) {
            ((HandlerThread) ReflectionHelpers.getField(monitor, "workerThread")).quit();
            ReflectionHelpers.setStaticField(AppMonitor.class, "instance", null);
        }
        ReflectionHelpers.setStaticField(AppGateManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LockedAppDao.class, "instance", null);
        ReflectionHelpers.setStaticField(NotificationStore.class, "instance", null);
        ReflectionHelpers.setStaticField(UsageAccessHelper.class, "appOpsManager", null);
        ReflectionHelpers.setStaticField(UsageAccessHelper.class, "cachedOpResult", -1);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileIconLoader.class, "CACHE")).clear();
        pinBackup().delete();
        pinBackup().getParentFile().mkdirs();
    }

    /** PinManager's backup file "<type>_<md5>". */
    public static File pinBackup() {
        return new File((String) ReflectionHelpers.getStaticField(PinManager.class, "CONFIG_PATH"));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity as a home screen does. */
    public static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent, 0);
        intent.setClassName(app(), found.get(0).activityInfo.name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return start(intent);
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits up to 10 s (the app may start it from a worker thread) for the next started activity. */
    public static Intent nextStarted() {
        return nextStarted(10000);
    }

    public static Intent nextStarted(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            SystemClock.sleep(20);
        }
        return null;
    }

    /** Starts the next activity that the app asked for; fails when it asked for none. */
    public static Activity follow() {
        Intent next = nextStarted();
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        return start(next);
    }

    /** Runs the main looper until the condition holds (work may come from other threads); false after 10 s. */
    public static boolean waitUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            SystemClock.sleep(10);
            idle();
        }
        return true;
    }

    /**
     * Lets animations run to their end: Robolectric draws no frames on its own, and scrolling
     * views (a drawer opening) move only while drawn.
     */
    public static void settle(Activity activity) {
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(new Canvas(frame));
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** A finger down at the first point, moving through the others, and up at the last. */
    public static void swipe(View view, float[][] points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, points[i][0], points[i][1], 0));
        }
        float[] last = points[points.length - 1];
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + points.length * 10, MotionEvent.ACTION_UP, last[0], last[1], 0));
        idle();
    }

    /** The texts of the visible TextViews (buttons and fields included) of the screen. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

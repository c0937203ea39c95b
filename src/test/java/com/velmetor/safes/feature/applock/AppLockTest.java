/*
 * Robolectric tests that drive the app lock from several entry points: the list of launchable apps
 * with a lock switch per row, the monitor that starts the gate activity when a locked app comes to
 * the front, the gate's PIN check and back key, the lock store reached through a binder, and the
 * accessibility service. Each test begins from Launcher.freshInstall in the @Before method.
 * Helpers set device state through Robolectric shadows (package manager, app ops, usage stats)
 * before the screen or service under test starts. The gate tests need usage access allowed and a
 * locked app stored before the monitor polls, and the poll is run by hand so the gate decision
 * happens within the test's wait.
 */
package com.velmetor.safes.feature.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.base.preference.AppPreferences;
import com.quaroza.baselib.utils.FileCryptUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.applock.db.LockedAppDao;
import com.velmetor.safes.feature.pin.StartPathTest;
import com.velmetor.safes.host.Launcher;
import com.velmetor.safes.host.ProtectProcessHost;
import com.velmetor.safes.ipc.aidl.AppLockCtrl;
import com.velmetor.safes.monitor.AppMonitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import pin.PinManager;

/** App lock: the list, usage access, the gate over a locked app, the lock store and its binder. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @Before
    public void freshInstall() {
        Launcher.freshInstall();
    }

    /**
     * Registers an activity named pkg + ".Main" with a MAIN/LAUNCHER filter in the shadow package
     * manager, so a query for launchable apps finds pkg as one app.
     */
    private static void installLaunchable(String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(Launcher.app().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(Launcher.app().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Sets the GET_USAGE_STATS app op for this app's uid to allowed or ignored; with it ignored,
     * the list gains a banner row, as the usage-access test shows by counting two rows for one
     * app.
     */
    private static void allowUsageAccess(boolean allowed) {
        AppOpsManager ops = (AppOpsManager) Launcher.app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                Launcher.app().getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /**
     * Starts the monitor service before opening the list, then polls until the adapter has at
     * least one row. The explicit measure and layout at 480x1600 create the row views, so that
     * getChildAt returns rows for the tests to read.
     */
    private static Activity openLockList() throws Exception {
        ProtectProcessHost.startMonitorService();
        Activity list = Launcher.start(new Intent(Launcher.app(), AppLockMainActivity.class));
        ListView apps = list.findViewById(R.id.data_listview);
        assertTrue(Launcher.waitUntil(() -> apps.getAdapter() != null && apps.getAdapter().getCount() > 0));
        apps.measure(0, 0);
        apps.layout(0, 0, 480, 1600);
        return list;
    }

    /**
     * With usage access allowed, the list holds only the one installed app as row 0. Clicking its
     * switch twice locks the app and then unlocks it, and the DAO reflects each step, with a
     * locked count of 1 after the first click.
     */
    @Test
    public void switchLocksAndUnlocksAnAppThroughTheService() throws Exception {
        allowUsageAccess(true);
        installLaunchable("com.example.mail");
        Activity list = openLockList();
        ListView apps = list.findViewById(R.id.data_listview);
        assertEquals(1, apps.getAdapter().getCount());
        Switch lock = apps.getChildAt(0).findViewById(R.id.lock_switch);
        assertTrue(((TextView) apps.getChildAt(0).findViewById(R.id.app_name)).getText().toString().startsWith("com.example.mail"));

        lock.performClick();
        assertTrue(LockedAppDao.getInstance().isLocked("com.example.mail"));
        assertEquals(1, LockedAppDao.getInstance().getLockedCount());
        lock.performClick();
        assertFalse(LockedAppDao.getInstance().isLocked("com.example.mail"));
    }

    /**
     * With usage access ignored, the same single app gives two rows. Row 0 is a banner whose click
     * starts the usage-access settings action. The overflow menu has two items: id 1 opens a list
     * dialog whose first entry sets lock type 0, and id 3 starts the overlay-permission settings
     * page and shows the guide toast.
     */
    @Test
    public void withoutUsageAccessTheBannerOpensItsSettingsAndTheMenuActs() throws Exception {
        allowUsageAccess(false);
        installLaunchable("com.example.mail");
        Activity list = openLockList();
        ListView apps = list.findViewById(R.id.data_listview);
        assertEquals(2, apps.getAdapter().getCount());
        Launcher.click(apps.getChildAt(0));
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", Launcher.nextStarted(300).getAction());

        Launcher.click(list.findViewById(res.R.id.menu_btn));
        // The popup is read from the activity's field named overflowMenu by reflection, so
        // renaming that field breaks this test.
        PopupMenu menu = ReflectionHelpers.getField(list, "overflowMenu");
        assertEquals(2, menu.getMenu().size());
        // Items are fired by menu id, not by position, so ids 1 and 3 must be among the menu's two
        // items.
        menu.getMenu().performIdentifierAction(1, 0);
        Launcher.idle();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        types.getListView().performItemClick(types.getListView(), 0, 0);
        assertEquals(0, AppPreferences.FeatureSettings.AppLockSettings.getAppLockType());

        menu.getMenu().performIdentifierAction(3, 0);
        Launcher.idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Launcher.nextStarted(300).getAction());
        assertEquals(list.getString(R.string.feature_applock_guide_enable_display_in_background), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Adds a MOVE_TO_FOREGROUND event for pkg, stamped with the shadow clock, then advances the
     * main looper by 5 ms, which also moves that clock past the event's time.
     */
    private static void addForegroundEvent(String pkg) {
        UsageStatsManager usage = (UsageStatsManager) Launcher.app().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg).setClass(pkg + ".Main")
                .setTimeStamp(ShadowSystem.currentTimeMillis()).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
    }

    /**
     * Waits up to 3000 ms for the next started activity and returns it only if it is
     * AppGateActivity. Any other activity, or none, gives null, so callers can assert that no gate
     * appeared.
     */
    private static Intent gateShown() {
        Intent gate = Launcher.nextStarted(3000);
        return gate != null && gate.getComponent().getClassName().equals(AppGateActivity.class.getName()) ? gate : null;
    }

    @Test
    public void lockedAppInFrontShowsTheGateAndTheRightPinOpensIt() throws Exception {
        allowUsageAccess(true);
        // The PIN is saved as the md5 of its digits: 1234567 is the right PIN below and 7654321
        // the wrong one.
        PinManager.savePin(FileCryptUtils.md5("1234567"), 0);
        LockedAppDao.getInstance().addLockedApp(new entity.LockedApp("com.example.mail", "", 1, 0));
        ProtectProcessHost.startMonitorService();

        addForegroundEvent("com.example.mail");
        // The service's poll runs every 10 ms on its own thread; this runs one here as well, so a
        // busy machine cannot delay it past the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        AppMonitor.getInstance().getForegroundComponent();
        Intent shown = gateShown();
        assertEquals("com.example.mail", shown.getStringExtra("launchPkgName"));
        Activity gate = Launcher.start(shown);
        // A wrong PIN leaves the gate open and shows the password_wrong text; only the right PIN
        // finishes it.
        StartPathTest.typePin(gate, "7654321");
        assertFalse(gate.isFinishing());
        assertEquals(gate.getString(R.string.password_wrong), ((TextView) gate.findViewById(R.id.password_msg)).getText().toString());
        StartPathTest.typePin(gate, "1234567");
        assertTrue(gate.isFinishing());
    }

    /** The monitor's poll, run here rather than on its thread: the listener decides at once. */
    private static boolean gateFor(String pkg) {
        addForegroundEvent(pkg);
        AppMonitor.getInstance().getForegroundComponent();
        return gateShown() != null;
    }

    /**
     * Lock type 1: after mail is unlocked, bringing another app to the front locks mail again, so
     * the next mail event shows the gate. Type 0: after unlocking, mail stays open even after
     * another app has been in front. The gate manager is registered on the monitor directly in
     * place of starting the monitor service.
     */
    @Test
    public void lockTypeOneRelocksAfterAnotherAppAndTypeZeroKeepsItOpen() {
        allowUsageAccess(true);
        LockedAppDao.getInstance().addLockedApp(new entity.LockedApp("com.example.mail", "", 1, 0));
        AppGateManager.getInstance().registerMonitor();
        AppPreferences.FeatureSettings.AppLockSettings.setAppLockType(1);
        assertTrue(gateFor("com.example.mail"));
        AppGateManager.getInstance().addUnlockedPackage("com.example.mail");
        // The other app is not locked, so no gate appears; under type 1 this switch is what
        // relocks mail.
        assertFalse(gateFor("com.example.other"));
        assertTrue(gateFor("com.example.mail"));

        AppPreferences.FeatureSettings.AppLockSettings.setAppLockType(0);
        // Mail is unlocked again first, because the previous step left it gated.
        AppGateManager.getInstance().addUnlockedPackage("com.example.mail");
        assertFalse(gateFor("com.example.other"));
        assertFalse(gateFor("com.example.mail"));
    }

    /**
     * Back on the gate starts an activity with the HOME category and finishes the gate, instead of
     * returning to the locked app.
     */
    @Test
    public void backOnTheGateGoesHome() {
        Activity gate = Launcher.start(new Intent(Launcher.app(), AppGateActivity.class).putExtra("launchPkgName", "com.example.mail"));
        gate.onBackPressed();
        assertTrue(Launcher.nextStarted(300).hasCategory(Intent.CATEGORY_HOME));
        assertTrue(gate.isFinishing());
    }

    /** A binder seen from another process: no local interface, every call goes through a Parcel. */
    private static AppLockCtrl remote(IBinder local) {
        return AppLockCtrl.AppLockCtrlStub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                try {
                    // Because this Binder has no local interface, asInterface returns the proxy,
                    // and every call is marshalled by the proxy and unmarshalled by the stub
                    // behind local.
                    return local.transact(code, data, reply, flags);
                } catch (Exception e) {
                    // Any exception from the local side fails the test at once.
                    throw new AssertionError(e);
                }
            }
        });
    }

    @Test
    public void lockStoreThroughTheBinderChecksThePasswordAndRefusesAnEmptyPackage() throws Exception {
        // The implementation hands out the binder looked up by the interface's class name.
        AppLockCtrl lock = remote(new com.velmetor.safes.ipc.IPCBinderImpl().getBinder(AppLockCtrl.class.getName()));
        // An empty package name is refused, while a real one is stored; the stored password then
        // checks true, and any other password checks false.
        assertFalse(lock.lockApp("", "secret", 1, 0));
        assertTrue(lock.lockApp("com.example.mail", "secret", 1, 0));
        assertTrue(lock.verifyPassword("com.example.mail", "secret"));
        assertFalse(lock.verifyPassword("com.example.mail", "guess"));
    }

    /**
     * Feeding a WINDOW_STATE_CHANGED event straight into the service records its package and class
     * as the last component. The helper then reports the service enabled once the secure settings
     * turn accessibility on and list the service's flattened component name.
     */
    @Test
    public void accessibilityServiceRecordsTheWindowAndHelperSeesItOn() {
        AppLockAccService service = Robolectric.buildService(AppLockAccService.class).create().get();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.example.mail");
        event.setClassName("com.example.mail.Inbox");
        service.onAccessibilityEvent(event);
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.Inbox"), AppLockAccService.getLastComponent());

        Settings.Secure.putInt(Launcher.app().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(Launcher.app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.velmetor.safes/com.velmetor.safes.feature.applock.AppLockAccService");
        assertTrue(AccessibilityHelper.isAccessibilityServiceEnabled(Launcher.app()));
    }
}

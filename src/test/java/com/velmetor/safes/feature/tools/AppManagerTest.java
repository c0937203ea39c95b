/*
 * Fills the shadow package manager with packages and checks AppManagerActivity. It covers list
 * order, the count in the title, row texts, the details dialog buttons, removal broadcasts, and
 * how scan results reach the list. install registers a package with install time T0 and an update
 * time given in hours after T0, and open starts the screen and waits for the list. row and title
 * read laid-out RecyclerView children, so they only reach rows that are on screen.
 */
package com.velmetor.safes.feature.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quaroza.baselib.utils.TimeUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.tools.appmanager.AppManagerActivity;
import com.velmetor.safes.host.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** App manager: the installed-app list, the details dialog and removal of uninstalled packages. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Before
    public void freshInstall() {
        Launcher.freshInstall();
    }

    /**
     * T0 is a fixed time in milliseconds and HOUR is one hour in milliseconds, so the update times
     * come out exact and ordered.
     */
    private static final long HOUR = 3600000L, T0 = 1700000000000L;

    /** Installs a package updated the given number of hours after T0, installed at T0. */
    private static void install(String pkg, String label, long updated, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "2.5";
        info.firstInstallTime = T0;
        info.lastUpdateTime = T0 + updated * HOUR;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // Icon id 1 is the id that addDrawableResolution maps to a drawable for the package.
        info.applicationInfo.icon = 1;
        shadowOf(Launcher.app().getPackageManager()).installPackage(info);
    }

    /** Opens the screen as the drawer and tools screens do, and waits for the scan to fill it. */
    private static Activity open() {
        Activity screen = Launcher.start(new Intent(Launcher.app(), AppManagerActivity.class));
        // waitUntil returns false on timeout, so the assert fails if the list never becomes
        // visible.
        assertTrue(Launcher.waitUntil(() -> screen.findViewById(R.id.data_list).getVisibility() == View.VISIBLE));
        return screen;
    }

    private static View row(Activity screen, int i) {
        return ((RecyclerView) screen.findViewById(R.id.data_list)).getChildAt(i);
    }

    private static AlertDialog openDialog(Activity screen, int i) {
        Launcher.click(row(screen, i));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsInstalledAppsNewestUpdateFirstWithCountAndRowDetails() {
        install("com.store", "Store", 1000, ApplicationInfo.FLAG_SYSTEM);
        install("com.beta", "Beta", 2000, ApplicationInfo.FLAG_STOPPED);
        install("com.alpha", "Alpha", 3000, 0);
        // Alpha's installer is set to the Store package, whose label then appears as "Installed
        // by: Store".
        Launcher.app().getPackageManager().setInstallerPackageName("com.alpha", "com.store");
        ColorDrawable icon = new ColorDrawable(Color.RED);
        shadowOf(Launcher.app().getPackageManager()).addDrawableResolution("com.alpha", 1, icon);

        Activity screen = open();

        // Update times of 3000, 2000 and 1000 hours order the rows Alpha, Beta, Store. Beta has no
        // installer and shows Unknown, the system Store shows Preinstalled, and FLAG_STOPPED makes
        // Beta Stopped.
        assertEquals(Arrays.asList("App manager(3)",
                "Alpha", "Updated: " + TimeUtils.formatTime(T0 + 3000 * HOUR), "Installed by: Store", "State: Running",
                "Beta", "Updated: " + TimeUtils.formatTime(T0 + 2000 * HOUR), "Installed by: Unknown", "State: Stopped",
                "Store", "Updated: " + TimeUtils.formatTime(T0 + 1000 * HOUR), "Installed by: Preinstalled", "State: Running"),
                Launcher.texts(screen));
        ImageView alpha = row(screen, 0).findViewById(R.id.app_icon);
        // The icon loads asynchronously, so the test waits until the view holds the exact drawable
        // registered for the package.
        assertTrue(Launcher.waitUntil(() -> alpha.getDrawable() == icon));
        TextView stopped = row(screen, 1).findViewById(R.id.app_size);
        // The size text of a stopped app is grey.
        assertEquals(screen.getColor(R.color.light_gray), stopped.getCurrentTextColor());
    }

    private static String title(Activity screen, int i) {
        return ((TextView) row(screen, i).findViewById(R.id.app_title)).getText().toString();
    }

    @Test
    public void equalUpdateTimesPutUserAppsFirstThenByLabel() {
        install("com.zed", "Zed", 100, 0);
        install("com.bee", "Bee", 100, ApplicationInfo.FLAG_SYSTEM);
        install("com.ant", "Ant", 100, 0);

        Activity screen = open();

        // All three share the update time T0 + 100 h. User apps therefore come first, sorted by
        // label as Ant then Zed, and the system app Bee comes last.
        assertEquals(Arrays.asList("Ant", "Zed", "Bee"), Arrays.asList(title(screen, 0), title(screen, 1), title(screen, 2)));
    }

    @Test
    public void rowOpensDetailsWhoseButtonsStartUninstallAndAppSettings() {
        install("com.alpha", "Alpha", 3000, 0);
        Activity screen = open();

        AlertDialog dialog = openDialog(screen, 0);
        assertEquals("Alpha", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // The message gives install time, system flag and version, each on its own line.
        assertEquals("[Installed] " + TimeUtils.formatTime(T0) + "\n[System app] No\n[Version] 2.5",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button starts an uninstall of the package, and the negative one opens its
        // system settings page. The dialog is opened again for the second button.
        Launcher.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent uninstall = Launcher.nextStarted();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.alpha"), uninstall.getData());

        Launcher.click(openDialog(screen, 0).getButton(DialogInterface.BUTTON_NEGATIVE));
        Intent details = Launcher.nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.parse("package:com.alpha"), details.getData());
    }

    @Test
    public void systemAppDetailsOfferNoUninstall() {
        install("com.sys", "Sys", 100, ApplicationInfo.FLAG_SYSTEM);

        AlertDialog dialog = openDialog(open(), 0);

        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("[System app] Yes"));
        // A system app's dialog hides the uninstall button.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void removedPackageLeavesTheListButReplacedOneStays() {
        install("com.alpha", "Alpha", 3000, 0);
        install("com.beta", "Beta", 2000, 0);
        Activity screen = open();

        // A removal marked as replacing keeps Alpha in the list.
        Launcher.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.alpha"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        Launcher.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.beta")));

        // A plain removal drops Beta, which leaves one item.
        assertTrue(Launcher.waitUntil(() -> !Launcher.texts(screen).contains("Beta")));
        assertEquals("Alpha", title(screen, 0));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.data_list)).getAdapter().getItemCount());
    }

    @Test
    public void scanReportsReachTheShownListOnlyOnTheMainThread() throws Exception {
        install("com.alpha", "Alpha", 3000, 0);
        Activity screen;
        // The scan waits for the package list until the screen is up.
        synchronized (ReflectionHelpers.<Object>getStaticField(ShadowPackageManager.class, "lock")) {
            screen = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        }
        RecyclerView list = screen.findViewById(R.id.data_list);
        // Sleeping until the main looper has a queued task waits for the scan's report to be
        // posted.
        for (long end = System.currentTimeMillis() + 10000; shadowOf(Looper.getMainLooper()).isIdle()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // The scan has reported its app, but the main thread has not taken the report yet.
        assertEquals(0, list.getAdapter().getItemCount());
        // Idling the main looper delivers the report, and the adapter then holds the one app.
        Launcher.idle();
        assertEquals(1, list.getAdapter().getItemCount());
    }
}

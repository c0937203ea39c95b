/*
 * Robolectric tests of notification hiding, covering the switches screen, the notification
 * listener, NotificationStore, the hidden-notification list and the permanent notification. The
 * listener and store run inside ProtectProcessHost.inProtectProcess after the monitor service
 * starts. post builds a notification, adds it to the listener's active list through its shadow and
 * delivers onNotificationPosted. Each test can then see whether the listener cancelled it (active
 * returns null) and what the store now holds. grant writes the secure setting that enables the
 * listener, and choose marks an app hidden. Tests must set listener before calling post or active,
 * since both read that field.
 */
package com.velmetor.safes.feature.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.base.preference.AppPreferences;
import com.base.preference.config.AppPrefs;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.tools.notification.EditDialog;
import com.velmetor.safes.feature.tools.notification.NotificationProtectService;
import com.velmetor.safes.feature.tools.notification.NotificationStore;
import com.velmetor.safes.feature.tools.notification.NotificationSwitchActivity;
import com.velmetor.safes.feature.tools.notification.PrivateNotificationsActivity;
import com.velmetor.safes.feature.tools.notification.data.NotificationNode;
import com.velmetor.safes.host.Launcher;
import com.velmetor.safes.host.ProtectProcessHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import notification.NotificationHelper;
import notification.NotificationIds;

/** Notification hiding: the switches screen, the listener and its store, the hidden list, the permanent notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHidingTest {
    private static final String CHAT = "com.example.chat";
    /**
     * Set by connectListener or directly inside a test; post and active dereference it, so it must
     * be set before either is called.
     */
    private NotificationProtectService listener;

    @Before
    public void freshInstall() {
        Launcher.freshInstall();
    }

    /**
     * Writes the enabled_notification_listeners secure setting: "package/ServiceClass" for this
     * app's listener when granted, otherwise an empty string.
     */
    private static void grant(boolean granted) {
        Settings.Secure.putString(Launcher.app().getContentResolver(), "enabled_notification_listeners",
                granted ? Launcher.app().getPackageName() + "/" + NotificationProtectService.class.getName() : "");
    }

    /**
     * Registers an activity pkg.Main with a MAIN/LAUNCHER filter on the shadow package manager, so
     * the package shows up as a launchable app; the switches test then expects exactly one app in
     * its list.
     */
    private static void installLaunchable(String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(Launcher.app().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(Launcher.app().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The system binds the allowed listener in the protect process; the store is served by the monitor. */
    private void connectListener() throws Exception {
        // Started before the listener is built, because the listener's store is reached through
        // the monitor.
        ProtectProcessHost.startMonitorService();
        ProtectProcessHost.inProtectProcess(() -> {
            listener = Robolectric.buildService(NotificationProtectService.class).create().get();
            // Called right after create; the second test shows that connecting also acts on
            // notifications already active at that moment.
            listener.onListenerConnected();
        });
    }

    private static void choose(String pkg) throws Exception {
        ProtectProcessHost.inProtectProcess(() -> NotificationStore.getInstance().setAppHidden(pkg, true));
    }

    /** Another app puts a notification on the status bar, and the system tells the listener. */
    private StatusBarNotification post(String pkg, int id, String title, int flags) throws Exception {
        // setWhen(id) gives each notification a time equal to its id. The content intent targets
        // pkg with request code id, so each PendingIntent is distinct, and a tap on a hidden row
        // can be checked to open that package.
        Notification n = new Notification.Builder(Launcher.app(), "c").setContentTitle(title).setContentText("text " + title)
                .setSmallIcon(android.R.drawable.sym_def_app_icon).setWhen(id)
                .setContentIntent(PendingIntent.getActivity(Launcher.app(), id, new Intent(Intent.ACTION_VIEW).setPackage(pkg), PendingIntent.FLAG_IMMUTABLE))
                .build();
        // Extra flags are ORed in, so a test can post an ongoing notification (FLAG_ONGOING_EVENT)
        // that must not be caught.
        n.flags |= flags;
        // addActiveNotification returns the key, and active looks it up, so the returned object is
        // the one the listener sees; the listener is then told of it inside the protect process.
        StatusBarNotification sbn = active(shadowOf(listener).addActiveNotification(pkg, id, n));
        ProtectProcessHost.inProtectProcess(() -> listener.onNotificationPosted(sbn));
        return sbn;
    }

    /**
     * Linear search of the listener's active notifications by key; null means it is no longer
     * active, which is how the tests see a catch.
     */
    private StatusBarNotification active(String key) {
        for (StatusBarNotification sbn : listener.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                return sbn;
            }
        }
        return null;
    }

    /**
     * Current store contents; the tests show index 0 is the most recently caught notification.
     */
    private static NotificationNode[] hidden() {
        return NotificationStore.getInstance().getNotifications();
    }

    @Test
    public void grantThenChooseAppsAndUseTheMenu() throws Exception {
        installLaunchable(CHAT);
        ProtectProcessHost.startMonitorService();
        // setup() takes the activity through create, start and resume, so pause().resume() below
        // re-runs resume after the grant is written.
        ActivityController<NotificationSwitchActivity> controller = Robolectric.buildActivity(NotificationSwitchActivity.class).setup();
        Activity screen = controller.get();
        // Without the grant the permission prompt is shown, and its button starts the system
        // notification listener settings.
        assertTrue(Launcher.texts(screen).contains(screen.getString(R.string.feature_notification_permission_title)));
        Launcher.click(screen.findViewById(res.R.id.button_single));
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, Launcher.nextStarted(300).getAction());

        grant(true);
        // The new resume re-checks the setting: the prompt hides, a tip toast appears and the app
        // list loads asynchronously, hence waitUntil.
        controller.pause().resume();
        assertEquals(View.GONE, screen.findViewById(R.id.grant_permission_layout).getVisibility());
        assertEquals(screen.getString(R.string.feature_notification_open_pin_tips), ShadowToast.getTextOfLatestToast());
        ListView apps = screen.findViewById(R.id.data_listview);
        assertTrue(Launcher.waitUntil(() -> apps.getAdapter() != null && apps.getAdapter().getCount() == 1));
        // A ListView has no child rows until measured and laid out, so getChildAt(0) would be null
        // without these two calls.
        apps.measure(0, 0);
        apps.layout(0, 0, 480, 800);
        Launcher.click(apps.getChildAt(0).findViewById(R.id.lock_switch));
        assertTrue(NotificationStore.getInstance().isAppHidden(CHAT));

        // The check box turns protection off: the enabled preference becomes false and the app
        // list hides.
        Launcher.click(screen.findViewById(R.id.check_box));
        assertFalse(AppPrefs.notification.isEnabled());
        assertEquals(View.GONE, apps.getVisibility());

        Launcher.click(screen.findViewById(res.R.id.menu_btn));
        // The popup is read from the private optionsMenu field, and items are triggered by id.
        // Item 2 starts SettingsActivity with target_group 2 and target_child 2.
        PopupMenu menu = ReflectionHelpers.getField(screen, "optionsMenu");
        menu.getMenu().performIdentifierAction(2, 0);
        Intent settings = Launcher.nextStarted(300);
        assertEquals("com.velmetor.safes.feature.setting.SettingsActivity", settings.getComponent().getClassName());
        assertEquals(2, settings.getIntExtra("target_group", -1));
        assertEquals(2, settings.getIntExtra("target_child", -1));

        // Item 3 opens the custom title dialog, prefilled with "# notifications hidden".
        menu.getMenu().performIdentifierAction(3, 0);
        EditDialog dialog = (EditDialog) ShadowDialog.getLatestDialog();
        EditText title = dialog.findViewById(R.id.edit_text);
        assertEquals("# notifications hidden", title.getText().toString());
        // This title has no '#' and is refused: a failure toast appears, the tip turns heavy red
        // and the dialog stays open.
        title.setText("nothing to count");
        Launcher.click(dialog.findViewById(R.id.right_button));
        assertEquals(screen.getString(R.string.notification_switch_setting_custom_title_faild_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getColor(R.color.heavy_red), ((TextView) dialog.findViewById(R.id.tips)).getCurrentTextColor());
        assertTrue(dialog.isShowing());
        title.setText("Quiet #");
        Launcher.click(dialog.findViewById(R.id.right_button));
        assertFalse(dialog.isShowing());
        // "Quiet #" is saved with '#' replaced by the current hidden count, 0 here.
        assertEquals("Quiet 0", AppPreferences.FeatureSettings.NotificationSettings.getCustomTitle());
    }

    @Test
    public void onlyChosenAppsClearableNotificationsAreCaughtWhileProtectionIsOn() throws Exception {
        grant(true);
        choose(CHAT);
        ProtectProcessHost.startMonitorService();
        // Created but not yet connected, so the "before" notification posted next stays active
        // until onListenerConnected runs.
        ProtectProcessHost.inProtectProcess(() -> listener = Robolectric.buildService(NotificationProtectService.class).create().get());
        StatusBarNotification before = post(CHAT, 1, "before", 0);
        ProtectProcessHost.inProtectProcess(() -> listener.onListenerConnected());
        // Connecting cancels the chosen app's notification that was already on the status bar.
        assertNull(active(before.getKey()));

        // Only the chat app's clearable notification is caught: news comes from an app not chosen,
        // and the call carries FLAG_ONGOING_EVENT.
        StatusBarNotification chat = post(CHAT, 2, "hello", 0);
        StatusBarNotification news = post("com.example.news", 3, "news", 0);
        StatusBarNotification ongoing = post(CHAT, 4, "call", Notification.FLAG_ONGOING_EVENT);
        assertNull(active(chat.getKey()));
        assertTrue(active(news.getKey()) != null && active(ongoing.getKey()) != null);
        // Two entries: "before" caught at connect and "hello", newest first, so index 0 is
        // "hello".
        assertEquals(2, hidden().length);
        assertEquals("hello", hidden()[0].title);

        // With protection off, a chosen app's notification stays active and the store keeps its 2
        // entries.
        AppPrefs.notification.setEnabled(false);
        StatusBarNotification off = post(CHAT, 5, "off", 0);
        assertTrue(active(off.getKey()) != null);
        assertEquals(2, hidden().length);
    }

    @Test
    public void hiddenListLoadsGetsNewOnesAndSwipeOrTapRemoves() throws Exception {
        grant(true);
        choose(CHAT);
        connectListener();
        post(CHAT, 1, "first", 0);
        post(CHAT, 2, "second", 0);
        Activity list = Launcher.start(new Intent(Launcher.app(), PrivateNotificationsActivity.class));
        RecyclerView rows = list.findViewById(R.id.notification_recycler_view);
        // The list loads asynchronously, so the test waits for the two stored rows.
        assertTrue(Launcher.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2));
        // A catch while the screen is open reaches its adapter without a reload, and the newest
        // row shows first.
        post(CHAT, 3, "third", 0);
        assertTrue(Launcher.waitUntil(() -> rows.getAdapter().getItemCount() == 3));
        lay(rows);
        assertEquals("third", ((TextView) rows.getChildAt(0).findViewById(R.id.notification_content_title)).getText().toString());

        // Swipes at the top row's mid-height from x 40 to 470 across the 480-wide layout; the row
        // and its store entry both go, leaving "second" as newest.
        float y = rows.getChildAt(0).getBottom() / 2f;
        Launcher.swipe(rows, new float[][]{{40, y}, {120, y}, {240, y}, {360, y}, {470, y}});
        Launcher.settle(list);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(2, hidden().length);
        assertEquals("second", hidden()[0].title);

        lay(rows);
        // Tapping a row sends its content intent, whose package is the chat app, and removes that
        // row and its store entry, leaving "first".
        Launcher.click(rows.getChildAt(0));
        Intent opened = Launcher.nextStarted(300);
        assertEquals(CHAT, opened.getPackage());
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("first", hidden()[0].title);
    }

    /**
     * Uses exact 480x800 specs, so the RecyclerView lays out its rows at a known width that the
     * swipe coordinates rely on.
     */
    private static void lay(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /**
     * Returns null when no notification with the PERMANENT id is posted; otherwise it inflates the
     * RemoteViews into a throwaway FrameLayout to read the title text.
     */
    private static String permanentTitle() {
        NotificationManager nm = (NotificationManager) Launcher.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(NotificationIds.PERMANENT);
        if (n == null) {
            return null;
        }
        View shown = n.contentView.apply(Launcher.app(), new FrameLayout(Launcher.app()));
        return ((TextView) shown.findViewById(R.id.notification_content_title)).getText().toString();
    }

    @Test
    public void permanentNotificationCountsWithTheCustomTitleUntilTurnedOff() throws Exception {
        grant(true);
        choose(CHAT);
        // The title is stored in the form the dialog saves; the permanent notification shows it
        // with the hidden count, so after two catches it reads "Quiet 2".
        AppPreferences.FeatureSettings.NotificationSettings.setCustomTitle("Quiet 0");
        connectListener();
        assertEquals("Quiet 0", permanentTitle());
        post(CHAT, 1, "a", 0);
        post(CHAT, 2, "b", 0);
        assertEquals("Quiet 2", permanentTitle());

        // Turns the preference off and cancels the posted notification; a later catch must not
        // bring it back.
        AppPreferences.FeatureSettings.NotificationSettings.setPermanentService(false);
        NotificationHelper.cancel(NotificationIds.PERMANENT);
        assertNull(permanentTitle());
        post(CHAT, 3, "c", 0);
        assertNull(permanentTitle());
    }

    @Test
    public void storeKeepsNewestFirstReplacesByKeyAndRemovesByKey() throws Exception {
        grant(true);
        choose(CHAT);
        connectListener();
        StatusBarNotification one = post(CHAT, 1, "one", 0);
        post(CHAT, 2, "two", 0);
        // Same package and id 1 give the same key as "one", so this replaces it and moves to the
        // front: 2 entries, "one again" then "two".
        post(CHAT, 1, "one again", 0);
        assertEquals(2, hidden().length);
        assertEquals("one again", hidden()[0].title);
        assertEquals("two", hidden()[1].title);

        // Removing an unknown key changes nothing; removing one's key drops "one again", the entry
        // that now holds that key.
        ProtectProcessHost.inProtectProcess(() -> {
            NotificationStore.getInstance().remove("no such key");
            NotificationStore.getInstance().remove(one.getKey());
        });
        assertEquals(1, hidden().length);
        assertEquals("two", hidden()[0].title);
    }
}

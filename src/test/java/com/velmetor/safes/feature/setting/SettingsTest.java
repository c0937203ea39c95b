/*
 * Checks several settings screens: the SettingsActivity rows, icon hiding that depends on a helper
 * package, HideSelfActivity, the hidden MagicActivity entry, and SubSettingsActivity. row and find
 * locate a row by its title, tap sends a real touch, and opened reports what the tap started.
 * installMagicHat adds the helper package to the shadow package manager. freshInstall runs before
 * each test, so hidden-icon and preference state do not carry over.
 */
package com.velmetor.safes.feature.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.base.preference.AppPreferences;
import com.base.preference.PreferenceAccessor;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.main.FakeLoadingActivity;
import com.velmetor.safes.feature.main.LoadingActivity;
import com.velmetor.safes.feature.main.SecurityQAActivity;
import com.velmetor.safes.feature.main.SponsorActivity;
import com.velmetor.safes.feature.pin.activity.SetNewPinActivity;
import com.velmetor.safes.feature.selfprotect.HideSelfActivity;
import com.velmetor.safes.feature.selfprotect.MagicReceiver;
import com.velmetor.safes.feature.selfprotect.SelfIconManager;
import com.velmetor.safes.feature.setting.feedback.FeedbackActivity;
import com.velmetor.safes.host.Launcher;
import com.velmetor.safes.magic.MagicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Settings rows, hiding the icon, the hidden entry, and the other settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void freshInstall() {
        Launcher.freshInstall();
    }

    /** The row (SettingChildCard) whose title is the text. */
    private static View row(Activity screen, String title) {
        View found = find(screen.getWindow().getDecorView(), title);
        // A failure here names the missing title rather than surfacing later as a null pointer.
        assertNotNull(title, found);
        return found;
    }

    /**
     * Depth-first search for the first SettingChildCard whose R.id.title text matches. Any other
     * view is only searched through for its children.
     */
    private static View find(View view, String title) {
        if (view instanceof com.velmetor.safes.feature.setting.view.SettingChildCard
                && title.equals(((TextView) view.findViewById(R.id.title)).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = find(((ViewGroup) view).getChildAt(i), title);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /** A finger tap: the rows are ripple layouts that click once the ripple has spread. */
    private static void tap(View view) {
        // The row is sized to 480 by 120 so that the touch at its centre, 240 by 60, lands inside
        // it.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 120);
        Launcher.swipe(view, new float[][]{{240, 60}});
        // Two seconds of main looper time let the click that follows the ripple run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String opened(Activity screen, String title) {
        tap(row(screen, title));
        Intent next = Launcher.nextStarted(300);
        // Returns the class name for an explicit intent, the action for an implicit one, and null
        // when nothing starts within 300 ms.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    private static void installMagicHat() {
        // Only the package name is set, because these tests only need the package to be present.
        PackageInfo hat = new PackageInfo();
        hat.packageName = "com.quaroza.magichat";
        shadowOf(Launcher.app().getPackageManager()).installPackage(hat);
    }

    @Test
    public void rowsOpenTheirScreensAndWriteTheKeysTheirReadersRead() {
        Activity settings = Launcher.start(new Intent(Launcher.app(), SettingsActivity.class));
        assertEquals(SetNewPinActivity.class.getName(), opened(settings, "Change PIN"));
        assertEquals(SecurityQAActivity.class.getName(), opened(settings, "Security question"));
        assertEquals(FeedbackActivity.class.getName(), opened(settings, "Feedback"));
        assertEquals(SponsorActivity.class.getName(), opened(settings, "Support us"));
        assertEquals(AboutActivity.class.getName(), opened(settings, "About"));

        tap(row(settings, "Lock type"));
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing item 1 in the lock type list opens PIN setup with pin_ui_type 1.
        types.getListView().performItemClick(types.getListView(), 1, 1);
        Intent setPin = Launcher.nextStarted(300);
        assertEquals(1, setPin.getIntExtra("pin_ui_type", -1));

        tap(row(settings, "Lock again"));
        AlertDialog relock = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing item 0 in the lock-again list stores lock type 0.
        relock.getListView().performItemClick(relock.getListView(), 0, 0);
        assertEquals(0, AppPreferences.FeatureSettings.AppLockSettings.getAppLockType());

        // After one click on each switch, its preference reads false.
        Launcher.click(row(settings, "Permanent notification").findViewById(R.id.check_box));
        assertFalse(AppPreferences.FeatureSettings.NotificationSettings.isPermanentService());
        Launcher.click(row(settings, "PIN access").findViewById(R.id.check_box));
        assertFalse(AppPreferences.FeatureSettings.NotificationSettings.isPinAccess());
    }

    @Test
    public void targetRowIsMarkedAndHideIconNeedsTheHelperApp() {
        Activity settings = Launcher.start(new Intent(Launcher.app(), SettingsActivity.class)
                .putExtra("target_group", 3).putExtra("target_child", 0));
        // Group 3, child 0 marks the Hide the app icon row, which shows as a light yellow
        // background.
        View hide = row(settings, "Hide the app icon");
        assertEquals(settings.getColor(R.color.light_yellow), ((ColorDrawable) hide.getBackground()).getColor());
        // Without the helper package the icon stays visible and a dialog opens instead.
        Launcher.click(hide.findViewById(R.id.check_box));
        assertFalse(SelfIconManager.isSelfIconHidden());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        installMagicHat();
        Launcher.click(hide.findViewById(R.id.check_box));
        assertTrue(SelfIconManager.isSelfIconHidden());
        // Hiding the icon disables the LoadingActivity component.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, Launcher.app().getPackageManager()
                .getComponentEnabledSetting(new ComponentName(Launcher.app(), LoadingActivity.class)));
        // A second click shows the icon again.
        Launcher.click(hide.findViewById(R.id.check_box));
        assertFalse(SelfIconManager.isSelfIconHidden());
    }

    @Test
    public void hideSelfScreenStepsThroughMarketHideAndSettings() {
        Activity hide = Launcher.start(new Intent(Launcher.app(), HideSelfActivity.class));
        Launcher.click(hide.findViewById(R.id.button_single));
        // Without the helper package, the button opens the helper's store page.
        assertTrue(Launcher.nextStarted(300).getDataString().startsWith("https://play.google.com/store/apps/details?id=com.quaroza.magichat"));

        installMagicHat();
        hide = Launcher.start(new Intent(Launcher.app(), HideSelfActivity.class));
        Launcher.click(hide.findViewById(R.id.button_single));
        assertTrue(SelfIconManager.isSelfIconHidden());
        // Three seconds of looper time let the button switch to the disable label, which is
        // compared ignoring case.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(hide.getString(R.string.common_disable).toUpperCase(),
                ((TextView) hide.findViewById(R.id.button_single)).getText().toString().toUpperCase());
        Launcher.click(hide.findViewById(R.id.button_single));
        Intent settings = Launcher.nextStarted(300);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The last step opens Settings aimed at group 3.
        assertEquals(3, settings.getIntExtra("target_group", -1));
    }

    @Test
    public void hiddenEntryRunsTheStartPathWhileTheIconIsHidden() {
        SelfIconManager.disableSelfIcon();
        Activity magic = Launcher.start(new Intent(Launcher.app(), MagicActivity.class));
        // With the icon hidden, MagicActivity shows the loading toast and leads through
        // FakeLoadingActivity to PIN setup.
        assertEquals(magic.getString(R.string.loading), ShadowToast.getTextOfLatestToast());
        Activity fake = Launcher.follow();
        assertTrue(fake instanceof FakeLoadingActivity);
        assertEquals(SetNewPinActivity.class.getName(), Launcher.nextStarted().getComponent().getClassName());

        // No assertion follows, so this only requires the wake broadcast to be handled without
        // throwing.
        new MagicReceiver().onReceive(Launcher.app(), new Intent("com.quaroza.magichat.WAKE"));
    }

    @Test
    public void otherSettingsScreenWorksWhenStarted() {
        Activity sub = Launcher.start(new Intent(Launcher.app(), SubSettingsActivity.class));
        assertEquals(SetNewPinActivity.class.getName(), opened(sub, "Change PIN"));
        assertEquals(SecurityQAActivity.class.getName(), opened(sub, "Security question"));
        assertEquals(AboutActivity.class.getName(), opened(sub, "About"));
        tap(row(sub, "Lock again"));
        // On this screen Lock again opens no dialog. It starts SettingsActivity aimed at the app
        // lock group, child 1.
        Intent lockAgain = Launcher.nextStarted(300);
        assertEquals(SettingsActivity.class.getName(), lockAgain.getComponent().getClassName());
        assertEquals(SettingsActivity.GROUP_APPLOCK, lockAgain.getIntExtra(SettingsActivity.TARGET_GROUP_KEY, -1));
        assertEquals(1, lockAgain.getIntExtra(SettingsActivity.TARGET_CHILD_KEY, -1));
    }

    @Test
    public void absentStringReadFromTheMainProcessKeepsItsNullDefault() {
        // A key that was never written reads back as the null default passed in.
        assertNull(PreferenceAccessor.getString("never_written", null));
    }
}

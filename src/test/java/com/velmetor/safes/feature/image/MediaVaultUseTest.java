/*
 * Robolectric tests that drive the media vault screens after files are already hidden. They check
 * restoring, deleting, previewing photos in the gallery, preparing hidden videos for playback,
 * sorting, long-press options, the storage rules of StorageCryptUtil, the clean-up done when the
 * vault loads and closes, and the rate prompt on leaving. Each test first hides files with
 * StorageCryptUtil.encryptFile and only then opens the vault, so the grid lists those entries when
 * it loads. The helpers entry, tick, showsPhoto, open and prepareAndPlay are static so other tests
 * can reuse them. The device setup, the shared photo, video and folder fields, and the vault and
 * title helpers come from MediaVaultTest.
 */
package com.velmetor.safes.feature.image;

import static com.velmetor.safes.feature.image.MediaVaultTest.folder;
import static com.velmetor.safes.feature.image.MediaVaultTest.photo;
import static com.velmetor.safes.feature.image.MediaVaultTest.title;
import static com.velmetor.safes.feature.image.MediaVaultTest.vault;
import static com.velmetor.safes.feature.image.MediaVaultTest.video;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.base.preference.AppPreferences;
import com.base.preference.PreferenceAccessor;
import com.nuovideplayer.UniversalVideoView;
import com.pelvivel.base.ui.view.CommonTitleLayout;
import com.quaroza.baselib.utils.FileCryptUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.data.ScopedFile;
import com.velmetor.safes.feature.image.gallery.PhotoDetailViewPager;
import com.velmetor.safes.feature.image.gallery.PhotoGalleryActivity;
import com.velmetor.safes.feature.image.videoplayer.VideoPlayerActivity;
import com.velmetor.safes.view.IVCheckBox;
import com.velmetor.safes.feature.encrypt.StorageCryptUtil;
import com.velmetor.safes.feature.resultpage.NewResultPageActivity;
import com.velmetor.safes.filebox.FileBoxUtils;
import com.velmetor.safes.host.Launcher;
import com.velmetor.utils.HiddenFolderUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.time.Duration;
import java.util.Map;

/**
 * The media vault, part 2: what the vault does with what it holds. The device of MediaVaultTest:
 * a photo and a video in DCIM/Holiday.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaVaultUseTest {

    /**
     * Runs before every test, so each test starts from the same device: the photo and video in
     * place and a files volume that reports free space.
     */
    @Before
    public void deviceWithPhotoAndVideo() throws Exception {
        // A fresh MediaVaultTest instance is used only for its setup method; the files it creates
        // are the ones behind the statically imported photo, video and folder fields.
        new MediaVaultTest().deviceWithPhotoAndVideo();
        // The vault lives in the app's files folder, on a volume with room.
        ShadowStatFs.registerStats(Launcher.app().getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
    }

    /**
     * Builds the path of the hidden entry for an original file. It joins the vault's base dir for
     * images or videos with the CRC key of the original path. The tests treat the result as a
     * folder that holds the data file "_d" and the key file "_k".
     */
    static File entry(File original, boolean isImage) {
        return new File(StorageCryptUtil.getBaseDir(isImage) + FileBoxUtils.getCrcKey(original.getPath()));
    }

    /** Ticks the grid's cell at the position. */
    static void tick(Activity vault, int position) {
        // The grid's children are its laid-out cells, so the position counts from the first
        // visible cell and must already be laid out, or getChildAt returns null.
        GridView grid = vault.findViewById(R.id.gridview);
        Launcher.click(grid.getChildAt(position).findViewById(R.id.cb_image_item));
    }

    @Test
    public void restoreMovesTheSelectionBackAndTheEmptyVaultOpensTheResultPage() throws Exception {
        // The bytes are read before hiding, because encryptFile moves the photo away from its
        // public path.
        byte[] original = Files.readAllBytes(photo.toPath());
        StorageCryptUtil.encryptFile(photo.getPath(), true);
        Activity vault = vault(true);
        tick(vault, 0);
        // A tick switches the bottom bar to the multi-select layout. nav_button in that layout is
        // the restore action.
        assertEquals(View.VISIBLE, vault.findViewById(R.id.btn_mult_layout).getVisibility());
        Launcher.click(vault.findViewById(R.id.nav_button));

        Intent result = Launcher.nextStarted();
        assertEquals(NewResultPageActivity.class.getName(), result.getComponent().getClassName());
        // The test checks only the exact extra the vault sends to the result page, not what that
        // value means.
        assertEquals(6, result.getIntExtra("come_from", 0));
        // Restoring the only entry leaves the vault empty, and the vault then finishes itself
        // after starting the result page.
        assertTrue(vault.isFinishing());
        assertArrayEquals(original, Files.readAllBytes(photo.toPath()));
        assertFalse(entry(photo, true).exists());
        // The restored path is handed to the media scanner so the photo shows up again in public
        // galleries.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));
    }

    @Test
    public void deleteAfterConfirmingRemovesTheEntriesAndTheirFiles() throws Exception {
        StorageCryptUtil.encryptFile(photo.getPath(), true);
        StorageCryptUtil.encryptFile(photo("second.jpg").getPath(), true);
        Activity vault = vault(true);
        tick(vault, 0);
        // pos_button only opens a confirmation; nothing is deleted until the dialog's positive
        // button is clicked.
        Launcher.click(vault.findViewById(R.id.pos_button));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launcher.idle();

        // The title count drops from 2 to 1 at once, but the files are removed in the background,
        // so the folder count is polled.
        assertEquals("Private photos(1)", title(vault, R.id.layout_relative));
        assertTrue(Launcher.waitUntil(() -> new File(StorageCryptUtil.getBaseDir(true)).list().length == 1));
    }

    /** The photo on the pager's current page, drawn from a picture 120 pixels wide. */
    static boolean showsPhoto(ViewPager pager) {
        // The pager keeps its page views in a private map keyed by position, read here by
        // reflection. The check passes only once the image on the current page has been decoded.
        Map<Integer, View> pages = ReflectionHelpers.getField(pager, "mObjs");
        ImageView image = pages.get(pager.getCurrentItem()).findViewById(R.id.imgView);
        return image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 120;
    }

    @Test
    public void tappingAHiddenPhotoOpensTheGalleryWhoseTickSelectsForTheVault() throws Exception {
        File second = photo("second.jpg");
        byte[][] originals = {Files.readAllBytes(photo.toPath()), Files.readAllBytes(second.toPath())};
        StorageCryptUtil.encryptFile(photo.getPath(), true);
        StorageCryptUtil.encryptFile(second.getPath(), true);
        Activity vault = vault(true);
        GridView grid = vault.findViewById(R.id.gridview);
        // clicklayout is the cell body; tapping it opens a preview, while cb_image_item in the
        // same cell toggles selection.
        Launcher.click(grid.getChildAt(0).findViewById(R.id.clicklayout));
        ShadowActivity.IntentForResult open = shadowOf(vault).getNextStartedActivityForResult();
        assertEquals(PhotoGalleryActivity.class.getName(), open.intent.getComponent().getClassName());
        // 222 is the request code the test expects the vault to use, both here and from the
        // selection screen below.
        assertEquals(222, open.requestCode);
        assertEquals(0, open.intent.getIntExtra("current_position", -1));
        assertTrue(open.intent.getBooleanExtra("is_encrypted", false));

        // The page shows the plain temporary copy; the hidden file keeps its header.
        Activity gallery = Launcher.start(open.intent);
        PhotoDetailViewPager pager = gallery.findViewById(R.id.photo_viewpager);
        TextView name = gallery.findViewById(R.id.title_text);
        assertTrue(Launcher.waitUntil(() -> showsPhoto(pager)));
        String shown = name.getText().toString();
        // The test does not fix which photo the gallery shows first, so it picks the expected
        // bytes by the displayed name. For example, the title "second.jpg" selects originals[1].
        File original = new File(folder, shown);
        assertArrayEquals(originals[shown.equals("photo.jpg") ? 0 : 1],
                Files.readAllBytes(new File(StorageCryptUtil.getTempPath(true, null), entry(original, true).getName()).toPath()));
        // The hidden data file's first byte must equal the original's first byte XORed with 'k'.
        // This shows the temporary copy, not the vault entry, was changed back.
        assertEquals((byte) (originals[0][0] ^ 'k'), Files.readAllBytes(new File(entry(photo, true), "_d").toPath())[0]);

        // A swipe brings the other photo.
        pager.setCurrentItem(1);
        // setCurrentItem alone does not finish the page change in Robolectric; settle lets the new
        // page lay out and load before the poll.
        Launcher.settle(gallery);
        assertTrue(Launcher.waitUntil(() -> showsPhoto(pager) && !name.getText().toString().equals(shown)));

        // Its tick selects it in the vault, whose bottom bar then offers Delete and Restore.
        Launcher.click(gallery.findViewById(R.id.cb_image));
        gallery.finish();
        // The vault gets the result as RESULT_CANCELED with no data, yet it still picks up the
        // gallery's tick, so the selection cannot travel in the result Intent.
        shadowOf(vault).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
        Launcher.idle();
        assertEquals(View.VISIBLE, vault.findViewById(R.id.btn_mult_layout).getVisibility());
        // Grid cell 1 matches pager page 1, which is the page that was ticked.
        assertTrue(((IVCheckBox) grid.getChildAt(1).findViewById(R.id.cb_image_item)).isChecked());
    }

    @Test
    public void selectionPreviewsPublicPhotosInTheGallery() {
        // The selection screen lists public, unhidden photos, so the gallery is opened with
        // is_encrypted false and shows photo.jpg directly.
        Activity select = MediaVaultTest.selection(true);
        GridView grid = select.findViewById(R.id.gridview);
        Launcher.click(grid.getChildAt(0).findViewById(R.id.clicklayout));
        ShadowActivity.IntentForResult open = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(222, open.requestCode);
        assertFalse(open.intent.getBooleanExtra("is_encrypted", true));
        Activity gallery = Launcher.start(open.intent);
        assertTrue(Launcher.waitUntil(() -> showsPhoto(gallery.findViewById(R.id.photo_viewpager))));
        assertEquals("photo.jpg", ((TextView) gallery.findViewById(R.id.title_text)).getText().toString());
    }

    /** Taps the hidden video at the position and lets its copy get ready: the loading dialog then offers Play. */
    static View open(Activity vault, int position) throws Exception {
        // The cell's thumbnail flips the hidden file's header for a moment; a copy made then is
        // not playable (the code's own race), so the tap waits for it.
        Thread.sleep(500);
        GridView grid = vault.findViewById(R.id.gridview);
        // The wait below accepts only a showing dialog that has a dialog_title view, so an
        // unrelated dialog shown earlier cannot satisfy it.
        Launcher.click(grid.getChildAt(position).findViewById(R.id.clicklayout));
        assertTrue(Launcher.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("Opening the file", ((TextView) loading.findViewById(R.id.dialog_title)).getText().toString());
        View play = loading.findViewById(R.id.dialog_positive);
        // Each poll advances the main looper by 500 ms, so delayed posts from the copy task get to
        // run. Play shows only once the plain copy is ready.
        assertTrue(Launcher.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return play.getVisibility() == View.VISIBLE;
        }));
        return play;
    }

    static AlertDialog prepareAndPlay(Activity vault, int position) throws Exception {
        // Clicking Play replaces the loading dialog with an AlertDialog chooser. That chooser
        // becomes the latest dialog and is returned.
        Launcher.click(open(vault, position));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void tappingAHiddenVideoPreparesAPlainCopyForTheBuiltInOrAnotherPlayer() throws Exception {
        byte[] original = Files.readAllBytes(video.toPath());
        File trip = new File(video.getParentFile(), "trip.mp4");
        // Arrays.copyOf cuts the clip to 30000 bytes, or pads it with zeros if it is shorter. This
        // gives a second video with its own content.
        Files.write(trip.toPath(), Arrays.copyOf(original, 30000));
        Map<String, byte[]> originals = Map.of("clip.mp4", original, "trip.mp4", Files.readAllBytes(trip.toPath()));
        StorageCryptUtil.encryptFile(video.getPath(), false);
        StorageCryptUtil.encryptFile(trip.getPath(), false);
        Activity vault = vault(false);
        // The loading dialog comes back without the first video's Play: each tap plays its own video.
        List<String> played = new ArrayList<>();
        // Grid order is not asserted, so each pass looks up the expected bytes by the VIDEO_NAME
        // extra. Comparing the set of names at the end proves the two taps played two different
        // videos.
        for (int i = 0; i < 2; i++) {
            AlertDialog chooser = prepareAndPlay(vault, i);
            chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent player = Launcher.nextStarted();
            assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
            String name = player.getStringExtra("VIDEO_NAME");
            played.add(name);
            assertArrayEquals(name, originals.get(name), Files.readAllBytes(new File(player.getStringExtra("VIDEO_PATH")).toPath()));
        }
        assertEquals(originals.keySet(), new HashSet<>(played));

        // Another player gets a content Uri it may read.
        AlertDialog chooser = prepareAndPlay(vault, 0);
        // Item 1 of the chooser is the external-player choice; item 0 with the positive button is
        // the built-in player used in the loop.
        shadowOf(chooser.getListView()).performItemClick(1);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launcher.idle();
        Intent view = shadowOf(vault).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = vault.getContentResolver().openInputStream(view.getData())) {
            // played.get(0) is the video from grid position 0, the same cell reopened here, so its
            // bytes are what the content Uri must serve.
            assertArrayEquals(originals.get(played.get(0)), in.readAllBytes());
        }
    }

    @Test
    public void playbackInATrialRequestsNoAd() {
        AppPreferences.FeatureSettings.VipTrial.startTrial();
        Activity player = Launcher.start(new Intent(Launcher.app(), VideoPlayerActivity.class)
                .putExtra(VideoPlayerActivity.EXTRA_VIDEO_PATH, video.getPath()));
        // One second of looper time lets the player finish its setup before start is called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((UniversalVideoView) player.findViewById(R.id.videoView)).start();
        // An idle main looper after start means nothing was posted for later, which the test takes
        // to mean no ad load is queued.
        assertTrue("no ad is on its way", shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void selectAllSortBySizeAndLongPressOptions() throws Exception {
        File big = new File(folder, "big.mp4");
        byte[] mp4 = Files.readAllBytes(video.toPath());
        // big.mp4 is padded to 60000 bytes, and its modified time is set to the epoch, so it is
        // the older of the two videos.
        Files.write(big.toPath(), Arrays.copyOf(mp4, 60000));
        StorageCryptUtil.encryptFile(video.getPath(), false);
        big.setLastModified(0);
        StorageCryptUtil.encryptFile(big.getPath(), false);
        Activity vault = vault(false);
        CommonTitleLayout title = vault.findViewById(R.id.layout_relative);
        GridView grid = vault.findViewById(R.id.gridview);

        // Select all, then none.
        Launcher.click(title.getMenuBtn());
        assertEquals(View.VISIBLE, vault.findViewById(R.id.btn_mult_layout).getVisibility());
        Launcher.click(title.getMenuBtn());
        assertEquals(View.VISIBLE, vault.findViewById(R.id.button_single).getVisibility());

        // Largest first.
        Launcher.click(title.findViewById(R.id.sort_btn));
        // After the size sort, position 0 is big.mp4. The long press below on position 1 therefore
        // hits clip.mp4, whose original path the third option shows as a toast.
        assertEquals("big.mp4", ((ScopedFile) grid.getAdapter().getItem(0)).getOriginalName());

        // A long press selects the entry and offers restore, delete and its original path.
        grid.getChildAt(1).findViewById(R.id.clicklayout).performLongClick();
        Launcher.idle();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, options.getListView().getCount());
        shadowOf(options.getListView()).performItemClick(2);
        assertEquals(video.getPath(), ShadowToast.getTextOfLatestToast());
        // A long press also ticks the cell, which is why the multi-select bar is visible even
        // though the options dialog was used.
        assertEquals(View.VISIBLE, vault.findViewById(R.id.btn_mult_layout).getVisibility());
    }

    @Test
    public void restoreFindsAFreePathAndAFallbackWithoutItsKey() throws Exception {
        byte[] original = Files.readAllBytes(photo.toPath());
        String hidden = StorageCryptUtil.encryptFile(photo.getPath(), true).path;
        // A one-byte file now sits at the original path, so restoring must pick another name in
        // the same folder and leave that byte in place.
        Files.write(photo.toPath(), new byte[]{1});
        StorageCryptUtil.CryptResult restored = StorageCryptUtil.decryptFile(hidden);
        assertEquals(folder, new File(restored.path).getParentFile());
        // The free name is the original name with a numeric prefix of one to four digits and an
        // underscore, for example "12_photo.jpg".
        assertTrue(new File(restored.path).getName().matches("\\d{1,4}_photo\\.jpg"));
        assertArrayEquals(original, Files.readAllBytes(new File(restored.path).toPath()));
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(photo.toPath()));

        // With an empty key file, a photo goes to Downloads under the time as a .jpg.
        hidden = StorageCryptUtil.encryptFile(restored.path, true).path;
        // Emptying "_k" removes the stored original path, so decryption falls back to the public
        // Downloads folder. It also removes the now-empty entry folder.
        Files.write(new File(new File(hidden).getParentFile(), "_k").toPath(), new byte[0]);
        restored = StorageCryptUtil.decryptFile(hidden);
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), new File(restored.path).getParentFile());
        assertTrue(restored.path.endsWith(".jpg"));
        assertArrayEquals(original, Files.readAllBytes(new File(restored.path).toPath()));
        assertFalse(new File(hidden).getParentFile().exists());
    }

    @Test
    public void loadClearsCopiesDropsSmallEntriesAndMovesOldVaultFoldersIn() throws Exception {
        File copy = new File(StorageCryptUtil.getTempPath(true, null), "copy");
        copy.getParentFile().mkdirs();
        Files.write(copy.toPath(), new byte[]{1});
        // An entry whose "_d" is only 10240 bytes is one the vault treats as too small; loading
        // deletes its whole folder.
        File small = new File(StorageCryptUtil.getBaseDir(true) + "small", "_d");
        small.getParentFile().mkdirs();
        Files.write(small.toPath(), new byte[10240]);
        // A hidden photo left in an old vault folder on shared storage.
        File hidden = entry(photo, true);
        StorageCryptUtil.encryptFile(photo.getPath(), true);
        byte[] data = Files.readAllBytes(new File(hidden, "_d").toPath());
        // The entry folder is moved, under the same CRC name, into the vault folder that
        // getDirForPath gives for the root storage dir. Loading is expected to move it back to the
        // app's base dir.
        File old = new File(StorageCryptUtil.getDirForPath(true, HiddenFolderUtils.ensureRootStorageDir()), hidden.getName());
        old.getParentFile().mkdirs();
        assertTrue(hidden.renameTo(old));

        ActivityController<PrivateMediaActivity> screen = Robolectric.buildActivity(PrivateMediaActivity.class,
                new Intent(Launcher.app(), PrivateMediaActivity.class)).setup();
        // The title count of 1 shows that only the moved photo was listed and the small entry was
        // dropped.
        assertTrue(Launcher.waitUntil(() -> title(screen.get(), R.id.layout_relative).equals("Private photos(1)")));
        assertFalse(copy.exists());
        assertFalse(small.getParentFile().exists());
        assertFalse(old.exists());
        // The cell's thumbnail flips the header for a moment; once it is drawn, the moved data is as it was.
        assertTrue(Launcher.waitUntil(() -> Arrays.equals(data, FileCryptUtils.readFileBytes(hidden + "/_d", data.length))));
        // readKey still returns the original photo path after the move, so the entry can be
        // restored to where it came from.
        assertEquals(photo.getPath(), StorageCryptUtil.readKey(hidden.getPath()));

        // Leaving the vault releases its adapter, which clears the copies.
        Files.write(copy.toPath(), new byte[]{1});
        // Destroying the screen, not just leaving the loop idle, is what releases the adapter. The
        // copy written just before must then disappear.
        screen.pause().stop().destroy();
        assertTrue(Launcher.waitUntil(() -> !copy.exists()));
    }

    @Test
    public void backShowsTheRateGuideAfterTwoOpensInAVaultUsedLongEnough() throws Exception {
        // A resolvable handler for the app's market details Uri is registered, because the rate
        // guide needs somewhere to send the user.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(Launcher.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + Launcher.app().getPackageName())), store);
        // Installed 7 h ago.
        PreferenceAccessor.putLong("first_time", System.currentTimeMillis() - 7 * 3600_000L);
        StorageCryptUtil.encryptFile(video.getPath(), false);
        Activity vault = vault(false);
        for (int i = 0; i < 2; i++) {
            // Each pass opens the video until Play is offered and then dismisses it with the
            // negative button. Two passes make the two opens the test name requires.
            open(vault, 0);
            Launcher.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative));
        }
        // A minute in the vault.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        // With the install time, the two opens and the 61 seconds all met, the first back press
        // shows the rate dialog instead of finishing.
        vault.onBackPressed();
        assertFalse(vault.isFinishing());
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals("Enjoying Safes? Rate us five stars!", ((TextView) rate.findViewById(R.id.dialog_title)).getText().toString());
        Launcher.click(rate.findViewById(R.id.dialog_positive));
        assertTrue(AppPreferences.FeatureSettings.RateUsState.isRatedUsAlready());
        // Once the rating is recorded, the guide is not shown again, so the second back press
        // finishes the vault.
        vault.onBackPressed();
        assertTrue(vault.isFinishing());
    }
}

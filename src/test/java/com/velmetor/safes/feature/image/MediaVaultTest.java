/*
 * Robolectric tests of the media vault. PrivateMediaActivity lists hidden files, its Add button
 * opens MediaFoldersActivity, a folder opens SelectMediaActivity, and hiding moves files through
 * StorageCryptUtil into a directory of their own under the vault's base dir. Before each test a
 * DCIM/Holiday folder gets a noise JPEG and a 40000-byte MP4, both indexed through MediaStoreHost,
 * with media read permissions granted and ample free space reported. The vault, folders and
 * selection helpers chain, each waiting for its screen to load. The tests check the result-page
 * extras, the stored bytes (the first 1024 XORed with 'k', plus a 1024-byte key file), the
 * permission prompts and the failure paths.
 */
package com.velmetor.safes.feature.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.base.preference.AppPreferences;
import com.pelvivel.base.ui.view.CommonTitleLayout;
import com.quaroza.baselib.utils.FileCryptUtils;
import com.quaroza.baselib.utils.MountPathUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.encrypt.StorageCryptUtil;
import com.velmetor.safes.feature.folder.MediaFoldersActivity;
import com.velmetor.safes.feature.image.db.MediaInfoDb;
import com.velmetor.safes.feature.resultpage.NewResultPageActivity;
import com.velmetor.safes.feature.setting.feedback.FeedbackActivity;
import com.velmetor.safes.filebox.FileBoxUtils;
import com.velmetor.safes.host.Launcher;
import com.velmetor.safes.host.MediaStoreHost;
import com.velmetor.utils.imageloader.FileIconLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.TimeZone;

/**
 * The media vault, part 1: the vault lists what is hidden, Add leads to a device folder, and
 * hiding moves the folder's files into the vault. A photo and a video lie in DCIM/Holiday, indexed
 * by the device's media index.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaVaultTest {

    static File folder;
    static File photo;
    static File video;

    @Before
    public void deviceWithPhotoAndVideo() throws Exception {
        Launcher.freshInstall();
        // MediaInfoDb holds a static instance; clearing it drops any instance an earlier test
        // created.
        ReflectionHelpers.setStaticField(MediaInfoDb.class, "instance", null);
        MediaStoreHost.install();
        // Reports 1<<20 blocks with 1<<19 (524288) free and available on the data volume, enough
        // for hiding; failuresTakeTheirPaths lowers this to reach the space check.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        shadowOf(Launcher.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Holiday");
        folder.mkdirs();
        photo = photo("photo.jpg");
        video = new File(folder, "clip.mp4");
        // 40000 random bytes, seeded with 2 so they repeat from run to run, whose first 12 bytes
        // are replaced with an ftyp box header so the file starts like an MP4.
        byte[] mp4 = new byte[40000];
        new Random(2).nextBytes(mp4);
        System.arraycopy("\0\0\0\u0018ftypisom".getBytes("ISO-8859-1"), 0, mp4, 0, 12);
        Files.write(video.toPath(), mp4);
        // Indexed as a video (false) with 83000, the same duration the video test later gives the
        // metadata retriever.
        MediaStoreHost.add(video, false, 83000);
    }

    /** A real JPEG of noise (so over the 10 KB floor), indexed as a photo. */
    static File photo(String name) throws Exception {
        Bitmap noise = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        // Seeding from the name keeps each file's noise the same from run to run, while different
        // names get different pixels.
        Random random = new Random(name.hashCode());
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 90; y++) {
                noise.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            noise.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Indexed as a photo (true), with 0 where the video has its length.
        MediaStoreHost.add(file, true, 0);
        return file;
    }

    /** The vault as PrivacyCenterActivity opens it, once its list has loaded. */
    static Activity vault(boolean images) {
        Activity vault = Launcher.start(new Intent(Launcher.app(), PrivateMediaActivity.class).putExtra("Image", images));
        // The list is ready once the bottom button layout becomes VISIBLE.
        assertTrue(Launcher.waitUntil(() -> vault.findViewById(R.id.bottom_button_layout).getVisibility() == View.VISIBLE));
        return vault;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads title_tv inside the container with the given id: the vault's layout_relative or the
     * selection's title_layout.
     */
    static String title(Activity screen, int id) {
        return text(screen.findViewById(id), R.id.title_tv);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Vault, Add, the folder picker once scanned. */
    static Activity folders(boolean images) {
        Launcher.click(vault(images).findViewById(R.id.button_single));
        Intent pick = Launcher.nextStarted();
        assertEquals(MediaFoldersActivity.class.getName(), pick.getComponent().getClassName());
        Activity folders = Launcher.start(pick);
        // Waits until folder_empty holds media_folders_empty, taken here as the sign that the
        // folder scan has run.
        assertTrue(Launcher.waitUntil(() -> text(folders, R.id.folder_empty).equals(folders.getString(R.string.media_folders_empty))));
        return folders;
    }

    /** Picks the Holiday folder and opens the selection, everything selected. */
    static Activity selection(boolean images) {
        ListView list = folders(images).findViewById(R.id.folder_list);
        shadowOf(list).performItemClick(0);
        Activity select = Launcher.follow();
        Launcher.click(((CommonTitleLayout) select.findViewById(R.id.title_layout)).getMenuBtn());
        return select;
    }

    /**
     * Hides the photo with encryptFile, keeps a copy of the stored _d bytes, and checks that the
     * vault shows one cell. That cell's picture must decode to the 120-pixel-wide original while
     * _d stays byte for byte as it was. The video vault shows its empty text and no cells.
     */
    @Test
    public void vaultListsHiddenPhotosWithTheirPicturesOrShowsItsEmptyView() throws Exception {
        StorageCryptUtil.encryptFile(photo.getPath(), true);
        // Each hidden file gets its own directory: the photo base dir (true) plus getCrcKey of the
        // original path, with the data kept in _d.
        File data = new File(StorageCryptUtil.getBaseDir(true) + FileBoxUtils.getCrcKey(photo.getPath()), "_d");
        byte[] stored = Files.readAllBytes(data.toPath());

        Activity photos = vault(true);
        assertEquals("Private photos(1)", title(photos, R.id.layout_relative));
        GridView grid = photos.findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        // getView is called directly with no convertView to build a cell outside layout; its
        // picture arrives later, hence the wait.
        ImageView cell = grid.getAdapter().getView(0, null, grid).findViewById(R.id.image);
        assertTrue(Launcher.waitUntil(() -> cell.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth() == 120));
        assertArrayEquals("the cell reads the file but leaves it hidden", stored, Files.readAllBytes(data.toPath()));

        Activity videos = vault(false);
        assertEquals("Private videos(0)", title(videos, R.id.layout_relative));
        assertEquals("Nothing hidden yet", text(videos, R.id.iv_Null));
        assertEquals(0, ((GridView) videos.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void addOpensTheFolderPickerWhoseFolderOpensTheSelection() {
        Activity folders = folders(true);
        ListView list = folders.findViewById(R.id.folder_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Holiday", text(list.getChildAt(0), R.id.folder_name));
        // One row, Holiday, with count 1: only the photo is counted, since the picker was opened
        // for images.
        assertEquals("1", text(list.getChildAt(0), R.id.folder_count));

        shadowOf(list).performItemClick(0);
        Intent select = Launcher.nextStarted();
        assertEquals(SelectMediaActivity.class.getName(), select.getComponent().getClassName());
        assertEquals("Holiday", select.getStringExtra("folder_name"));
        assertEquals(folder.getPath(), select.getStringExtra("folder_path"));
        assertTrue(select.getBooleanExtra("isImage", false));
        // The selection gets the folder's name, path, the image flag and the file names, only
        // photo.jpg here.
        assertEquals(Arrays.asList("photo.jpg"), select.getStringArrayListExtra("filename_list"));

        // The selection answers with what is left of the folder: nothing, so it leaves the list.
        shadowOf(folders).receiveResult(select, 1, new Intent().putStringArrayListExtra("remain_list", new ArrayList<String>()));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("No folders found", text(folders, R.id.folder_empty));
    }

    @Test
    public void hidingAPhotoMovesItIntoTheVaultAndOutOfTheDevicesView() throws Exception {
        byte[] original = Files.readAllBytes(photo.toPath());
        Activity select = selection(true);
        assertEquals("Holiday(1)", title(select, R.id.title_layout));
        Launcher.click(select.findViewById(R.id.button_single));

        Intent result = Launcher.nextStarted();
        assertEquals(NewResultPageActivity.class.getName(), result.getComponent().getClassName());
        // come_from 1 marks photos, and num_encrypt counts the one file hidden.
        assertEquals(1, result.getIntExtra("come_from", 0));
        assertEquals(1, result.getIntExtra("num_encrypt", 0));
        // Result code 1 with an empty remain_list tells the folder picker that nothing is left in
        // the folder.
        assertEquals(1, shadowOf(select).getResultCode());
        assertEquals(new ArrayList<String>(), shadowOf(select).getResultIntent().getStringArrayListExtra("remain_list"));
        assertTrue(select.isFinishing());

        assertFalse(photo.exists());
        File dir = new File(StorageCryptUtil.getBaseDir(true) + FileBoxUtils.getCrcKey(photo.getPath()));
        byte[] hidden = Files.readAllBytes(new File(dir, "_d").toPath());
        // The length is kept, and the first byte equals the original's first byte XOR 'k'.
        assertEquals(original.length, hidden.length);
        assertEquals((byte) (original[0] ^ 'k'), hidden[0]);
        // The key read back from the directory is the original path.
        assertEquals(photo.getPath(), StorageCryptUtil.readKey(dir.getPath()));

        assertEquals("Private photos(1)", title(vault(true), R.id.layout_relative));
        // With its only photo gone, the folder no longer appears in the picker.
        assertEquals("No folders found", text(folders(true), R.id.folder_empty));
    }

    @Test
    public void hidingAVideoRecordsItsMediaInfoAndReportsAVideo() {
        // The retriever reports 1280x720 and 83000 ms for the video's path, which the hide step
        // records in MediaInfoDb.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "83000");
        Activity select = selection(false);
        GridView grid = select.findViewById(R.id.gridview);
        // A length is no time of day: it reads the same in a zone half an hour off UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // 83000 ms = 83 s = 1 min 23 s, shown as [01:23] before the file name.
            assertEquals("[01:23] clip.mp4", text(grid.getAdapter().getView(0, null, grid), R.id.media_tips));
        } finally {
            TimeZone.setDefault(null);
        }
        Launcher.click(select.findViewById(R.id.button_single));

        Intent result = Launcher.nextStarted();
        // come_from 2 marks videos.
        assertEquals(2, result.getIntExtra("come_from", 0));
        // The test waits until the original video file is gone before reading the recorded media
        // info.
        assertTrue(Launcher.waitUntil(() -> !video.exists()));
        AppPreferences.FeatureSettings.AppRuntimeInfo.enableLocalDebugMode();
        // The recorded info holds the retriever's duration, width and height, with type 2;
        // deleting it leaves nothing to query.
        app.camera.CameraSize info = MediaInfoDb.getInstance().queryMediaInfo(video.getPath());
        assertEquals(83000, info.duration);
        assertEquals(1280, info.width);
        assertEquals(720, info.height);
        assertEquals(2, info.type);
        assertTrue(MediaInfoDb.getInstance().deleteMediaInfo(video.getPath()));
        assertNull(MediaInfoDb.getInstance().queryMediaInfo(video.getPath()));
    }

    @Test
    public void iconLoaderLeavesATypeItCannotDraw() {
        Launcher.idle();
        // load returns true for the "doc" type and leaves no work queued on the main looper.
        assertTrue(new FileIconLoader(Launcher.app()).load(new ImageView(Launcher.app()), photo.getPath(), "doc"));
        assertTrue("nothing keeps loading", shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void secondCardPathFromTheMountTableHasNoTrailingSpace() {
        // Given a two-line mount table after printf, the vfat line's mount point comes back as
        // /mnt/sdcard2, with no trailing space.
        assertEquals("/mnt/sdcard2", MountPathUtils.findExternalStoragePath(new String[]{"printf",
                "rootfs / rootfs ro 0 0\n/dev/block/vold/179:65 /mnt/sdcard2 vfat rw 0 0\n"}, null));
    }

    /** Answers the screen's pending permission request as the system's dialog does. */
    static String[] answerPermissions(Activity screen, boolean grant) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The names come from the permission-request intent the activity started; results use 0
        // and -1, the values of PERMISSION_GRANTED and PERMISSION_DENIED.
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? 0 : -1);
        if (grant) {
            // On a grant the shadow app grants the names too, so later permission checks pass.
            shadowOf(Launcher.app()).grantPermissions(names);
        }
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        Launcher.idle();
        return names;
    }

    /**
     * Media read permissions are denied and all-files access is errored. Add first shows a notice
     * instead of starting anything, and the notice's positive button requests the two media
     * permissions. A denial brings back a new notice; a grant leads on to the all-files settings
     * page with request code 888. Once that app op is allowed, Add opens the picker for photos.
     */
    @Test
    public void addAsksForMediaAccessThenAllFilesAccessBeforeThePicker() {
        shadowOf(Launcher.app()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        AppOpsManager appOps = Launcher.app().getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Launcher.app().getApplicationInfo().uid,
                Launcher.app().getPackageName(), AppOpsManager.MODE_ERRORED);
        Activity vault = vault(true);
        Launcher.click(vault.findViewById(R.id.button_single));
        // Nothing is started within 300 ms; only the notice dialog appears.
        assertNull(Launcher.nextStarted(300));
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launcher.idle();

        // Denied: the explanation comes back.
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO),
                Arrays.asList(answerPermissions(vault, false)));
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != notice && again.isShowing());

        // Granted: on to the system page for all-files access.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launcher.idle();
        answerPermissions(vault, true);
        ShadowActivity.IntentForResult settings = shadowOf(vault).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        assertEquals(888, settings.requestCode);

        // With the access granted, Add opens the picker for photos.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Launcher.app().getApplicationInfo().uid,
                Launcher.app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        Launcher.click(vault.findViewById(R.id.button_single));
        assertTrue(Launcher.nextStarted().getBooleanExtra("isImage", false));
    }

    @Test
    public void failuresTakeTheirPaths() throws Exception {
        // Not enough room on the data volume: nothing is tried.
        File second = photo("second.jpg");
        Activity select = selection(true);
        // 100 blocks with 1 free and 1 available: the space check fails and shows its toast, so
        // photo.jpg stays in place.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 1, 1);
        Launcher.click(select.findViewById(R.id.button_single));
        assertEquals("Not enough free space", ShadowToast.getTextOfLatestToast());
        assertTrue(photo.exists());

        // One of two files vanished: the other is hidden and the result page counts only it.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // second.jpg is deleted after the selection was built, so the selection still lists it.
        second.delete();
        Launcher.click(select.findViewById(R.id.button_single));
        Intent result = Launcher.nextStarted();
        assertEquals(1, result.getIntExtra("num_encrypt", 0));
        // The missing file is reported back in remain_list, while photo.jpg was hidden and
        // counted.
        assertEquals(Arrays.asList("second.jpg"), shadowOf(select).getResultIntent().getStringArrayListExtra("remain_list"));

        // Nothing could be hidden: the error dialog stays on the page and leads to feedback.
        File third = photo("third.jpg");
        // photo.jpg is already hidden and second.jpg is gone, so this selection holds only
        // third.jpg.
        Activity again = selection(true);
        third.delete();
        Launcher.click(again.findViewById(R.id.button_single));
        assertTrue(Launcher.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(again.isFinishing());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent feedback = Launcher.nextStarted();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // 0 completed and 1 failed, with the move error error_move_src_not_found, since the source
        // was deleted before the hide.
        assertEquals("Some files could not be hidden\nCompleted: 0\nFailed: 1\nError: error_move_src_not_found",
                feedback.getStringExtra("ext_content"));
    }

    @Test
    public void hidingThenRestoringGivesBackTheSameBytesAtTheSamePath() throws Exception {
        byte[] original = Files.readAllBytes(video.toPath());
        // false picks the video base dir; getOutputPath gives back the original path.
        StorageCryptUtil.CryptResult hidden = StorageCryptUtil.encryptFile(video.getPath(), false);
        assertEquals(StorageCryptUtil.CryptResult.CryptError.success, hidden.error);
        assertEquals(video.getPath(), hidden.getOutputPath());
        File dir = new File(hidden.path).getParentFile();
        assertEquals(new File(StorageCryptUtil.getBaseDir(false), FileBoxUtils.getCrcKey(video.getPath())), dir);

        // Only the first 1024 bytes are toggled (XOR 'k'); toggling twice restores them.
        byte[] data = Files.readAllBytes(new File(dir, "_d").toPath());
        byte[] head = Arrays.copyOf(original, 1024);
        for (int i = 0; i < head.length; i++) {
            head[i] ^= 'k';
        }
        assertArrayEquals(head, Arrays.copyOf(data, 1024));
        assertArrayEquals(Arrays.copyOfRange(original, 1024, original.length), Arrays.copyOfRange(data, 1024, data.length));
        StorageCryptUtil.convertHeader(hidden.path);
        StorageCryptUtil.convertHeader(hidden.path);
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "_d").toPath()));

        // The key file: 1024 bytes, the original path and the digest of the stored head.
        byte[] key = Files.readAllBytes(new File(dir, "_k").toPath());
        assertEquals(1024, key.length);
        // The key text is the path, two commas, then the md5 of Arrays.toString of the stored
        // head; trim strips the padding at or below space that fills out 1024 bytes.
        assertEquals(video.getPath() + ",," + FileCryptUtils.md5(Arrays.toString(Arrays.copyOf(data, 1024))),
                new String(key, "UTF-8").trim());
        assertEquals("clip.mp4", StorageCryptUtil.getOriginalName(dir.getPath()));

        // Decrypting writes the original bytes back at the original path and removes the vault
        // directory.
        StorageCryptUtil.CryptResult restored = StorageCryptUtil.decryptFile(hidden.path);
        assertEquals(StorageCryptUtil.CryptResult.CryptError.success, restored.error);
        assertEquals(video.getPath(), restored.path);
        assertArrayEquals(original, Files.readAllBytes(video.toPath()));
        assertFalse(dir.exists());
    }

    @Test
    public void moveFileAnswersWithItsCodes() {
        File moved = new File(folder, "moved.mp4");
        // moveFile codes seen here: 115 for an empty source, 103 for a missing source, 114 when
        // the target exists (photo.jpg), and 100 on success, which moves the file.
        assertEquals(115, StorageCryptUtil.moveFile("", moved.getPath()).code);
        assertEquals(103, StorageCryptUtil.moveFile(new File(folder, "none.mp4").getPath(), moved.getPath()).code);
        assertEquals(114, StorageCryptUtil.moveFile(video.getPath(), photo.getPath()).code);
        assertEquals(100, StorageCryptUtil.moveFile(video.getPath(), moved.getPath()).code);
        assertFalse(video.exists());
        assertTrue(moved.exists());
    }
}

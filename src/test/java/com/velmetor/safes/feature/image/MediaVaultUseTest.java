package com.velmetor.safes.feature.image;

import static com.velmetor.safes.feature.image.MediaVaultTest.photo;
import static com.velmetor.safes.feature.image.MediaVaultTest.title;
import static com.velmetor.safes.feature.image.MediaVaultTest.vault;
import static com.velmetor.safes.feature.image.MediaVaultTest.video;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.velmetor.safes.R;
import com.velmetor.safes.feature.encrypt.StorageCryptUtil;
import com.velmetor.safes.feature.resultpage.NewResultPageActivity;
import com.velmetor.safes.filebox.FileBoxUtils;
import com.velmetor.safes.host.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;

/**
 * The media vault, part 2: what the vault does with what it holds. The device of MediaVaultTest:
 * a photo and a video in DCIM/Holiday.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaVaultUseTest {

    @Before
    public void deviceWithPhotoAndVideo() throws Exception {
        new MediaVaultTest().deviceWithPhotoAndVideo();
    }

    static File entry(File original, boolean isImage) {
        return new File(StorageCryptUtil.getBaseDir(isImage) + FileBoxUtils.getCrcKey(original.getPath()));
    }

    /** Ticks the grid's cell at the position. */
    static void tick(Activity vault, int position) {
        GridView grid = vault.findViewById(R.id.gridview);
        Launcher.click(grid.getChildAt(position).findViewById(R.id.cb_image_item));
    }

    @Test
    public void restoreMovesTheSelectionBackAndTheEmptyVaultOpensTheResultPage() throws Exception {
        byte[] original = Files.readAllBytes(photo.toPath());
        StorageCryptUtil.encryptFile(photo.getPath(), true);
        Activity vault = vault(true);
        tick(vault, 0);
        assertEquals(View.VISIBLE, vault.findViewById(R.id.btn_mult_layout).getVisibility());
        Launcher.click(vault.findViewById(R.id.nav_button));

        Intent result = Launcher.nextStarted();
        assertEquals(NewResultPageActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(6, result.getIntExtra("come_from", 0));
        assertTrue(vault.isFinishing());
        assertArrayEquals(original, Files.readAllBytes(photo.toPath()));
        assertFalse(entry(photo, true).exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));
    }

    @Test
    public void deleteAfterConfirmingRemovesTheEntriesAndTheirFiles() throws Exception {
        StorageCryptUtil.encryptFile(photo.getPath(), true);
        StorageCryptUtil.encryptFile(photo("second.jpg").getPath(), true);
        Activity vault = vault(true);
        tick(vault, 0);
        Launcher.click(vault.findViewById(R.id.pos_button));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launcher.idle();

        assertEquals("Private photos(1)", title(vault, R.id.layout_relative));
        assertTrue(Launcher.waitUntil(() -> new File(StorageCryptUtil.getBaseDir(true)).list().length == 1));
    }
}

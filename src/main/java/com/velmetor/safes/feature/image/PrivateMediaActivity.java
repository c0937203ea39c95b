/*
 * Shows the encrypted images or videos kept in the app's private storage as a selectable grid, and
 * lets the user add more, restore (decrypt) or delete the selected ones. A background thread
 * clears temp files and fills the shared ScopedDataManager, whose entries back the adapter, and
 * the grid is bound on the main thread afterwards. Selection lives in that manager, and refreshUi
 * derives the title count, select-all icon and bottom-bar mode from it. Decryption runs on its own
 * thread guarded by an AtomicBoolean, and reports back through runOnUiThread and uiHandler
 * messages. Adding first requires media permission and, under scoped storage, all-files access.
 */
package com.velmetor.safes.feature.image;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.base.commons.BaseActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quaroza.baselib.component.WorkThread;
import com.quaroza.baselib.utils.FileUtils;
import com.quaroza.baselib.utils.Logger;
import com.quaroza.baselib.utils.MediaScanUtils;
import com.quaroza.baselib.utils.ToastUtils;
import com.velmetor.ad.base.AdLoaderPool;
import com.velmetor.safes.R;
import com.velmetor.safes.data.MediaItem;
import com.velmetor.safes.data.PrivateMediaAdapter;
import com.velmetor.safes.data.ScopedDataManager;
import com.velmetor.safes.data.ScopedFile;
import com.velmetor.safes.feature.encrypt.StorageCryptUtil;
import com.velmetor.safes.feature.encrypt.StorageCryptUtil.CryptResult;
import com.velmetor.safes.feature.encrypt.StorageCryptUtil.CryptResult.CryptError;
import com.velmetor.safes.feature.folder.FolderManager;
import com.velmetor.safes.feature.folder.MediaFoldersActivity;
import com.velmetor.safes.feature.resultpage.NewResultPageActivity;
import com.velmetor.safes.feature.setting.feedback.FeedbackActivity;
import com.velmetor.safes.feature.setting.feedback.FeedbackMailer;
import com.velmetor.safes.monitor.NuoApplication;
import com.velmetor.utils.AnalyticsHelper;
import com.velmetor.utils.HiddenFolderUtils;
import com.velmetor.utils.MediaStoreUtils;
import com.velmetor.utils.PermissionRequestUtils;
import com.pelvivel.base.ui.view.BottomButtonLayout;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PrivateMediaActivity extends BaseActivity {

    // show the options dialog for a single file
    public static final int MSG_SHOW_OPTIONS = 2;
    // refresh the UI state
    public static final int MSG_REFRESH = 3;
    // decryption finished
    public static final int MSG_DECRYPT_DONE = 4;
    /**
     * Created once in initViews and reused for every decrypt run; it is hidden after each run and
     * only dismissed in onDestroy.
     */
    private ProgressDialog progressDialog;
    long decryptedCount;
    /**
     * Reset by the decrypt worker thread at the start of each run; volatile so those writes are
     * visible to other threads.
     */
    volatile long decryptedBytes = 0;

    /**
     * Read from the "Image" intent extra, defaulting to true; it picks the title, the entry type
     * loaded, the folder type registered and the temp dir cleared.
     */
    private boolean isImage;
    private PrivateMediaAdapter adapter;
    /**
     * Set on the UI thread before the worker starts and cleared at the end of the worker, so a
     * second restore request while a run is active only shows a toast.
     */
    private AtomicBoolean decrypting = new AtomicBoolean(false);
    private GridView gridView;
    private TextView emptyText;

    private CommonTitleLayout titleLayout;
    private BottomButtonLayout bottomButtonLayout;
    /**
     * Single holder of both the entry list and the selection; every count shown in the UI and
     * every restore or delete reads from here.
     */
    private ScopedDataManager dataManager = new ScopedDataManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_media_activity);
        // initViews must run first: it sets isImage, which the adapter constructor and the loader
        // read, and the views that the loader's callback touches.
        initViews();
        setupAdapter();

        AdLoaderPool.getInstance().preloadAd(AdLoaderPool.POSITION_4);
        AdLoaderPool.getInstance().preloadAd(AdLoaderPool.POSITION_5);
    }

    public void initViews() {
        isImage = getIntent().getBooleanExtra("Image", true);

        titleLayout = findViewById(R.id.layout_relative);
        titleLayout.setTitle(getString(isImage ? R.string.pri_image : R.string.pri_video));
        titleLayout.setMenuIcon(R.drawable.ic_menu_select_none);
        titleLayout.setOnTitleClickListener(new CommonTitleLayout.TitleActionListener() {
            @Override
            public void onBackClicked() {
                onBackPressed();
            }

            @Override
            public void onActionClicked(CommonTitleLayout.TitleAction action) {
                // Toggles selection: with 5 entries and 3 selected it selects all; with 5 of 5
                // selected it clears all. With no entries both sizes are 0, so it clears.
                if (action == CommonTitleLayout.TitleAction.SELECT_ALL) {
                    if (dataManager.getEntries().size() == dataManager.getSelectedEntries().size()) {
                        dataManager.setAllSelected(false);
                        refreshUi();
                    } else {
                        dataManager.setAllSelected(true);
                        refreshUi();
                    }
                } else if (action == CommonTitleLayout.TitleAction.SORT) {
                    // Sorting is skipped on an empty list; refreshUi only shows the sort icon for
                    // videos.
                    if (adapter != null && dataManager.getEntries().size() > 0) {
                        adapter.sortBySize();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Shows the loading text until the first refreshUi after loading replaces or hides it.
        emptyText = findViewById(R.id.iv_Null);
        emptyText.setText(getString(R.string.loading));
        gridView = findViewById(R.id.gridview);
        bottomButtonLayout = findViewById(R.id.bottom_button_layout);
        bottomButtonLayout.setSingleButtonText(getString(R.string.add));
        bottomButtonLayout.setMultiButtonText(getString(R.string.delete),
                getString(R.string.restore));
        bottomButtonLayout.setOnClickListener(new BottomButtonClickListener());
        // Kept hidden until refreshUi runs after loading, which always makes it visible.
        bottomButtonLayout.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(this);
    }

    /*
     * Handles the add, restore and delete buttons
     */
    public class BottomButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The single button opens the folder picker; in multi mode nav_button restores and
            // pos_button deletes, and both need at least one selected entry.
            switch (v.getId()) {
                case R.id.button_single:
                    // When permission is missing this shows the request dialog and returns false,
                    // so nothing opens on this tap and the user taps again after granting.
                    if (hasStoragePermission()) {
                        Intent intent = new Intent(PrivateMediaActivity.this,
                            MediaFoldersActivity.class);
                        intent.putExtra("isImage", isImage);
                        startActivity(intent);
                        // Passing 0 for both animations starts the picker with no transition.
                        overridePendingTransition(0, 0);
                    }
                    break;
                case R.id.nav_button:
                    if (dataManager.getSelectedEntries().size() > 0) {
                        decryptSelected();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.no_items_selected),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.pos_button:
                    if (dataManager.getSelectedEntries().size() > 0) {
                        confirmDelete();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.no_items_selected),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * Created without a looper while the activity is being constructed on the main thread, so
     * messages sent from worker threads are handled on the main thread.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH:
                    refreshUi();
                    break;
                case MSG_SHOW_OPTIONS:
                    Bundle bundle = msg.getData();
                    final String dirPath = bundle.getString("dir_path");
                    final String fileName = bundle.getString("file_name");
                    // With no directory no dialog is shown, but the UI is still refreshed.
                    if (dirPath != null) {
                        showFileOptions(fileName, dirPath);
                    }
                    refreshUi();
                    break;
                case MSG_DECRYPT_DONE:
                    // hide keeps the dialog object for the next run.
                    progressDialog.hide();
                    // runOnUiThread removals from the worker were posted to the main queue before
                    // this message was sent, so they have already run here; if the list is now
                    // empty the result page opens and this activity finishes.
                    if (dataManager.getEntries().size() <= 0) {
                        Intent intent = new Intent(getApplicationContext(),
                                NewResultPageActivity.class);
                        intent.putExtra(NewResultPageActivity.EXTRA_COME_FROM, NewResultPageActivity.FROM_DECRYPT);
                        startActivity(intent);
                        finish();
                    }
                    refreshUi();
                    break;
            }
        }
    };

    /**
     * Example: 4 entries with 4 selected gives the select-all icon, the multi-button bar and a
     * title ending in "(4)"; 0 entries shows the empty text, passes 0 for both icons and uses the
     * single add button.
     */
    public void refreshUi() {
        if (dataManager.getEntries().size() > 0) {
            emptyText.setVisibility(View.GONE);
            if (dataManager.getSelectedEntries().size()
                    == dataManager.getEntries().size()) {
                titleLayout.setMenuIcon(R.drawable.ic_menu_select_all);
            } else {
                titleLayout.setMenuIcon(R.drawable.ic_menu_select_none);
            }
            if (!isImage) {
                titleLayout.setSortIcon(R.drawable.ic_sort_white);
            }
        } else {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.no_items_private));
            titleLayout.setMenuIcon(0);
            titleLayout.setSortIcon(0);
        }
        if (dataManager.getSelectedEntries().size() > 0) {
            bottomButtonLayout.switchToMulti();
        } else {
            bottomButtonLayout.switchToSingle();
        }
        bottomButtonLayout.setVisibility(View.VISIBLE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        titleLayout.setTitle(getString(isImage ? R.string.pri_image : R.string.pri_video)
                + "(" + dataManager.getEntries().size() + ")");
    }

    /**
     * The adapter is built from the manager's entry list and uiHandler before any data is loaded;
     * loadEncryptedData then fills the list and attaches the adapter.
     */
    private void setupAdapter() {
        ArrayList<MediaItem> data = dataManager.getEntries();
        adapter = new PrivateMediaAdapter(this, uiHandler, isImage, data);
        loadEncryptedData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns true only when media permission is granted and, on scoped storage, all-files access
     * is too; otherwise it shows the explanation dialog and returns false.
     */
    private boolean hasStoragePermission() {
        if (!PermissionRequestUtils.hasMediaPermission(this)) {
            requestStoragePermission();
            return false;
        }
        if (MediaStoreUtils.isScopedStorage()) {
            if (!MediaStoreUtils.hasAllFilesAccess()) {
                requestStoragePermission();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when no extra access is needed; otherwise it opens the system all-files
     * settings screen for this package with request code 888 and returns false, also when that
     * launch throws and is recorded. onActivityResult only reacts to 222, so coming back from this
     * screen does not refresh.
     */
    private boolean requestAllFilesAccess() {
        if (MediaStoreUtils.isScopedStorage()) {
            if (!MediaStoreUtils.hasAllFilesAccess()) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 888);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Cancel does nothing. OK asks for media permission at runtime if missing, then moves on to
     * the all-files step; a denial shows this dialog again, so it repeats until granted or
     * cancelled.
     */
    private void requestStoragePermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notice);

        builder.setMessage(R.string.feature_request_storage_permission_msg);
        builder.setNegativeButton(R.string.cancel,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                    int whichButton) {
                }
            });
        builder.setPositiveButton(R.string.ok,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                    int whichButton) {
                    // "Ready" is shown only when the all-files step needs nothing more; otherwise
                    // the settings screen opens instead.
                    if (!PermissionRequestUtils
                        .hasMediaPermission(PrivateMediaActivity.this)) {
                        PermissionRequestUtils.requestMediaPermission(
                            PrivateMediaActivity.this,
                            new PermissionRequestUtils.PermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean allGranted) {
                                    if (requestAllFilesAccess()) {
                                        ToastUtils.show("Ready");
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean shouldShowRationale) {
                                    requestStoragePermission();
                                }
                            });
                    } else {
                        requestAllFilesAccess();
                    }
                }
            });

        // Skips showing the dialog once the activity is finishing.
        if (!isFinishing()) {
            builder.show();
        }
    }

    // ==================== Decrypt Images ====================

    private void loadEncryptedData() {
        // The entries are filled in on a background thread. The adapter is attached to the grid
        // with the refresh posted back to the main thread, so the grid never reads a list that the
        // loader is still changing.
        // load the encrypted entries from the private dir
        new Thread("load_encrypted_data") {
            @Override
            public void run() {

                long timer = System.currentTimeMillis();
                // clear old temp files
                StorageCryptUtil.clearTempDir(isImage, HiddenFolderUtils.ensureExternalFilesDir());

                // The entry type matches the screen, so images and videos never mix in one grid.
                if (isImage) {
                    dataManager.loadEntries(ScopedDataManager.TYPE_IMAGE);
                } else {
                    dataManager.loadEntries(ScopedDataManager.TYPE_VIDEO);
                }

                ArrayList<MediaItem> data = dataManager.getEntries();
                Logger.log("Media", "Show encrypted data size = " + data.size()
                        + (isImage ? " image" : " video"));
                // Sorting happens on the worker thread before the grid is attached, so the first
                // drawn order is already by date.
                adapter.sortByDate();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gridView.setAdapter(adapter);
                        refreshUi();
                    }
                });
            }
        }.start();
    }

    /**
     * Runs on the UI thread: it checks the guard, prepares the progress dialog and then decrypts
     * the current selection on a new thread.
     */
    void decryptSelected() {
        if (adapter == null)
            return;

        if (decrypting.get()) {
            ToastUtils.show(getString(R.string.crypt_processing));
            return;
        }

        adapter.release();
        progressDialog.setMessage(getString(R.string.crypt_processing));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        // The dialog cannot be cancelled by the user, so it stays up until MSG_DECRYPT_DONE hides
        // it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        if (!isFinishing())
            progressDialog.show();
        // The flag is set before the thread starts, so a second call in between is already
        // rejected.
        decrypting.set(true);
        new Thread("decrypt_thread") {
            @Override
            public void run() {
                decryptedCount = 0;
                decryptedBytes = 0;

                // The selection is taken once at the start of the run; the loop works from this
                // list while entries are removed from the manager.
                final ArrayList<MediaItem> data = dataManager.getSelectedEntries();
                // Progress counts files, not bytes, and steps by one for each file whether or not
                // it succeeded: with 3 selected and one failure it reaches 3 of 3 while succeed
                // ends at 2.
                progressDialog.setMax(data.size());
                Logger.log("Media", "start decrypt size = " + data.size());
                int succeed = 0;
                CryptError lastError = CryptError.success;
                for (final MediaItem item : data) {
                    CryptResult res = StorageCryptUtil.decryptFile(
                        ((ScopedFile) item).getDataPath());
                    progressDialog.setProgress(progressDialog.getProgress() + 1);
                    // A null result counts as a failure but leaves lastError unchanged, so if
                    // every result is null the error dialog still reports the success code.
                    if (res != null && res.error == CryptError.success) {
                        // The restored file is scanned so the media store sees it, and its parent
                        // folder is registered with FolderManager as an image or video folder.
                        MediaScanUtils.scanFile(NuoApplication.getAppContext(),
                                res.path);
                        FolderManager.getInstance().addFolder(
                                new File(res.path).getParent(), isImage);
                        ++succeed;
                        // delete from UI
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dataManager.removeEntry(item);
                            }
                        });
                    } else if (res != null) {
                        lastError = res.error;
                    }
                }
                Logger.log("Media", "end decrypt, success = " + succeed
                        + ", failed = " + (data.size() - succeed));
                // Any failure records the last error and prepares feedback, but the dialog appears
                // only when nothing succeeded: 5 selected with 2 restored shows no dialog, 0
                // restored shows it with 0 and 5.
                if (data.size() > succeed) {
                    AnalyticsHelper.getInstance().recordEvent("feature",
                            "decrypt", lastError + "");
                    FeedbackMailer.prepareFeedback(getApplicationContext(),
                            "end decrypt, success = " + succeed
                                    + ", failed = " + (data.size() - succeed));
                    if (succeed <= 0) {
                        showDecryptError(succeed, data.size() - succeed, lastError);
                    }
                } else {
                    AnalyticsHelper.getInstance().recordEvent("feature",
                            "decrypt", "success");
                }
                // One media-change notification is sent after the whole batch rather than one per
                // file.
                MediaScanUtils.notifyMediaChanged(NuoApplication.getAppContext(), null);
                uiHandler.sendEmptyMessage(MSG_DECRYPT_DONE);
                decrypting.set(false);
            }
        }.start();
    }

    /**
     * Called from the decrypt worker, so the dialog is built on the UI thread. The feedback button
     * passes the same title and message to FeedbackActivity as "ext_content".
     */
    private void showDecryptError(final int succeed, final int failed, final CryptError lastError) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        PrivateMediaActivity.this);
                builder.setTitle(getString(R.string.feature_decryption_error_title));

                final String msg = getString(R.string.public_completed) + succeed + "\n"
                        + getString(R.string.public_failed) + failed
                        + "\n" + getString(R.string.feature_error_code)
                        + CryptResult.getErrorMessage(lastError);

                builder.setMessage(msg);

                builder.setPositiveButton(getString(R.string.feedback),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();

                                Intent intent = new Intent(PrivateMediaActivity.this,
                                        FeedbackActivity.class);
                                intent.putExtra("ext_content",
                                        getString(R.string.feature_decryption_error_title)
                                        + "\n" + msg);

                                startActivity(intent);
                            }
                        });

                builder.setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                if (!isFinishing())
                    builder.show();
            }
        });
    }

    /**
     * The first argument is only the dialog title (the file name from the message) and the second
     * is the directory passed to readKey.
     */
    private void showFileOptions(String path, final String picPath) {
        String[] choices = getResources().getStringArray(R.array.private_image_options);

        new AlertDialog.Builder(this).setTitle(path).setItems(choices, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Options 0 and 1 act on the whole current selection rather than only on the named
                // file; option 2 shows the result of readKey as a toast, with null shown as
                // "null".
                if (which == 0) {
                    decryptSelected();
                } else if (which == 1) {
                    confirmDelete();
                } else if (which == 2) {
                    String key = StorageCryptUtil.readKey(picPath);
                    Toast.makeText(getApplicationContext(), key + "", Toast.LENGTH_SHORT).show();
                }
            }
        }).create().show();
    }

    /**
     * Only the OK button changes anything: it releases the adapter, deletes the selection and
     * refreshes the UI at once.
     */
    public void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                PrivateMediaActivity.this);
        builder.setTitle(getString(R.string.warning));
        builder.setMessage(getString(R.string.delete_confirm_content));

        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // delete and release image view resources
                        if (adapter != null)
                            adapter.release();
                        deleteSelected();
                        refreshUi();
                        dialog.dismiss();

                    }
                });

        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Entries leave the manager right away on the calling thread, while the file deletion and
     * rescan for each item are posted to WorkThread and happen later.
     */
    private void deleteSelected() {
        ArrayList<MediaItem> data = dataManager.getSelectedEntries();
        // A null selection logs nothing and sends no media notification.
        if (data != null) {
            Logger.log("Media", "start delete file size = " + data.size());
            for (final MediaItem item : data) {
                WorkThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // Deletes the item's path whether it is a single file or a directory tree.
                        FileUtils.deleteRecursively(item.path);
                        Logger.log("Media", "delete encrypted file : " + item.name);
                        // Rescanning the deleted path lets the media store drop its record.
                        MediaScanUtils.scanFile(NuoApplication.getAppContext(),
                                item.path);
                    }
                });
                dataManager.removeEntry(item);
            }
            MediaScanUtils.notifyMediaChanged(NuoApplication.getAppContext(), null);
        }
    }

    @Override
    protected void onDestroy() {
        // The reused progress dialog is dismissed here, since each decrypt run only hides it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is consumed when the adapter shows its rate guide; otherwise the normal back
        // handling runs.
        if (!(adapter != null && adapter.showRateGuide())) {
            super.onBackPressed();
        }
    }

    /**
     * Runs the same temp-dir clearing for the current media type as the loader does before loading
     * entries.
     */
    @Override
    protected void cleanUp() {
        super.cleanUp();
        // clear old temp files
        StorageCryptUtil.clearTempDir(isImage, HiddenFolderUtils.ensureExternalFilesDir());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 222 only triggers a UI refresh through the handler; no request with that
        // code is started in this class.
        if (requestCode == 222) {
            uiHandler.sendEmptyMessage(MSG_REFRESH);
        }
    }

}

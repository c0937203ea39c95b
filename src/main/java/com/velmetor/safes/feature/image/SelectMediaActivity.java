/*
 * Lets the user pick images or videos from a list of file names passed in the launch intent, then
 * encrypts the picked files on a background thread. The grid adapter reads entries and selected
 * flags from the shared ScopedDataManager and posts MSG_REFRESH on each toggle. The bottom button
 * runs the space check, which starts the worker. The worker drives the progress dialog, drops each
 * encrypted name from fileNameList, sets the remaining names as the result and posts
 * MSG_ENCRYPT_DONE, after which the handler moves on to a system delete request or straight to the
 * result page. initViews must run before startEncrypt, since it creates the adapter and the
 * progress dialog the worker uses.
 */
package com.velmetor.safes.feature.image;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.base.commons.BaseActivity;
import com.base.google.config.RemoteConfigDefaults;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.quaroza.baselib.utils.FileSizeUtils;
import com.quaroza.baselib.utils.FileUtils;
import com.quaroza.baselib.utils.IntentStash;
import com.quaroza.baselib.utils.Logger;
import com.quaroza.baselib.utils.MediaScanUtils;
import com.quaroza.baselib.utils.MediaTypeUtils;
import com.quaroza.baselib.utils.StorageUtils;
import com.quaroza.baselib.utils.ToastUtils;
import com.velmetor.ad.base.InterstitialAdHelper;
import com.velmetor.safes.R;
import com.velmetor.safes.data.MediaFileItem;
import com.velmetor.safes.data.MediaItem;
import com.velmetor.safes.data.ScopedDataManager;
import com.velmetor.safes.feature.encrypt.StorageCryptUtil;
import com.velmetor.safes.feature.encrypt.StorageCryptUtil.CryptResult;
import com.velmetor.safes.feature.folder.FolderManager;
import com.velmetor.safes.feature.image.gallery.PhotoGalleryActivity;
import com.velmetor.safes.feature.resultpage.NewResultPageActivity;
import com.velmetor.safes.feature.setting.feedback.FeedbackActivity;
import com.velmetor.safes.feature.setting.feedback.FeedbackMailer;
import com.velmetor.safes.monitor.NuoApplication;
import com.velmetor.safes.view.IVCheckBox;
import com.velmetor.utils.AnalyticsHelper;
import com.velmetor.utils.MediaStoreUtils;
import com.velmetor.utils.imageloader.BitmapDecoder;
import com.velmetor.utils.imageloader.FileIconLoader;
import com.pelvivel.base.ui.view.BottomButtonLayout;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import com.velmetor.ad.base.AdLoaderPool;

public class SelectMediaActivity extends BaseActivity {

    private static final int MSG_ENCRYPT_DONE = 1;
    private static final int MSG_FINISH = 3;
    private static final int MSG_REFRESH = 4;

    private CommonTitleLayout titleLayout;
    private BottomButtonLayout bottomButtonLayout;
    private GridView gridView;
    private MediaGridAdapter adapter;
    private ProgressDialog progressDialog;
    long startTime = 0;
    /**
     * Set on the main thread just before the worker starts and cleared by the worker as its last
     * step, so a second tap during a run only shows a toast.
     */
    private AtomicBoolean encrypting = new AtomicBoolean(false);

    /**
     * Read from the isImage extra, defaulting to true; it picks image or video handling in
     * encryption, the source extra for the result page, and what tapping a cell does.
     */
    private boolean isImageMode;

    private String folderName = "";
    private String folderPath = "";

    /**
     * Running total of files hidden across every run in this activity; it is sent to the result
     * page and checked in onDestroy.
     */
    private int encryptedCount = 0;

    /**
     * Owns the entries built from the passed names and their selected flags; the adapter, the
     * title, the bottom bar and the worker all read selection from here.
     */
    private ScopedDataManager mediaDataManager = new ScopedDataManager();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Names still shown for the folder; each successful encryption removes one, and the list is
     * handed back to the caller as remain_list.
     */
    private ArrayList<String> fileNameList;
    /**
     * Reset at the start of each run and set only when every file in the run failed.
     */
    private boolean encryptAborted;
    /**
     * MediaStore Uris gathered during a run under scoped storage and later passed to the system
     * delete request; cleared at the start of each run.
     */
    private ArrayList<Uri> encryptedUris = new ArrayList<>();

    /**
     * Created while the activity is being constructed, so messages run on the main thread. The
     * worker posts MSG_ENCRYPT_DONE when it is done, which posts MSG_FINISH once the dialog is
     * full, and the grid posts MSG_REFRESH after each selection change.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ENCRYPT_DONE:
                    // fileNameList has lost one name per success, so with 10 names and 4 successes
                    // the title shows the folder name followed by (6).
                    titleLayout.setTitle(folderName + "(" + fileNameList.size() + ")");
                    // Max is the selection size and progress goes up by one per file, success or
                    // failure. So equality means every file was handled, and only then does the
                    // flow move on to MSG_FINISH.
                    if (progressDialog.getMax() == progressDialog
                            .getProgress()) {
                        progressDialog.hide();
                        messageHandler.sendEmptyMessage(MSG_FINISH);
                    }
                    break;
                case MSG_FINISH:
                    // encryptAborted is set only when no file succeeded. It is assigned before
                    // MSG_ENCRYPT_DONE is posted, so this check sees the final value. When it is
                    // set, the page stays open and is only redrawn.
                    if (!encryptAborted) {
                        // on Android 11+ with scoped storage, ask the system to delete the collected media
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && MediaStoreUtils.isScopedStorage() && !MediaStoreUtils.hasAllFilesAccess()) {
                            showFinishDialog();
                        } else {
                            goToResultPage();
                        }
                    }
                    // The removeEntry runnables were posted to the main thread before
                    // MSG_ENCRYPT_DONE, so by now the encrypted items are gone from the list being
                    // redrawn.
                    refreshUi();
                    break;
                case MSG_REFRESH:
                    refreshUi();
                    break;
            }
        }
    };

    /**
     * Compares free space on the data directory with the total size of the selected entries and
     * starts encryption only if the selection fits with a margin of 10 to spare.
     */
    private void checkSpaceBeforeEncrypt() {
        long availableSpace = StorageUtils.getAvailableSpace(StorageUtils.getDataDirectory());
        long selectedSize = mediaDataManager.getSelectedSize();
        // For example, with 500 selected and 505 free the toast shows and nothing runs; with 510
        // free the run starts.
        if (availableSpace < 10 + selectedSize) {
            ToastUtils.show(getString(R.string.feature_no_space_left));
        } else {
            Logger.log("SDCARD", "Free space : " + FileSizeUtils.formatOneDecimal(availableSpace) + ", Checked Size : " + FileSizeUtils.formatOneDecimal(selectedSize));
            startEncrypt();
        }
    }
    /**
     * Attached to the bottom bar; only the single-button id reacts, and an empty selection gets a
     * toast instead of the space check.
     */
    public class BottomButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button_single) {

                if (mediaDataManager.getSelectedEntries().size() <= 0) {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.no_items_selected),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // check space before file encryption
                    checkSpaceBeforeEncrypt();
                }
            }
        }

    }

    /**
     * Must run only on API 30+, since MediaStore.createDeleteRequest was added there; the only
     * caller is the MSG_FINISH branch, which checks SDK >= 30. Request code 100 is handled in
     * onActivityResult.
     */
    private void requestDeleteMedia(ArrayList<Uri> deleteList) {
        // An empty list sends no request, so no result for code 100 arrives; showFinishDialog only
        // calls this with a non-empty list.
        if (deleteList == null || deleteList.size() == 0) {
            return;
        }
        try {
            PendingIntent pi = MediaStore.createDeleteRequest(getContentResolver(), deleteList);
            // The system shows its own confirm screen; whatever the user picks, onActivityResult
            // code 100 moves on to the result page.
            startIntentSenderForResult(pi.getIntentSender(), 100, null, 0, 0, 1);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            // If the request can't be sent, the flow still reaches the result page instead of
            // leaving the user on this screen.
            goToResultPage();
        }
    }

    /**
     * Called from the worker thread, so the dialog is built inside runOnUiThread. The message
     * lists the success and failure counts and the text for the last error code; the feedback
     * button passes the same text to FeedbackActivity as ext_content.
     */
    private void showEncryptError(int success, int failed, CryptResult.CryptError lastCode) {
        AnalyticsHelper.getInstance().recordEvent("feature", "encryption error", "" + lastCode);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(SelectMediaActivity.this);
                builder.setTitle(getString(R.string.feature_encrypt_error_title));
                String msg = getString(R.string.public_completed) + success + "\n"
                        + getString(R.string.public_failed) + failed + "\n"
                        + getString(R.string.feature_error_code) + CryptResult.getErrorMessage(lastCode);
                builder.setMessage(msg);
                builder.setPositiveButton(getString(R.string.feedback), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(SelectMediaActivity.this, FeedbackActivity.class);
                        intent.putExtra("ext_content", getString(R.string.feature_encrypt_error_title) + "\n" + msg);
                        startActivity(intent);
                    }
                });

                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // The activity may be closing by the time the runnable runs; the dialog is then
                // not shown.
                if (!isFinishing()) {
                    builder.show();
                }
            }
        });
    }

    /**
     * Reached only on the Android 11+ scoped-storage path of MSG_FINISH.
     */
    private void showFinishDialog() {

        // No Uri was collected, for example when MediaStore returned none for any output, so there
        // is nothing to delete and the flow goes on directly.
        if (encryptedUris.size() == 0) {
            goToResultPage();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.feature_select_media_finish_dialog_title));
        builder.setMessage(getString(R.string.feature_select_media_finish_dialog_desc));
        builder.setPositiveButton(getString(R.string.common_got_it), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestDeleteMedia(encryptedUris);
            }
        });
        // Not cancelable and with a single button, so the only way out is the delete request,
        // whose result leads to the result page.
        builder.setCancelable(false);

        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Tells the result page whether it came from image or video encryption and how many files were
     * hidden, then finishes this activity so it leaves the back stack.
     */
    private void goToResultPage() {
        Intent intent = new Intent(getApplicationContext(),
                NewResultPageActivity.class);
        intent.putExtra(NewResultPageActivity.EXTRA_COME_FROM, isImageMode
                ? NewResultPageActivity.FROM_ENCRYPT
                : NewResultPageActivity.FROM_ENCRYPT_ALT);
        intent.putExtra("num_encrypt", encryptedCount);
        startActivity(intent);
        finish();
    }

    /**
     * Started by the space check. Sets up the progress dialog on the main thread, resets the
     * per-run state and then hands the selected entries to a worker thread.
     */
    public void startEncrypt() {
        // adapter and progressDialog are both created in initViews, so a null adapter means the
        // views aren't ready yet.
        if (adapter == null) {
            return;
        }
        if (encrypting.get()) {
            ToastUtils.show(getString(R.string.crypt_processing));
            return;
        }
        progressDialog.setMessage(getString(R.string.crypt_processing));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Progress starts at 0 and the worker sets max to the selection size; MSG_ENCRYPT_DONE
        // relies on the two meeting.
        progressDialog.setProgress(0);
        progressDialog.setCanceledOnTouchOutside(false);
        // The user can't dismiss the dialog, so it stays until the handler hides it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        startTime = System.currentTimeMillis();
        encryptAborted = false;
        encrypting.set(true);
        // Uris from an earlier run must not be sent to the delete request again.
        encryptedUris.clear();
        new Thread("Encrypt thread") {

            @Override
            public void run() {
                ArrayList<MediaItem> selectedList = mediaDataManager.getSelectedEntries();
                if (selectedList != null) {
                    Logger.log("Select", "start encrypt size = " + selectedList.size() + " "
                            + (isImageMode ? " image" : " video"));
                    progressDialog.setMax(selectedList.size());
                    int failed = 0;
                    int success = 0;
                    CryptResult.CryptError lastCode = CryptResult.CryptError.success;
                    for (MediaItem item : selectedList) {
                        // Every selected entry must be a MediaFileItem; the cast throws otherwise.
                        MediaFileItem fileItem = (MediaFileItem)item;
                        String file = fileItem.path;
                        // The header is read before encryption so the analytics event can show the
                        // file header before and after.
                        String before = FileUtils.readFileHeader(file);
                        CryptResult cryptResult = StorageCryptUtil.encryptFile(file, isImageMode);
                        if (cryptResult.error == CryptResult.CryptError.success) {
                            // Only under scoped storage, and only when the crypt result names an
                            // output path, is the MediaStore Uri of that output found or inserted
                            // and kept for the later delete request.
                            if (cryptResult.getOutputPath() != null && MediaStoreUtils.isScopedStorage()) {
                                Uri outputUri = MediaStoreUtils.getOrInsertMediaUri(NuoApplication.getAppContext(), cryptResult.getOutputPath(), isImageMode);
                                if (outputUri != null) {
                                    encryptedUris.add(outputUri);
                                }
                            }

                            success++;
                            AnalyticsHelper.getInstance()
                                    .recordEvent("feature", "crypto_detail2",
                                            FileUtils.getExtension(fileItem.name)
                                                    + ":" + before + " -> " + FileUtils.readFileHeader(cryptResult.path));

                            Logger.log("Select", "crypto data = "
                                    + FileUtils.getExtension(fileItem.name)
                                    + ":" + before + " -> " + FileUtils.readFileHeader(cryptResult.path));

                            // The name is dropped here on the worker, while the entry itself is
                            // removed on the main thread, where the adapter reads the entry list.
                            fileNameList.remove(item.name);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mediaDataManager.removeEntry(item);
                                }
                            });
                        } else {
                            failed++;
                            lastCode = cryptResult.error;
                        }
                        // Progress goes up after each file whatever the outcome, so it reaches max
                        // when the loop ends.
                        progressDialog
                                .setProgress(progressDialog.getProgress() + 1);
                        // Each original path is rescanned, success or failure, so the system media
                        // index sees the file as it now is.
                        MediaScanUtils.scanFile(NuoApplication.getAppContext(), file);
                    }
                    Logger.log("Select",
                            "end encrypt size = " + success);
                    // Only hidden files count; onDestroy checks that this is nonzero before
                    // refreshing the folder.
                    encryptedCount += success;

                    // More selected than succeeded means at least one failure. With 5 selected and
                    // 3 successes the failure is recorded and feedback prepared, but the flow
                    // still finishes; with 0 successes the error dialog shows and the run is
                    // marked aborted.
                    if (selectedList.size() > success) {
                        AnalyticsHelper.getInstance()
                                .recordEvent("feature", "encrypt", "" + lastCode);
                        FeedbackMailer.prepareFeedback(getApplicationContext(),
                                "end encrypt, success = " + success + ", failed = " + failed);
                        if (success <= 0) {
                            showEncryptError(success, failed, lastCode);
                            encryptAborted = true;
                        }
                    } else {
                        AnalyticsHelper.getInstance()
                                .recordEvent("feature", "encrypt", "success");
                    }
                }
                // The result is set on every run, with result code 1 and the names still left.
                Intent intent = new Intent();
                intent.putStringArrayListExtra("remain_list", fileNameList);
                setResult(1, intent);

                // update gallery
                MediaScanUtils.notifyMediaChanged(NuoApplication.getAppContext(), null);
                // Posted near the end so the title count, progress and abort flag the handler
                // reads are already final.
                messageHandler.sendEmptyMessage(MSG_ENCRYPT_DONE);
                // Cleared only after the done message is queued, so a new run can't start before
                // this one has reported.
                encrypting.set(false);
            }
        }.start();

    }

    /**
     * Builds entries from folderPath and fileNameList first, since the title count, the adapter
     * and refreshUi all read them; onCreate must set those fields before calling this.
     */
    public void initViews() {
        mediaDataManager.loadFromNames(folderPath, fileNameList);

        titleLayout = findViewById(R.id.title_layout);
        titleLayout.setTitle(folderName + "(" + fileNameList.size() + ")");
        titleLayout.setOnTitleClickListener(
                new CommonTitleLayout.TitleActionListener() {

                    @Override
                    public void onBackClicked() {
                        finish();
                    }

                    @Override
                    public void onActionClicked(CommonTitleLayout.TitleAction action) {
                        // The action toggles: with 3 of 5 selected it selects all five, with 5 of
                        // 5 it clears them all.
                        if (mediaDataManager.getSelectedEntries().size()
                                < mediaDataManager.getEntries().size()) {
                            mediaDataManager.setAllSelected(true);
                        } else {
                            mediaDataManager.setAllSelected(false);
                        }
                        refreshUi();
                    }
                });
        // Starting icon only; refreshUi at the end sets the icon that matches the real selection.
        titleLayout.setMenuIcon(R.drawable.ic_menu_select_none);

        bottomButtonLayout = findViewById(R.id.bottom_button_layout);
        bottomButtonLayout.setSingleButtonText(getString(R.string.import_media));
        bottomButtonLayout.setOnClickListener(new BottomButtonClickListener());
        bottomButtonLayout.switchToSingle();

        gridView = findViewById(R.id.gridview);
        adapter = new MediaGridAdapter(this, messageHandler);
        adapter.setSelectionMode(true);
        gridView.setAdapter(adapter);
        // Image loading pauses while the grid is flung, not during a slow scroll.
        gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));

        // Created once here and reused by every run of startEncrypt.
        progressDialog = new ProgressDialog(this);

        refreshUi();
    }

    public void refreshUi() {
        // The import button is shown only while something is selected.
        if (mediaDataManager.getSelectedEntries().size() > 0) {
            bottomButtonLayout.setVisibility(View.VISIBLE);
        } else {
            bottomButtonLayout.setVisibility(View.GONE);
        }
        // With an empty list both sizes are 0, so the select-all icon shows.
        if (mediaDataManager.getSelectedEntries().size() == mediaDataManager.getEntries().size()) {
            titleLayout.setMenuIcon(R.drawable.ic_menu_select_all);
        } else {
            titleLayout.setMenuIcon(R.drawable.ic_menu_select_none);
        }
        // Redraws the cells so checkboxes follow the selected flags and removed entries disappear.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            // Delete request from requestDeleteMedia; the flow goes on to the result page whether
            // the user allowed or refused the deletion.
            case 100:
                goToResultPage();
                return;
            // Return from the gallery opened from a cell in image mode; the grid and bars are
            // redrawn with the current selection.
            case 222:
                refreshUi();
                return;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectmedia_activity);
        DisplayMetrics outMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).build();
        // The loader gets a default configuration here, before initViews makes the grid ask it for
        // thumbnails.
        imageLoader.init(config);
        Intent intent = getIntent();
        // folderName feeds the title; folderPath tells loadFromNames where the names live and
        // onDestroy which folder to refresh.
        folderName = intent.getStringExtra("folder_name");
        folderPath = intent.getStringExtra("folder_path");
        isImageMode = intent.getBooleanExtra("isImage", true);
        fileNameList = intent.getStringArrayListExtra("filename_list");
        // A missing extra becomes an empty list, so initViews, the title and the worker can call
        // size and remove on it.
        if (fileNameList == null) {
            fileNameList = new ArrayList<>();
        }
        initViews();

        // Preloads the interstitial for the result page only when remote config turns result ads
        // on.
        if (RemoteConfigDefaults.AdsConfig.isResultAdEnabled()) {
            InterstitialAdHelper.getInstance().loadAd(AdLoaderPool.POSITION_2);
        }
        Logger.log("Select", "Show selectable files = " + folderPath + " "
                + (isImageMode ? ", image" : " video"));
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Refreshes the folder only if at least one file was hidden in this activity.
        if (encryptedCount > 0) {
            FolderManager.getInstance().updateFolder(folderPath, isImageMode);
        }
        // Stops pending image loads started by the grid.
        imageLoader.stop();
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Grid adapter over the manager's entries: each cell shows a thumbnail, a checkbox bound to
     * the entry's selected flag, and the name, prefixed by a duration when one is known.
     */
    private class MediaGridAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        /**
         * Millisecond units; only hour is used, as the threshold in formatDuration.
         */
        long second = 1000;
        long minute = second * 60;
        long hour = minute * 60;

        public MediaGridAdapter(Context context, Handler handler) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // items holds the list getEntries returned at construction; getCount and getItem read
            // it under a lock on that list.
            items = mediaDataManager.getEntries();
            // Thumbnails are cached in memory and decoded as RGB_565; the default drawable shows
            // while loading and on failure.
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.image_default)
                    .showImageOnFail(R.drawable.image_default).build();
            this.handler = handler;
            // Kept so release can free it when the activity is destroyed.
            thumbnailLoader = new FileIconLoader(context);
        }

        private ArrayList<MediaItem> items;

        private DisplayImageOptions displayOptions;
        private FileIconLoader thumbnailLoader;

        private Handler handler;

        private boolean selectionMode;

        public boolean isSelectionMode() {
            return selectionMode;
        }

        public void setSelectionMode(boolean selectionMode) {
            this.selectionMode = selectionMode;
        }

        /**
         * For a file detected as encrypted, calls convertHeader and then tries to decode it. If
         * decoding fails, it calls convertHeader a second time. Returns true only when a decode
         * succeeded; normal files are only logged.
         */
        private boolean fixCryptState(boolean isImage, String path) {
            Logger.log("Crypt", "fix Media CryptState : " + path);
            boolean isValid = false;
            if (isImage) {
                if (MediaTypeUtils.isEncryptedImage(path)) {
                    StorageCryptUtil.convertHeader(path);
                    Bitmap bitmap = BitmapDecoder.decodeSized(path, new BitmapDecoder.DecodeOptions(false, false));
                    if (bitmap != null) {
                        bitmap.recycle();
                        isValid = true;
                    } else {
                        StorageCryptUtil.convertHeader(path);
                    }
                } else if (MediaTypeUtils.isNormalImage(path)){
                    Logger.log("Crypt", "Check if a normal image : " + path + " : " + FileUtils.readFileHeader(path));
                }
            } else {
                if (MediaTypeUtils.isEncryptedVideo(path)) {
                    StorageCryptUtil.convertHeader(path);
                    // A micro thumbnail serves as the test that the video can be read after the
                    // header change.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
                    if (bitmap != null) {
                        bitmap.recycle();
                        isValid = true;
                    } else {
                        StorageCryptUtil.convertHeader(path);
                    }
                } else if (MediaTypeUtils.isNormalVideo(path)){
                    Logger.log("Crypt", "Check if a normal video : " + path + " : " + FileUtils.readFileHeader(path));
                }
            }
            return isValid;
        }

        /**
         * Durations above hour (3,600,000 ms) use the hour pattern; shorter ones show only minutes
         * and seconds. A duration is no time of day, so it is formatted in UTC, free of the
         * device's zone offset.
         */
        private String formatDuration(long duration) {
            // For example 125,000 ms gives 02:05 and 3,725,000 ms gives 01:02:05.
            SimpleDateFormat format = new SimpleDateFormat(duration > hour ? "HH:mm:ss" : "mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format(duration);
        }

        @Override
        public int getCount() {
            synchronized (items) {
                return items.size();
            }
        }

        @Override
        public Object getItem(int position) {
            synchronized (items) {
                return items.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated once and its child views cached in a ViewHolder stored as the
            // tag; later binds of a recycled cell reuse them.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.select_media_item, null);
                holder = new ViewHolder();
                holder.checkBox = convertView
                        .findViewById(R.id.cb_image_item);
                holder.clickLayout = convertView.findViewById(R.id.clicklayout);
                holder.thumbnail = convertView.findViewById(R.id.image);
                holder.tips = convertView.findViewById(R.id.media_tips);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Checkbox visibility follows selectionMode, which initViews sets to true.
            if (!isSelectionMode()) {
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
            }

            final MediaFileItem item = (MediaFileItem) getItem(position);
            if (item != null) {
                if (item.selected) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }
            // Listeners are set again on every bind because a recycled cell may now show a
            // different item; each closure captures the item and position of this bind.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The checkbox is flipped by hand, and item.selected follows its new state.
                    // MSG_REFRESH makes the activity redraw the button bar and the title icon.
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    item.selected = holder.checkBox.isChecked();
                    handler.sendEmptyMessage(MSG_REFRESH);
                }
            });

            holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In image mode a tap opens the gallery at this position with the entry list
                    // handed over through IntentStash; in video mode it toggles the selection like
                    // the checkbox.
                    if (isImageMode) {
                        Intent intent = new Intent(context, PhotoGalleryActivity.class);
                        intent.putExtra("current_position", position);
                        intent.putExtra("is_encrypted", false);
                        IntentStash.getInstance().put("data_list", mediaDataManager.getEntries(), intent);
                        ((Activity) context).startActivityForResult(intent, 222);
                    } else {
                        holder.checkBox.setChecked(!holder.checkBox.isChecked());
                        item.selected = holder.checkBox.isChecked();
                        handler.sendEmptyMessage(MSG_REFRESH);
                    }
                }
            });

            // Long presses are consumed and do nothing.
            holder.clickLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            final String path = item.path;
            // The tag holds the path last loaded into this ImageView, so rebinding the same item
            // skips a reload; an empty path loads nothing.
            if (!TextUtils.isEmpty(path) && !path.equals(holder.thumbnail.getTag())) {
                // The path is wrapped as a file-scheme URI, the form the image loader takes for
                // local files.
                imageLoader.displayImage(ImageDownloader.Scheme.FILE
                        .wrap(path), holder.thumbnail, displayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (failReason != null && failReason.getType() != null) {
                            // Only a decoding failure, not any other fail type, sends the path to
                            // fixCryptState, which may rewrite the file header.
                            if (failReason.getType() == FailReason.FailType.DECODING_ERROR) {
                                fixCryptState(isImageMode, path);
                            }
                        }
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
                // Set even if the load later fails, so the same cell does not retry that path on
                // the next bind.
                holder.thumbnail.setTag(path);
            }

            // A duration above 0 is shown before the name, for example [02:05] followed by the
            // name; otherwise only the name shows.
            long duration = FolderManager.getInstance().getDuration(path);
            if (duration > 0) {
                holder.tips.setText("[" + formatDuration(duration) + "] " + item.name);
            } else {
                holder.tips.setText(item.name);
            }

            return convertView;
        }

        class ViewHolder {
            public IVCheckBox checkBox;
            public RelativeLayout clickLayout;
            public ImageView thumbnail;
            public TextView tips;
        }

        /**
         * Called from onDestroy of the activity.
         */
        public void release() {
            if (thumbnailLoader != null) {
                thumbnailLoader.release();
            }
        }
    }
}

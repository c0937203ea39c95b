/*
 * Backs a grid of private media items and drives opening a video from it. A tap on an unencrypted
 * item calls openMedia, which takes the loading flag under lock, checks free space (clearing temp
 * files once before giving up), and posts PrepareVideoTask to the work thread. The resulting steps
 * run as MediaActionTask on the shared handler, which also carries long-press and check-box
 * messages to the activity. Encrypted items open the photo gallery instead. The adapter also sorts
 * the list, shows the player chooser and a rate prompt, and release() drops the ad and clears the
 * temp directory off the main thread.
 */
package com.velmetor.safes.data;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.base.commons.LoadingDialog;
import com.base.commons.RateDialog;
import com.base.google.config.RemoteConfigDefaults;
import com.base.preference.AppPreferences;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quaroza.baselib.component.WorkThread;
import com.quaroza.baselib.utils.AppPackageUtils;
import com.quaroza.baselib.utils.DialogUtils;
import com.quaroza.baselib.utils.FileSizeUtils;
import com.quaroza.baselib.utils.IntentStash;
import com.quaroza.baselib.utils.MarketUtils;
import com.quaroza.baselib.utils.StorageUtils;
import com.quaroza.baselib.utils.TimeUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.encrypt.StorageCryptUtil;
import com.velmetor.safes.feature.image.PrivateMediaActivity;
import com.velmetor.safes.feature.image.gallery.PhotoGalleryActivity;
import com.velmetor.safes.view.IVCheckBox;
import com.velmetor.safes.view.SquareLayout;
import com.velmetor.utils.AnalyticsHelper;
import com.velmetor.utils.HiddenFolderUtils;
import com.velmetor.utils.imageloader.FileIconLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicBoolean;

public class PrivateMediaAdapter extends BaseAdapter {
    /**
     * These codes are the type values MediaActionTask.run() switches on: 0 shows the opening
     * dialog, 1 marks the decrypted file as ready, and 2 launches the player.
     */
    static final int TYPE_START = 0;
    static final int TYPE_READY = 1;
    static final int TYPE_PLAY = 2;
    PrivateMediaActivity activity;
    private LayoutInflater inflater;
    /**
     * This is the list shown in the grid; the sorts, getCount and getItem synchronize on it, and
     * the same list is stashed for the gallery.
     */
    private ArrayList<MediaItem> items;
    private FileIconLoader imageLoader;
    /**
     * The handler runs MediaActionTask steps and receives MSG_SHOW_OPTIONS and MSG_REFRESH
     * messages for the activity.
     */
    Handler handler;
    /**
     * The flag starts true; when it is false, getView hides each item's check box.
     */
    private boolean selectable = true;
    /**
     * The flag chooses between gallery and video behavior for taps, titles and thumbnail type, and
     * sets which temp directory release clears.
     */
    private boolean encrypted;
    /**
     * Holds the elapsed-realtime at construction; canShowRateGuide measures the session length
     * from it.
     */
    private long startTime;
    /**
     * PrepareVideoTask increments the count once per video open, and the rate prompt needs more
     * than one.
     */
    int clickCount;
    private ImageLoader universalLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;

    /**
     * Each new adapter initializes the shared universal ImageLoader singleton with a default
     * configuration. displayOptions hold in-memory caching and RGB_565 decoding, with a
     * placeholder shown while loading and on failure.
     */
    public PrivateMediaAdapter(final PrivateMediaActivity activity, Handler handler, boolean encrypted, ArrayList<MediaItem> items) {
        this.activity = activity;
        this.handler = handler;
        this.encrypted = encrypted;
        this.inflater = LayoutInflater.from(activity.getApplicationContext());
        this.items = items;
        imageLoader = new FileIconLoader(activity.getApplicationContext());
        startTime = SystemClock.elapsedRealtime();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity.getApplicationContext())
                .build();
        ImageLoader.getInstance().init(config);

        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.image_default)
                .showImageOnFail(R.drawable.image_default).build();
    }

    /**
     * The message reports free space of the internal store when encryptPath is internal and of the
     * external store otherwise. The single button is labeled Cancel, and its click handler does
     * nothing.
     */
    private void showFreeSpaceError(final String encryptPath) {
        DialogUtils.showDialog(new DialogUtils.DialogCallback() {
            @Override
            public boolean isCancelable() {
                return true;
            }

            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public String getMessage() {
                boolean internal = StorageUtils.isInternalPath(encryptPath);
                String spaceText = FileSizeUtils.formatOneDecimal(StorageUtils.availableBytes(internal ? StorageUtils.internalFreeSpace() : StorageUtils.externalFreeSpace()));
                return activity.getString(R.string.feature_decrypt_error_by_space_invalid) + "\n\n(Free space: " + spaceText + ")";
            }

            @Override
            public String getTitle() {
                return activity.getString(R.string.public_error);
            }

            @Override
            public String getPositiveText() {
                return activity.getString(R.string.cancel);
            }

            @Override
            public void onPositiveClick() {
                // do nothing.
            }

            @Override
            public String getNegativeText() {
                return null;
            }

            @Override
            public void onNegativeClick() {
                // do nothing
            }

            @Override
            public Drawable getIcon() {
                return null;
            }
        });
    }

    /**
     * The lock guards loading, so two taps cannot both pass the check in openMedia; the TYPE_READY
     * step and a failed space check reset it under the same lock.
     */
    Object lock = new Object();
    Boolean loading = false;
    /**
     * Index picked in the list shown by showPlayerChooser: 0 is built-in and 1 is third party. It
     * is kept across opens as the chooser's preselected item.
     */
    int playerChoice = 0;
    /**
     * This flag is true only while DecryptThread is inside getDecryptedTempPath. PrepareVideoTask
     * reads it so that it does not start a second copy thread.
     */
    AtomicBoolean copying = new AtomicBoolean(false);

    /**
     * Wraps a step in a MediaActionTask and queues it on the handler, so steps posted from the
     * work thread or decrypt callbacks run on the handler's thread.
     */
    final void postMessage(int type, Object data, String name) {
        handler.post(new MediaActionTask(this, type, data, name));
    }

    /**
     * Returns at once on an empty path or while another open holds loading. The free-space check
     * runs twice: if the file's size does not fit, the temp directory for that path is cleared and
     * the check is repeated, and only a second failure shows the error and releases loading.
     */
    private void openMedia(String path, String name) {
        if (TextUtils.isEmpty(path))
            return;

        synchronized (lock) {
            if (loading) {
                return;
            } else {
                loading = true;
            }
        }

        // The stored file's byte size, which is also passed on as the estimate for the opening
        // dialog.
        long size = new File(path).length();
        if (!StorageUtils.hasEnoughSpace(size, path)) {
            StorageCryptUtil.clearTempDir(false, path);
            if (!StorageUtils.hasEnoughSpace(size, path)) {
                showFreeSpaceError(path);
                synchronized (lock) {
                    loading = false;
                }
                return;
            }
        }
        // Leaves loading set; it is cleared when the TYPE_READY step runs.
        WorkThread.post(new PrepareVideoTask(this, size, name, path));
    }

    /**
     * Titles the dialog with the file's formatted size and preselects the last playerChoice. It
     * updates playerChoice on each radio click, so Play posts TYPE_PLAY with whichever entry is
     * selected, and Cancel just closes.
     */
    final void showPlayerChooser(final String path, final String name) {
        if (TextUtils.isEmpty(path))
            return;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.activity);
        alertDialog.setTitle(this.activity.getString(R.string.feature_media_select_the_player) + "(" + FileSizeUtils.formatOneDecimal(new File(path).length()) + ")");

        String items[] = new String[]{this.activity.getString(R.string.feature_media_player_built_in),
                this.activity.getString(R.string.feature_media_player_third_party)};
        alertDialog.setSingleChoiceItems(items, playerChoice, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                playerChoice = which;
            }
        });
        alertDialog.setPositiveButton(this.activity.getString(R.string.feature_media_player_play), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                postMessage(TYPE_PLAY, path, name);
            }
        });
        alertDialog.setNegativeButton(this.activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog is skipped if the activity is finishing, so no window is shown on a closing
        // activity.
        if (!this.activity.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Each sort locks on items so it does not interleave with getCount or getItem; these sort
     * methods do not notify the view themselves.
     */
    public void sortByDate() {
        synchronized (items) {
            Collections.sort(items, new ByDateComparator());
        }
    }

    public void sortByDuration() {
        synchronized (items) {
            Collections.sort(items, new ByDurationComparator());
        }
    }

    public void sortByRate() {
        synchronized (items) {
            Collections.sort(items, new ByRateComparator());
        }
    }

    public void sortBySize() {
        synchronized (items) {
            Collections.sort(items, new BySizeComparator());
        }
    }

    @Override
    public int getCount() {
        synchronized (items) {
            return items != null ? items.size() : 0;
        }
    }

    @Override
    public MediaItem getItem(int pos) {
        synchronized (items) {
            return items.get(pos);
        }
    }

    @Override
    public long getItemId(int pos) {
        // Positions double as ids, so an item's id changes whenever a sort moves it.
        return pos;
    }

    /**
     * Reuses the row's ViewHolder when convertView is recycled and rebinds every listener to the
     * current position and item, because a recycled row may have shown another item.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // inflate the layout
            convertView = inflater.inflate(R.layout.priimage_item, null);
            // well set up the ViewHolder
            vh = new ViewHolder();
            vh.checkBox = convertView.findViewById(R.id.cb_image_item);
            vh.clickLayout = convertView.findViewById(R.id.clicklayout);
            vh.title = convertView.findViewById(R.id.priimage_item_text);
            vh.tipsText = convertView.findViewById(R.id.media_tips);
            vh.sdcardIcon = convertView.findViewById(R.id.ico_sdcard);

            vh.image = convertView.findViewById(R.id.image);

            // store the holder with the view.
            convertView.setTag(vh);
        } else {
            // we've just avoided calling findViewById() on resource everytime
            // just use the viewHolder
            vh = (ViewHolder) convertView.getTag();
        }
        // Items are cast to ScopedFile, so the list must hold only ScopedFile entries.
        final ScopedFile item = (ScopedFile) getItem(position);
        if (!isSelectable()) {
            vh.checkBox.setVisibility(View.GONE);
        } else {
            vh.checkBox.setVisibility(View.VISIBLE);
        }
        vh.clickLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In encrypted mode the whole list goes to PhotoGalleryActivity through
                // IntentStash with the tapped position and request code 222; otherwise the tap
                // starts a video open.
                if (encrypted) {
                    Intent intent = new Intent(activity,
                            PhotoGalleryActivity.class);
                    intent.putExtra("current_position", position);
                    intent.putExtra("is_encrypted", true);
                    IntentStash.getInstance().put(
                            "data_list", items, intent);
                    activity.startActivityForResult(intent,
                            222);
                } else {
                    openMedia(item.getDataPath(), item.getOriginalName());
                }
            }
        });
        // A long press marks the item selected and asks the activity to show options for its
        // directory and original name. Returning false leaves the press unconsumed, so Android
        // still delivers a click when the finger lifts.
        vh.clickLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                item.selected = true;
                vh.checkBox.setChecked(item.selected);
                Message msg = Message.obtain();
                msg.what = PrivateMediaActivity.MSG_SHOW_OPTIONS;
                Bundle data = msg.getData();
                data.putString("dir_path", item.dirPath);
                data.putString("file_name", item.getOriginalName());
                handler.sendMessage(msg);
                return false;
            }
        });
        // The check box repeats the row's long-press handling, so a long press on it has the same
        // effect.
        vh.checkBox.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                item.selected = true;
                vh.checkBox.setChecked(item.selected);
                Message msg = Message.obtain();
                msg.what = PrivateMediaActivity.MSG_SHOW_OPTIONS;
                Bundle data = msg.getData();
                data.putString("dir_path", item.dirPath);
                data.putString("file_name", item.getOriginalName());
                handler.sendMessage(msg);
                return false;
            }
        });
        // The tap toggles the box by hand and copies the new state into item.selected, then asks
        // the activity to refresh.
        vh.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vh.checkBox.setChecked(!vh.checkBox.isChecked());
                item.selected = vh.checkBox.isChecked();
                handler.sendEmptyMessage(PrivateMediaActivity.MSG_REFRESH);
            }
        });
        // Restores the stored selection so a recycled row does not show the previous item's check
        // state.
        vh.checkBox.setChecked(item.selected);
        final String dataPath = item.getDataPath();
        if (!encrypted) {
            vh.title.setVisibility(View.VISIBLE);
            vh.title.setText(item.getOriginalName());
            vh.title.setTextColor(activity.getResources().getColor(R.color.light_gray));
            vh.tipsText.setVisibility(View.VISIBLE);
            vh.tipsText = convertView.findViewById(R.id.media_tips);
            String tipsText = "";
            // Duration and resolution are added before the size only in local debug mode and only
            // when mediaInfo is known; otherwise the tip is just the size.
            if (AppPreferences.FeatureSettings.AppRuntimeInfo.isLocalDebugMode()) {
                if (item.mediaInfo != null) {
                    long duration = item.mediaInfo.duration;
                    tipsText = "DURATION：" + TimeUtils.formatDuration(duration) + "\nRATE：" + item.mediaInfo.getStandardHeight() + "P\nSIZE：";
                }
            }
            vh.tipsText.setText(tipsText + FileSizeUtils.formatOneDecimal(item.fileSize));
        }

        if (item.onSdcard) {
            vh.sdcardIcon.setVisibility(View.VISIBLE);
        } else {
            vh.sdcardIcon.setVisibility(View.GONE);
        }

        // The image view's tag records the path it last loaded, so a recycled row showing the same
        // file skips a reload, while a new path replaces the tag before loading.
        if (!TextUtils.isEmpty(dataPath) && !dataPath.equals(vh.image.getTag())) {
            vh.image.setTag(dataPath);
            // The image loader library has no scheme for files of the private store; the icon
            // loader decodes them with their header restored for the read.
            imageLoader.load(vh.image, dataPath, encrypted ? "pri_image" : "pri_video");
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView tipsText;
        public IVCheckBox checkBox;
        public SquareLayout clickLayout;
        public ImageView sdcardIcon;
    }

    /**
     * Sorts newest first: a later lastModified on e2 returns 1, which places e1 after it, and
     * equal times compare as 0.
     */
    private class ByDateComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            ScopedFile e1 = (ScopedFile) o1;
            ScopedFile e2 = (ScopedFile) o2;
            if (e2.lastModified == e1.lastModified) {
                return 0;
            }
            return (e2.lastModified - e1.lastModified) > 0 ? 1 : -1;
        }
    }

    /**
     * Sorts largest first by the same rule on fileSize: if e2 is bigger the result is 1 and e1
     * moves behind it.
     */
    private class BySizeComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            ScopedFile e1 = (ScopedFile) o1;
            ScopedFile e2 = (ScopedFile) o2;
            if (e2.fileSize == e1.fileSize) {
                return 0;
            }
            return (e2.fileSize - e1.fileSize) > 0 ? 1 : -1;
        }
    }

    private class ByDurationComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            ScopedFile e1 = (ScopedFile) o1;
            ScopedFile e2 = (ScopedFile) o2;

            // Items without a mediaInfo sort after those that have one. Items with records are
            // ordered by ascending duration.
            if (e2.mediaInfo == null && e1.mediaInfo == null) {
                return 0;
            }

            if (e2.mediaInfo == null) {
                return -1;
            }

            if (e1.mediaInfo == null) {
                return 1;
            }

            // The duration difference is cast to int; for example, 90000 against 120000 gives
            // -30000, so the shorter one comes first.
            return (int) (e1.mediaInfo.duration - e2.mediaInfo.duration);
        }
    }

    /**
     * Items without a mediaInfo sort last. The rest are ordered by ascending standard height.
     */
    private class ByRateComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            ScopedFile e1 = (ScopedFile) o1;
            ScopedFile e2 = (ScopedFile) o2;

            if (e2.mediaInfo == null && e1.mediaInfo == null) {
                return 0;
            }

            if (e2.mediaInfo == null) {
                return -1;
            }

            if (e1.mediaInfo == null) {
                return 1;
            }

            // For example, 720 against 1080 gives -360, so the 720P item comes first.
            return e1.mediaInfo.getStandardHeight() - e2.mediaInfo.getStandardHeight();
        }
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Counts seconds since construction and requires all of these together: over 60 s in this
     * adapter, more than one video click, over 24 h since the last prompt, a market app installed,
     * not rated yet, the remote flag on, and over 6 h since the app's first recorded time.
     */
    public boolean canShowRateGuide() {
        long runningTime = (SystemClock.elapsedRealtime() - startTime) / 1000;
        boolean rateResult = runningTime > 60
                && clickCount > 1
                && System.currentTimeMillis() - AppPreferences.FeatureSettings.RateUsState.getRateLastGuideTime() > 24 * 60 * 60 * 1000
                && AppPackageUtils.isMarketInstalled(activity.getApplicationContext())
                && !AppPreferences.FeatureSettings.RateUsState.isRatedUsAlready()
                && RemoteConfigDefaults.GuideConfig.isRateGuideInMediaEnabled()
                && System.currentTimeMillis() - AppPreferences.FeatureSettings.AppRuntimeInfo.getFirstTime() > 6 * 60 * 60 * 1000;
        return rateResult;
    }

    /**
     * Shows the prompt when it is allowed and records the prompt time, which feeds the 24-hour gap
     * in canShowRateGuide. The rate button opens the store page and marks the app rated, so the
     * check fails from then on. Returns whether the prompt was shown.
     */
    public boolean showRateGuide() {
        if (canShowRateGuide()) {
            RateDialog dialog = new RateDialog(activity);
            dialog.show(activity);
            dialog.setTitle(activity.getString(R.string.rating_guide_content));
            dialog.setNegativeButton(activity.getString(R.string.not_now).toUpperCase(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.setPositiveButton(activity.getString(R.string.result_page_rate_card_button).toUpperCase(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.getInstance().recordEvent("feature", "media_rate", "click");

                    MarketUtils.openRatePage(activity);
                    AppPreferences.FeatureSettings.RateUsState.setRatedUsAlready();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            AppPreferences.FeatureSettings.RateUsState.updateRateGuideTime();
            AnalyticsHelper.getInstance().recordEvent("feature", "media_rate", "show");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Created on the first start step and reused afterward; PlayClickListener and
     * CancelClickListener dismiss it.
     */
    LoadingDialog progressDialog;
    /**
     * Set by AdLoadCallback on load, and cleared on load failure, on dismissal and by release.
     */
    InterstitialAd interstitialAd;

    /**
     * Releases the icon loader, resets loading so a new open can start, and drops the ad
     * reference. It clears the temp directory for the current mode on a new thread, so file
     * deletion stays off the caller's thread.
     */
    public void release() {
        if (imageLoader != null) {
            imageLoader.release();
        }
        loading = false;
        interstitialAd = null;
        new Thread() {
            @Override
            public void run() {
                StorageCryptUtil.clearTempDir(encrypted, HiddenFolderUtils.ensureExternalFilesDir());
            }
        }.start();
    }
}

/*
 * Runs one step of opening a private video on the adapter's handler, chosen by the type code
 * passed to postMessage. The start step builds or reuses the adapter's loading dialog and shows an
 * estimated time from the file size. The ready step adds Play and Cancel buttons to that dialog
 * and clears the adapter's loading flag. The play step starts the built-in or an external player
 * by the adapter's playerChoice, and for external playback it also loads an interstitial ad.
 */
package com.velmetor.safes.data;

import android.content.Intent;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.quaroza.baselib.utils.ActivityUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.image.videoplayer.VideoPlayerActivity;
import com.velmetor.utils.AnalyticsHelper;
import com.base.commons.LoadingDialog;
import com.base.preference.AppPreferences;
import vip.VipChecker;

import java.io.File;

class MediaActionTask implements Runnable {
    final PrivateMediaAdapter adapter;
    final int type;
    /**
     * Holds a Long byte size for TYPE_START and a String path for TYPE_READY and TYPE_PLAY; it may
     * be null.
     */
    final Object payload;
    final String name;

    MediaActionTask(final PrivateMediaAdapter adapter, final int type, final Object payload, final String name) {
        this.adapter = adapter;
        this.type = type;
        this.payload = payload;
        this.name = name;
    }


    /**
     * Called for TYPE_READY. The buttons are added only while the dialog is still showing, but
     * loading is reset regardless, so openMedia accepts a new tap even if the dialog is already
     * gone.
     */
    private void handleVideoReady() {
        if (adapter.progressDialog != null && !adapter.activity.isFinishing()) {
            if (adapter.progressDialog.isShowing()) {
                adapter.progressDialog.setPositiveButton(adapter.activity.getString(R.string.feature_media_player_play), new PlayClickListener(this));

                adapter.progressDialog.setNegativeButton(adapter.activity.getString(R.string.cancel), new CancelClickListener(this));
            }
        }
        synchronized (adapter.lock) {
            adapter.loading = false;
        }
    }

    @Override
    public void run() {
        if (PrivateMediaAdapter.TYPE_START == type) {
            // An existing dialog is dismissed and reused rather than replaced, so the adapter
            // keeps a single progressDialog.
            if (adapter.progressDialog != null) {
                adapter.progressDialog.dismiss();
            } else {
                adapter.progressDialog = new LoadingDialog(adapter.activity);
            }

            adapter.progressDialog.setTitle(adapter.activity.getString(R.string.opening_the_file));
            if (payload != null) {
                // The estimate assumes 10 MiB per second with a floor of 10 seconds: a 50 MiB file
                // gives 5, which is raised to 10, and a 300 MiB file gives 30.
                long estimatedTime = (Long) payload / (10 * 1024 * 1024);
                estimatedTime = estimatedTime < 10 ? 10 : estimatedTime;
                String message = adapter.activity.getString(R.string.public_estimated_time) + estimatedTime + " s";
                adapter.progressDialog.setMessage(message);
            }

            // Back and outside touches cannot close the dialog, so it stays up until one of its
            // buttons or the next start step dismisses it.
            adapter.progressDialog.setCancelable(false);
            adapter.progressDialog.setCanceledOnTouchOutside(false);

            if (!adapter.activity.isFinishing()) {
                adapter.progressDialog.show(adapter.activity);
            }
        } else if (PrivateMediaAdapter.TYPE_READY == type) {
            handleVideoReady();
        } else if (PrivateMediaAdapter.TYPE_PLAY == type) {
            if (payload != null) {
                String path = (String) payload;
                // Here 0 is the built-in player and 1 a third-party app, as picked in the list
                // shown by showPlayerChooser.
                if (adapter.playerChoice == 0) {
                    Intent intent = new Intent(adapter.activity,
                            VideoPlayerActivity.class);
                    intent.putExtra("VIDEO_PATH", path);
                    intent.putExtra("VIDEO_NAME", name);
                    adapter.activity.startActivity(intent);
                    AnalyticsHelper.getInstance().recordEvent("feature",
                            "mediaplayer", "buildin");
                } else if (adapter.playerChoice == 1) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    // Another app cannot open a file:// Uri of this app's folders; the app's
                    // file provider hands it a content Uri with a read grant.
                    intent.setDataAndType(FileProvider.getUriForFile(adapter.activity,
                            adapter.activity.getPackageName() + ".fileprovider", new File(path)),
                            "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ActivityUtils.startActivityForResult(adapter.activity, intent, 0x01);
                    AnalyticsHelper.getInstance().recordEvent("feature",
                            "mediaplayer", "others");
                    // Users who are not VIP and not in a trial get an interstitial loaded after
                    // the external player starts; AdLoadCallback stores and shows it.
                    if (!VipChecker.isVip()
                            && !AppPreferences.FeatureSettings.VipTrial
                            .isInTrial()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
                        InterstitialAd.load(adapter.activity,
                                AD_UNIT_ID, adRequest,
                                new AdLoadCallback(this));
                    }
                }
            }
        }
    }
}

/*
 * Plays one video whose path arrives in the launching intent, with a media controller, fullscreen
 * switching and interstitial ads for users who are neither VIP nor in trial. onCreate checks the
 * path, runs a header conversion on an encrypted file, wires the view callbacks and, after a
 * delay, setupVideoView sizes the player area and hands over to startPlayback. The video view
 * reports pauses, starts and fullscreen changes through the callback methods, which record the
 * position, request ads and resize the layout. seekPosition is shared by the pause callback,
 * saved-state handling and startPlayback.
 */
package com.velmetor.safes.feature.image.videoplayer;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.base.commons.BaseActivity;
import com.base.preference.AppPreferences;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.quaroza.baselib.utils.DisplayUtils;
import com.quaroza.baselib.utils.FileUtils;
import com.quaroza.baselib.utils.Logger;
import com.quaroza.baselib.utils.MediaTypeUtils;
import com.quaroza.baselib.utils.ToastUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.encrypt.StorageCryptUtil;
import com.velmetor.utils.AnalyticsHelper;
import com.nuovideplayer.UniversalMediaController;
import com.nuovideplayer.UniversalVideoView;

import vip.VipChecker;
import appcontext.AppContextHolder;

public class VideoPlayerActivity extends BaseActivity implements UniversalVideoView.VideoViewCallback {
    private static final String TAG = "VideoPlayerActivity";
    /**
     * Bundle key under which onSaveInstanceState stores the position and onRestoreInstanceState
     * reads it back.
     */
    private static final String KEY_SEEK_POSITION = "SEEK_POSITION_KEY";
    /**
     * The path extra is required, since onCreate finishes without it, while the name extra only
     * feeds the controller title.
     */
    public static final String EXTRA_VIDEO_PATH = "VIDEO_PATH";
    public static final String EXTRA_VIDEO_NAME = "VIDEO_NAME";
    private String videoPath;
    UniversalVideoView videoView;
    UniversalMediaController mediaController;
    View videoLayout;
    /**
     * Remembered playback position from the pause callback or restored state; startPlayback seeks
     * only when it is above zero, so zero means play from the start.
     */
    private int seekPosition;
    /**
     * Player height outside fullscreen, computed once the layout has a width; onFullscreenChanged
     * goes back to it when fullscreen ends.
     */
    private int videoHeight;
    /**
     * Mirrors the last fullscreen state the video view reported, so back can leave fullscreen
     * instead of closing.
     */
    private boolean fullscreen;
    private InterstitialAd interstitialAd;
    /**
     * Set only when onCreate converted an encrypted file, telling onDestroy to run the conversion
     * again.
     */
    private boolean converted;
    /**
     * Created while the activity is built on the main thread, so the delayed setup runs on the UI
     * thread.
     */
    private final Handler handler = new Handler();


    /**
     * Requests an interstitial and shows it as soon as it loads, unless the activity is finishing.
     * Loading is asynchronous, so each call may replace the held ad; a failed load or a dismissal
     * sets the field back to null, and the pause callback then has nothing to show.
     */
    private void loadInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(
                AppContextHolder.getContext(),
                "ca-app-pub-0000000000000000/0000000000",
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        // Registered before the ad is shown so its dismissal can clear the field;
                        // the other two callbacks do nothing.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {

                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        if (!isFinishing() && interstitialAd != null)
                            interstitialAd.show(VideoPlayerActivity.this);
                    }
                });
    }

    private void setupVideoView() {
        // Posted to the layout's queue so it runs after measuring, when getWidth returns the real
        // width rather than zero.
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                // For example, a 1080-pixel-wide area on a 1080x1920 screen gives 1920 * 1080 /
                // 1080 = 1920; multiplying first keeps integer division from rounding too early.
                int videoWidth = videoLayout.getWidth();
                // keep the screen's aspect ratio for the player area
                videoHeight = DisplayUtils.getScreenHeight() * videoWidth / DisplayUtils.getScreenWidth();
                ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = videoHeight;
                videoLayout.setLayoutParams(params);
                // The path is set only here, at least 500 ms after onCreate, once the player area
                // has its size. Playback starts after it, since a new path drops an earlier seek.
                videoView.setVideoPath(videoPath);
                videoView.requestFocus();
                startPlayback();
            }
        });
    }

    /**
     * Seeks to any remembered position and then starts; if the video is already playing it returns
     * at once, so a repeated call neither rewinds nor restarts.
     */
    private void startPlayback() {
        if (videoView.isPlaying()) {
            return;
        }

        if (seekPosition > 0) {
            videoView.seekTo(seekPosition);
        }

        videoView.start();
    }

    private void setActionBarVisible(boolean visible) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (visible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    @Override
    public void onFullscreenChanged(boolean full) {
        fullscreen = full;
        if (full) {
            ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = videoHeight;
            videoLayout.setLayoutParams(params);
        }
        setActionBarVisible(!full);
    }

    @Override
    public void onPause(MediaPlayer mp) {
        Log.d(TAG, "onPause UniversalVideoView callback");

        if (interstitialAd != null)
            interstitialAd.show(VideoPlayerActivity.this);
        if (videoView != null) {
            seekPosition = videoView.getCurrentPosition();
            Log.d(TAG, "onPause mSeekPosition=" + seekPosition);
            videoView.pause();
        }
    }

    @Override
    public void onStart(MediaPlayer mp) {
        Log.d(TAG, "onStart UniversalVideoView callback");

        // A new ad is requested on every playback start, for users who are neither VIP nor in trial
        // as in onCreate.
        if (!VipChecker.isVip() && !AppPreferences.FeatureSettings.VipTrial.isInTrial()) {
            loadInterstitialAd();
        }
    }

    @Override
    public void onBufferingEnd(MediaPlayer mp) {
        Log.d(TAG, "onBufferingEnd UniversalVideoView callback");
    }

    @Override
    public void onBufferingStart(MediaPlayer mp) {
        Log.d(TAG, "onBufferingStart UniversalVideoView callback");
    }

    @Override
    public void onBackPressed() {
        if (this.fullscreen) {
            videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_player_activity);
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        Intent intent = getIntent();

        videoPath = intent.getStringExtra(EXTRA_VIDEO_PATH);
        // A missing or empty path ends the activity before any view is looked up, so the view
        // fields stay null.
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtils.show("No video found");
            finish();
            return;
        }

        // Most branches only log; the encrypted case alone also converts the file, and the last
        // two branches differ just by whether the path contains the temp marker.
        if (MediaTypeUtils.isNormalVideo(videoPath)) {
            Logger.log(TAG, "Ready to play a normal video : " + videoPath);
        } else if (MediaTypeUtils.isEncryptedVideo(videoPath)) {
            Logger.log(TAG, "Ready to play a crypto video : " + videoPath);
            // convert the file for playback, reverted again in onDestroy
            StorageCryptUtil.convertHeader(videoPath);
            converted = true;
        }else if (!videoPath.contains("_temp_")) {
            Logger.log(TAG, "Ready to play a unknown video : " + videoPath + ", header: " + FileUtils.readFileHeader(videoPath));
        } else {
            Logger.log(TAG, "Ready to play a temp video : " + videoPath +", header: " + FileUtils.readFileHeader(videoPath));
        }

        videoLayout = findViewById(R.id.video_layout);
        videoView = findViewById(R.id.videoView);
        mediaController = findViewById(R.id.media_controller);
        mediaController.setTitle(intent.getStringExtra(EXTRA_VIDEO_NAME));
        // The controller and this callback are attached before any path is set, so the first start
        // and pause already reach this activity.
        videoView.setMediaController(mediaController);
        videoView.setVideoViewCallback(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });

        // Same test as in onStart, so such a user gets one ad request on opening and another on
        // each playback start.
        if (!VipChecker.isVip() && !AppPreferences.FeatureSettings.VipTrial.isInTrial()) {
            loadInterstitialAd();
        }

        AnalyticsHelper.getInstance().recordEvent("feature", "videoplayer", "play");

        // Delayed by 500 ms, then posted again inside setupVideoView, before the player gets its
        // path and starts. onDestroy drops it if the user leaves first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setupVideoView();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable and message on this handler, not just one.
        handler.removeCallbacksAndMessages(null);
        // Makes the same convertHeader call a second time on the file converted in onCreate. Files
        // that were not converted are left alone.
        if (converted) {
            // restore header for normal usage
            StorageCryptUtil.convertHeader(videoPath);
            Logger.log("Encrypt", "video player convert revert " + videoPath);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d(TAG, "onPause ");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Runs after onCreate and before the 500 ms setup can fire, so startPlayback sees the
        // restored position.
        seekPosition = savedInstanceState.getInt(KEY_SEEK_POSITION);
        Log.d(TAG, "onRestoreInstanceState Position=" + seekPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Log.d(TAG, "onSaveInstanceState Position=" + videoView.getCurrentPosition());
        // Stores the current position while playing, else the one from the last pause callback.
        outState.putInt(KEY_SEEK_POSITION, videoView.isPlaying() ? videoView.getCurrentPosition() : seekPosition);
    }
}

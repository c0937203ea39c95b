// Stand-in for the UniversalVideoView widget (com.nuovideplayer), written for this project. It is
// not the library's code: it hands playback to the platform's VideoView and MediaController.
package com.nuovideplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that reports start, pause, buffering and full-screen changes to one callback.
 */
public class UniversalVideoView extends VideoView {

    public interface VideoViewCallback {
        void onFullscreenChanged(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    private VideoViewCallback callback;
    private MediaPlayer player;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player = mp;
            }
        });
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    callback.onBufferingStart(mp);
                } else if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    callback.onBufferingEnd(mp);
                }
                return false;
            }
        });
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    /**
     * The platform controller floats over this view; the given view shows the title.
     */
    public void setMediaController(UniversalMediaController controller) {
        super.setMediaController(controller.getController());
    }

    @Override
    public void start() {
        super.start();
        if (callback != null) {
            callback.onStart(player);
        }
    }

    /**
     * The callback hears only a pause that stops playback.
     */
    @Override
    public void pause() {
        boolean wasPlaying = isPlaying();
        super.pause();
        if (wasPlaying && callback != null) {
            callback.onPause(player);
        }
    }

    public void setFullscreen(boolean fullscreen) {
        if (callback != null) {
            callback.onFullscreenChanged(fullscreen);
        }
    }
}

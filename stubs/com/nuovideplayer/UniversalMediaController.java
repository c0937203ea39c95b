// Stand-in for the UniversalVideoView widget (com.nuovideplayer), written for this project. It is
// not the library's code: it hands playback to the platform's VideoView and MediaController.
package com.nuovideplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;

/**
 * Shows the video's title; the play, pause and seek controls are the platform's MediaController,
 * which UniversalVideoView attaches.
 */
public class UniversalMediaController extends FrameLayout {

    private final MediaController controller;
    private final TextView titleView;

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new MediaController(context);
        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        addView(titleView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    MediaController getController() {
        return controller;
    }
}

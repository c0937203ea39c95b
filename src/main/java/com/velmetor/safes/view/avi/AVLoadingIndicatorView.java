/*
 * Shows a looping loading animation: the view hands itself to a fixed indicator, starts it on the
 * first attach to a window and lets it paint each frame with one white fill paint.
 */
package com.velmetor.safes.view.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velmetor.safes.view.avi.indicator.BallGridPulseIndicator;
import com.velmetor.safes.view.avi.indicator.BaseIndicator;

/**
 * Loading animation: hosts an indicator, starts it when attached and draws it.
 */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BaseIndicator indicator = new BallGridPulseIndicator();
    private boolean started;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        indicator.setView(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag keeps a later attach from starting the indicator again; nothing here stops it
        // on detach, and only destroy cancels its animators.
        if (!started) {
            started = true;
            indicator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        indicator.draw(canvas, paint);
    }

    /** Stops the animation for good. */
    public void destroy() {
        indicator.cancelAnimators();
    }
}

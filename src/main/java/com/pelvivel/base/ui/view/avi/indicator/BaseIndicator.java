/*
 * Base for drawn loading indicators: a subclass's start() creates looping ValueAnimators and
 * registers them with addAnimator, and their update callbacks store values and call
 * invalidateView. The hosting View, set through setView, then calls draw. The animators are held
 * only through soft references.
 */
package com.pelvivel.base.ui.view.avi.indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public abstract class BaseIndicator {
    private ArrayList<SoftReference<ValueAnimator>> animators = new ArrayList<>();

    private View view;

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract void start();

    /**
     * The list holds only a soft reference, so it does not by itself keep the animator reachable.
     */
    public void addAnimator(ValueAnimator animator) {
        animators.add(new SoftReference<>(animator));
    }

    /**
     * Cancels each animator still reachable through its reference, skipping any already collected,
     * then empties the list; clearAnimators only forgets them without cancelling.
     */
    public void stopAnimators() {
        if (animators != null && animators.size() > 0) {
            for (int i = 0; i < animators.size(); i++) {
                ValueAnimator animator = animators.get(i).get();
                if (animator != null) {
                    animator.cancel();
                }
            }
        }
        animators.clear();
    }

    public void clearAnimators() {
        animators.clear();
    }


    public int getViewHeight() {
        return view.getHeight();
    }

    public View getView() {
        return view;
    }


    public int getViewWidth() {
        return view.getWidth();
    }


    /**
     * postInvalidate queues a redraw, so animator callbacks can call this without being on the UI
     * thread.
     */
    public void invalidateView() {
        view.postInvalidate();
    }


    public void setView(View view) {
        this.view = view;
    }
}

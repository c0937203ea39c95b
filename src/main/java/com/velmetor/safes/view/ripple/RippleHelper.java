/*
 * Animates a press highlight and a spreading ripple for a host view, and fires the view's click
 * listener only once the ripple fades. The host passes consumed touches to onTouch, its size to
 * setSize and its canvas to drawRipple. Animator callbacks change the paint alphas and the ripple
 * center and radius, then ask redrawer to invalidate the host, which calls drawRipple again. A
 * press posts tapRunnable after the tap timeout to start the highlight, and a held press then
 * spreads slowly. Release, cancel or leaving the bounds calls endPress, which finishes the spread
 * quickly and then fades. The static sTouchReady flag is shared by all instances, so while one
 * helper's press is active, touches on the others are ignored.
 */
package com.velmetor.safes.view.ripple;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import com.velmetor.safes.view.ThrottledRunner;

/**
 * 水波纹效果帮助类
 */
public class RippleHelper {

    private static final int MSG_CLICK = 0;

    private RectF bounds = new RectF();
    /**
     * Full-strength ripple alpha on a 0 to 255 scale, scaled by setRippleStyle. Both the spread
     * and the fade start from it.
     */
    private int rippleAlpha = 255;
    private int rippleAlphaMin = 0;
    /**
     * The highlight alpha runs from 70 up to 255 while a press is held.
     */
    private int highlightAlphaStart = 70;
    private int highlightAlphaEnd = 255;
    private int highlightColor = 0xFFE9EDF2;
    private int rippleColor = 0xFFD9E0E7;
    public  float circleRadius;    //圆形时为宽高最小值/2.2，否则为宽高最大值/1.8
    /**
     * Current ripple center and radius as drawn. startSpread moves the center from the touch point
     * toward the view center while the radius grows toward targetRadius.
     */
    float touchX, touchY, radius;
    private float width, height, targetRadius;

    private boolean circular = true;
    /**
     * True from ACTION_DOWN until tapRunnable runs.
     */
    private boolean tapPending = false;
    /**
     * Set once the current press ends. It keeps endPress to a single call per press and stops the
     * hold spread from starting after release.
     */
    private boolean released;
    /**
     * Lets the helper that owns the press keep receiving events while sTouchReady is false.
     */
    private boolean pressed = false;
    /**
     * Static, so one flag serves every helper. ACTION_DOWN clears it. A non-tap ending sets it
     * again at once, while a tap leaves it cleared until the click message is handled.
     */
    private static boolean sTouchReady = true;

    /**
     * Defaults that setDurations usually replaces. Hold is the slow spread while the finger stays
     * down, release is the fade when nothing is animating, spread is the quick finish after
     * release, and fade is the final fade and the click delay.
     */
    private long holdDuration = 1200;
    private long releaseDuration = 500;
    private long spreadDuration = 250;
    private long fadeDuration = 150;

    private boolean skipClickDelay = false;
    /**
     * When false, a drag out of the bounds during the highlight only fades, without spreading.
     */
    private boolean alwaysSpread = true;

    private Paint highlightPaint;
    private Paint ripplePaint;

    private View.OnClickListener clickListener;
    /**
     * Its execute invalidates the host, so every animation step comes back through drawRipple.
     */
    private ThrottledRunner redrawer;
    /**
     * Bound to the main looper, so the listener runs on the UI thread. The gate reopens before the
     * listener is called.
     */
    private Handler clickHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CLICK) {
                sTouchReady = true;
                if (clickListener != null) {
                    clickListener.onClick(hostView);
                }
            }
        }
    };
    private View hostView=null;

    ValueAnimator centerXAnimator, centerYAnimator, radiusAnimator, highlightAnimator, rippleFadeAnimator;

    /**
     * Runs after the tap timeout, or straight away on a quick release, to start a 140 ms
     * highlight.
     */
    Runnable tapRunnable = new Runnable(){
        @Override public void run() {
            tapPending = false;
            fadeInHighlight(140);
        }
    };

    public RippleHelper(View view, boolean circular) {
        this.hostView=view;
        this.circular = circular;
        initPaints();
    }

    private void fadeInHighlight(long duration) {
        highlightAnimator = ValueAnimator.ofInt(highlightAlphaStart,highlightAlphaEnd).setDuration(duration);
        highlightAnimator.setInterpolator(new LinearInterpolator());
        highlightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                highlightPaint.setAlpha(value);
                redrawer.run(false);
            }
        });
        highlightAnimator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
            }

            @Override public void onAnimationEnd(Animator animation) {
                // A held press moves on to the slow spread. Cancelling this animator from endPress
                // also ends it, which is why callers set released first.
                if (!released) {
                    startSpread(holdDuration);
                }
                redrawer.run(true);
            }

            @Override public void onAnimationCancel(Animator animation) {
            }

            @Override public void onAnimationRepeat(Animator animation) {
            }
        });
        highlightAnimator.start();
    }

    private void startSpread(long spreadDuration) {
        // Only the radius listener asks for a redraw. The center animators just update touchX and
        // touchY, which the next draw reads.
        ripplePaint.setAlpha(rippleAlpha);
        centerXAnimator = ValueAnimator.ofFloat(touchX, width/2).setDuration(spreadDuration);
        centerXAnimator.setInterpolator(new LinearInterpolator());
        centerXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                touchX = (Float) animation.getAnimatedValue();
            }
        });
        centerXAnimator.start();
        centerYAnimator = ValueAnimator.ofFloat(touchY, height/2).setDuration(spreadDuration);
        centerYAnimator.setInterpolator(new LinearInterpolator());
        centerYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                touchY = (Float) animation.getAnimatedValue();
            }
        });
        centerYAnimator.start();
        // Growth continues from the current radius, so a spread restarted part way does not jump
        // back to zero.
        radiusAnimator = ValueAnimator.ofFloat(radius, targetRadius).setDuration(spreadDuration);
        radiusAnimator.setInterpolator(new LinearInterpolator());
        radiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                radius = (Float) animation.getAnimatedValue();
                redrawer.run(false);
            }
        });
        radiusAnimator.start();
    }

    /**
     * isTap is true only when called from ACTION_UP.
     */
    private void endPress(final boolean isTap) {
        pressed = false;
        // A tap keeps the gate closed until its click is delivered, while other endings reopen it
        // now.
        if (!isTap) {
            sTouchReady = true;
        }
        // Something is still animating, so the spread is finished quickly and then faded.
        if ((centerXAnimator != null && centerXAnimator.isRunning())
                || (highlightAnimator != null && highlightAnimator.isRunning())) {
            final boolean spreading = centerXAnimator != null && centerXAnimator.isRunning();
            if (rippleFadeAnimator != null) {
                rippleFadeAnimator.cancel();
            }
            if (highlightAnimator != null) {
                highlightAnimator.cancel();
            }
            if (centerXAnimator != null) {
                centerXAnimator.cancel();
            }
            if (centerYAnimator != null) {
                centerYAnimator.cancel();
            }
            // time is the unfinished share of the radius animation. At fraction 0.25 it is 0.75,
            // so a 180 ms spreadDuration gives a 135 ms finish, and the fade waits that long. If
            // the radius is not growing, time stays 1.
            float time = 1;
            if (radiusAnimator != null) {
                if (radiusAnimator.isRunning()) {
                    time = 1 - radiusAnimator.getAnimatedFraction();
                }
                radiusAnimator.cancel();
            }
            // Restores full ripple alpha in case a fade was cancelled part way.
            if (ripplePaint != null) {
                ripplePaint.setAlpha(rippleAlpha);
            }
            if (isTap || spreading || alwaysSpread) {
                startSpread((long) (spreadDuration * time));
            }
            fadeRipple(fadeDuration, (long) (spreadDuration * time), isTap);
        } else {
            if (rippleFadeAnimator != null) {
                rippleFadeAnimator.cancel();
            }
            if (highlightAnimator != null) {
                highlightAnimator.cancel();
            }
            if (highlightPaint != null) {
                highlightPaint.setAlpha(0);
                redrawer.run(false);
            }
            fadeRipple(releaseDuration, 0,isTap);
        }
    }

    private void fadeRipple(long duration, long delay, final boolean isTap) {
        // The fade runs from rippleAlpha down to rippleAlphaMin, starting only after delay so that
        // any finishing spread completes first.
        rippleFadeAnimator = ValueAnimator.ofInt(rippleAlpha, rippleAlphaMin).setDuration(duration);
        rippleFadeAnimator.setInterpolator(new LinearInterpolator());
        rippleFadeAnimator.setStartDelay(delay);
        rippleFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (Integer) animation.getAnimatedValue();
                ripplePaint.setAlpha(alpha);
                redrawer.run(false);
            }
        });
        rippleFadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                if(highlightAnimator != null) {
                    highlightAnimator.cancel();
                }
                highlightPaint.setAlpha(0);
                redrawer.run(false);

                // The click is queued when the fade starts, delayed by fadeDuration, or by 0 after
                // enableInstantClick. Removing earlier messages leaves at most one click pending.
                if (isTap) {
                    clickHandler.removeMessages(MSG_CLICK);
                    clickHandler.sendEmptyMessageDelayed(MSG_CLICK, skipClickDelay ? 0 : fadeDuration);
                }
            }
            @Override public void onAnimationEnd(Animator animation) {
                redrawer.run(true);
            }
            @Override public void onAnimationCancel(Animator animation) {
            }
            @Override public void onAnimationRepeat(Animator animation) {
            }
        });
        rippleFadeAnimator.start();
    }

    /**
     * Both paints start at alpha 0, which drawRipple treats as nothing to draw.
     */
    private void initPaints() {
        highlightPaint = new Paint();
        highlightPaint.setColor(highlightColor);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setAlpha(0);
        ripplePaint = new Paint();
        ripplePaint.setColor(rippleColor);
        ripplePaint.setAntiAlias(true);
        ripplePaint.setAlpha(0);
        redrawer = new ThrottledRunner(){
            @Override protected void execute() {
                super.execute();
                hostView.invalidate();
            }
        };
    }

    /**
     * Only removes the posted runnable. tapPending is left as it is.
     */
    private void cancelPendingTap() {
        hostView.removeCallbacks(tapRunnable);
    }

    /**
     * With radius 0 and alpha 0, drawRipple shows nothing until the highlight or a spread starts.
     * What is left of the last release is stopped first, so it cannot overwrite the new ripple.
     */
    private void resetState() {
        if (rippleFadeAnimator != null) {
            rippleFadeAnimator.cancel();
        }
        if (centerXAnimator != null) {
            centerXAnimator.cancel();
        }
        if (centerYAnimator != null) {
            centerYAnimator.cancel();
        }
        if (radiusAnimator != null) {
            radiusAnimator.cancel();
        }
        released = false;
        radius = 0;
        if (highlightPaint != null) {
            highlightPaint.setAlpha(0);
        }
        if (ripplePaint != null) {
            ripplePaint.setAlpha(0);
        }
    }

    public void setRippleStyle(float alpha, int color) {
        rippleColor=color;
        if(ripplePaint!=null){
            ripplePaint.setColor(color);
            // alpha is a fraction, so 0.5 gives 127 after truncation. A negative value keeps the
            // current rippleAlpha.
            if (alpha >= 0) {
                rippleAlpha = (int) (255 * alpha);
            }
        }
    }

    public void setDurations(long spreadDuration, long fadeDuration, long holdDuration, long releaseDuration) {
        this.spreadDuration = spreadDuration;
        this.fadeDuration = fadeDuration;
        this.holdDuration = holdDuration;
        this.releaseDuration = releaseDuration;
    }

    public void setAlwaysSpread(boolean alwaysSpread) {
        this.alwaysSpread = alwaysSpread;
    }

    public void setClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    public void enableInstantClick() {
        skipClickDelay = true;
    }

    public void onTouch(MotionEvent event) {
        // Touches are dropped while another press holds the gate, unless this helper owns that
        // press.
        if(!sTouchReady&&!pressed){
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                sTouchReady = false;
                resetState();
                touchX = event.getX();
                touchY = event.getY();
                // A runnable left from an earlier press is removed before the new one is posted.
                if (tapPending) {
                    cancelPendingTap();
                }
                tapPending = true;
                // 点击不能快速出现效果，延时执行
                hostView.postDelayed(tapRunnable, ViewConfiguration.getTapTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the bounds ends the press as a non-tap, so no click is sent.
                if (!released && !bounds.contains(event.getX(), event.getY())) {
                    cancelPendingTap();
                    released = true;
                    endPress(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!released) {
                    // On a quick tap the highlight has not started yet. Starting it now gives
                    // endPress a running animation to finish.
                    if (tapPending) {
                        cancelPendingTap();
                        tapRunnable.run();
                    }
                    // released must be true before endPress cancels the highlight, or its end
                    // listener would start the hold spread.
                    released = true;
                    endPress(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends as a non-tap, so no click is sent.
                if (tapPending) {
                    cancelPendingTap();
                }
                if (!released) {
                    released = true;
                    endPress(false);
                }
                break;
        }
    }

    /**
     * Hook for subclasses, called by setSize with the new circleRadius. It does nothing here.
     */
    protected void onRadiusChanged(float radius) {
    }

    public void drawRipple(Canvas canvas) {
        // Alpha 0, left by resetState or a finished fade, means idle. The highlight fills the
        // bounds under the ripple.
        if (highlightPaint != null && highlightPaint.getAlpha() != 0) {
            canvas.drawRect(bounds, highlightPaint);
        }
        if (ripplePaint != null && ripplePaint.getAlpha() != 0) {
            // The circle is drawn at the animated center, so it slides from the touch point to the
            // view center as it grows.
            canvas.drawCircle(touchX, touchY, radius, ripplePaint);
        }
    }

    /**
     * 设置当前view宽高
     * 水波扩散的最大半径
     */
    public void setSize(float h, float w) {
        // Height comes first. A circular view uses min/2.2, so 44 by 100 gives 20. Otherwise
        // max/1.8 is used, so 90 by 180 gives 100.
        height = h;
        width = w;
        if (circular) {
            targetRadius = Math.min(h, w) / 2.2f;
        } else {
            targetRadius = Math.max(h, w) / 1.8f;
        }
        if (circular) {
            circleRadius = Math.min(height, width) / 2.2f;
        } else {
            circleRadius = Math.max(height, width) / 1.8f;
        }
        onRadiusChanged(circleRadius);
        // The bounds cover the whole view. The highlight fills them, and ACTION_MOVE tests the
        // finger against them.
        bounds.set(0, 0, width, height);
        hostView.invalidate();
    }
}

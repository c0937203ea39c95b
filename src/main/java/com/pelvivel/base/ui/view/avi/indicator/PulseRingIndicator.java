/*
 * Draws a filled centre circle that shrinks and regrows inside two opposing stroked arcs that
 * shrink and spin. start() runs three one-second looping animators whose callbacks set
 * centerScale, ringScale and rotation and request a redraw; draw() reads these fields.
 */
package com.pelvivel.base.ui.view.avi.indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class PulseRingIndicator extends BaseIndicator {

    /**
     * The scale fields are 0 until their animator's first update, so a draw before then scales the
     * shapes to nothing.
     */
    float ringScale;
    float centerScale;
    float rotation;

    @Override
    public void start() {
        // All three animators repeat without end, so they loop until cancelled.
        ValueAnimator centerScaleAnim=ValueAnimator.ofFloat(1.0f,0.3f,1.0f);
        centerScaleAnim.setDuration(1000);
        centerScaleAnim.setRepeatCount(ValueAnimator.INFINITE);
        centerScaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                centerScale= (float)animation.getAnimatedValue();
                invalidateView();
            }
        });
        centerScaleAnim.start();
        addAnimator(centerScaleAnim);

        // The ring shrinks only to 0.6 while the centre goes down to 0.3, both on the same
        // one-second cycle.
        ValueAnimator ringScaleAnim=ValueAnimator.ofFloat(1.0f,0.6f,1.0f);
        ringScaleAnim.setDuration(1000);
        ringScaleAnim.setRepeatCount(ValueAnimator.INFINITE);
        ringScaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ringScale= (float)animation.getAnimatedValue();
                invalidateView();
            }
        });
        ringScaleAnim.start();
        addAnimator(ringScaleAnim);

        // 0 to 180 to 360 gives one full turn per second; each repeat restarts at 0, which looks
        // the same as 360.
        ValueAnimator ringRotateAnim=ValueAnimator.ofFloat(0,180,360);
        ringRotateAnim.setDuration(1000);
        ringRotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        ringRotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation= (float)animation.getAnimatedValue();
                invalidateView();
            }
        });
        ringRotateAnim.start();
        addAnimator(ringRotateAnim);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float translateX = getViewWidth() / 2;
        float translateY = getViewHeight() / 2;

        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.scale(centerScale, centerScale);
        // FILL is set on every frame because the previous draw left the paint in STROKE style.
        paint.setStyle(Paint.Style.FILL);
        // The radius works out to a fifth of the width; e.g. width 100 gives 20.
        canvas.drawCircle(0, 0, translateX/2.5f, paint);
        canvas.restore();

        // The ring is scaled and then rotated about the view centre, so the arcs spin around it.
        canvas.translate(translateX,translateY);
        canvas.scale(ringScale, ringScale);
        canvas.rotate(rotation);

        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);

        // The two 90° arcs start at 225° and 45°, so they sit opposite each other, inset 12 px
        // from the view's edges before scaling.
        float[] startAngles=new float[]{225f,45f};
        for(int i=0;i<startAngles.length;i++){
            int padding=12;
            canvas.drawArc(new RectF(-translateX+padding,-translateY+padding,translateX-padding,translateY-padding),startAngles[i],90f,false,paint);
        }
    }


}

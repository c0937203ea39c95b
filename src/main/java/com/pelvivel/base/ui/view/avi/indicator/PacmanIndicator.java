/*
 * Draws a chomping mouth facing right and a smaller dot that travels from the right edge toward
 * it. start() launches four 650 ms looping animators for the dot's x position, the dot's opacity
 * and the two jaw angles; each callback stores its value in a field and requests a redraw. draw()
 * paints the mouth first at full opacity, then the dot with its animated opacity. start() reads
 * the view's width, so setView and layout must come before it.
 */
package com.pelvivel.base.ui.view.avi.indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

public class PacmanIndicator extends BaseIndicator{
    private float circleX;
    private int circleAlpha;
    private float jawAngleUp;
    private float jawAngleDown;

    private void drawMovingCircle(Canvas canvas, Paint paint) {
        // Integer division comes before the float conversion; e.g. width 110 gives radius 10.
        float radius = getViewWidth() / 11;

        paint.setAlpha(circleAlpha);
        canvas.drawCircle(circleX, getViewHeight() / 2, radius, paint);
    }

    /**
     * The mouth is two 270° wedges, one covering 0° to 270° turned by jawAngleUp and one covering
     * 90° to 360° turned by jawAngleDown. With the angles at +a and -a, their union spans a to 360
     * - a, leaving a gap of 2a centred on the positive x axis. The mouth therefore opens to 90° at
     * a = 45 and closes at a = 0.
     */
    private void drawPacman(Canvas canvas, Paint paint) {

        float translateX = getViewWidth() / 2;
        float translateY = getViewHeight() / 2;

        canvas.save();
        canvas.translate(translateX, translateY);//首先移动canvas的中心点到绘制圆弧的中心点
        canvas.rotate(jawAngleUp);//旋转画布，注意画布旋转以后参照系也跟着旋转了，起始点不再是零度了
        // Alpha is reset because drawMovingCircle leaves the shared paint at circleAlpha from the
        // previous frame.
        paint.setAlpha(255);
        // The wedge's box is the half-size divided by 1.7; for a 110 by 110 view, that is about
        // 32.4 px on each side of the centre.
        canvas.drawArc(new RectF(-translateX / 1.7f, -translateY / 1.7f, translateX / 1.7f, translateY / 1.7f), 0, 270f, true, paint);
        canvas.restore();

        canvas.save();
        canvas.translate(translateX, translateY);//注意，此时新的参照系正好是旋转前的参照系，因此，180度是新的X轴的负半轴位置
        canvas.rotate(jawAngleDown);//旋转画布
        paint.setAlpha(255);
        canvas.drawArc(new RectF(-translateX / 1.7f, -translateY / 1.7f, translateX / 1.7f, translateY / 1.7f), 90f, 270f, true, paint);
        canvas.restore();

    }

    @Override
    public void start() {
        float radius = getViewWidth() / 11;

        // With width 110 and radius 10, the dot moves linearly from x = 100 to x = 55, the mouth's
        // centre, then jumps back as the animation repeats.
        ValueAnimator circleXAnim = ValueAnimator.ofFloat(getViewWidth() - radius, getViewWidth() / 2);
        circleXAnim.setDuration(650);
        circleXAnim.setInterpolator(new LinearInterpolator());
        circleXAnim.setRepeatCount(ValueAnimator.INFINITE);

        circleXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                circleX = (float) animation.getAnimatedValue();
                invalidateView();
            }
        });
        circleXAnim.start();
        addAnimator(circleXAnim);

        ValueAnimator circleAlphaAnim = ValueAnimator.ofInt(255, 122);
        circleAlphaAnim.setDuration(650);
        circleAlphaAnim.setRepeatCount(ValueAnimator.INFINITE);
        circleAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                circleAlpha = (int) animation.getAnimatedValue();
                invalidateView();
            }
        });
        circleAlphaAnim.start();
        addAnimator(circleAlphaAnim);

        // The jaws share the dot's 650 ms period, so the mouth opens and closes once per pass of
        // the dot.
        ValueAnimator jawUpAnim = ValueAnimator.ofFloat(0, 45, 0);
        jawUpAnim.setDuration(650);
        jawUpAnim.setRepeatCount(ValueAnimator.INFINITE);
        jawUpAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                jawAngleUp = (float) animation.getAnimatedValue();
                invalidateView();
            }
        });
        jawUpAnim.start();
        addAnimator(jawUpAnim);

        ValueAnimator jawDownAnim = ValueAnimator.ofFloat(0, -45, 0);
        jawDownAnim.setDuration(650);
        jawDownAnim.setRepeatCount(ValueAnimator.INFINITE);
        jawDownAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                jawAngleDown = (float) animation.getAnimatedValue();
                invalidateView();
            }
        });
        jawDownAnim.start();
        addAnimator(jawDownAnim);

    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        drawPacman(canvas, paint);
        drawMovingCircle(canvas, paint);
    }
}

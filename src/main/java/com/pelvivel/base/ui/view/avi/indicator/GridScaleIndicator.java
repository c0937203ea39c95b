/*
 * Draws a 3 by 3 grid of circles, each pulsing in size and opacity on its own loop. start() gives
 * cell i a scale animator and an alpha animator that share one duration and start delay, so the
 * two stay in step. Their callbacks write into scales[i] and alphas[i], and draw reads those
 * arrays row by row.
 */
package com.pelvivel.base.ui.view.avi.indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

public class GridScaleIndicator extends BaseIndicator {

    public static final float MAX_SCALE = 1.0f;
    public static final int MAX_ALPHA = 255;

    /**
     * Per-cell state is indexed x + y * 3, row-major; it starts at full size and opacity, so a
     * draw before the first animator update shows the whole grid.
     */
    int[] alphas = {MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA};
    float[] scales = {MAX_SCALE, MAX_SCALE, MAX_SCALE, MAX_SCALE, MAX_SCALE, MAX_SCALE, MAX_SCALE, MAX_SCALE, MAX_SCALE};

    @Override
    public void start() {
        // Each cell has a different duration and delay, so the nine pulses stay out of phase with
        // each other.
        int[] durations = new int[] {720, 1020, 1280, 1420,
                                    1450, 1180, 870, 1450, 1060};
        int[] delays = new int[] {-60, 250, -170,
                                    480, 310, 30,
                                    460, 780, 450};
        clearAnimators();
        for (int i = 0; i < 9; i++) {
            final int index = i;
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(MAX_SCALE, 0.5f, MAX_SCALE);
            scaleAnim.setDuration(durations[i]);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    invalidateView();
                }
            });
            scaleAnim.start();
            addAnimator(scaleAnim);

            // Opacity dips from 255 through 210 to 122 and back, within the same duration as the
            // scale cycle.
            ValueAnimator alphaAnim = ValueAnimator.ofInt(MAX_ALPHA, 210, 122, MAX_ALPHA);
            alphaAnim.setDuration(durations[i]);
            alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnim.setStartDelay(delays[i]);
            alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[index] = (int) animation.getAnimatedValue();
                    invalidateView();
                }
            });
            alphaAnim.start();

            addAnimator(alphaAnim);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Example: width 100 gives radius 14 and originX = 100 / 2 - 28 - 4 = 18 (integer
        // halving). The centres are then 18, 50 and 82, so the middle column sits on the view
        // centre and the outer circles span 4 to 96.
        float radius = (getViewWidth() - 16f) / 6f;

        float originX = getViewWidth() / 2 - radius*2-4;
        float originY = getViewWidth() / 2 - radius*2-4;

        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                canvas.save();
                // Neighbouring centres are one diameter plus 4 px apart; scaling after the
                // translate shrinks each circle about its own centre.
                canvas.translate( originX + x * radius*2+4*x,  originY + y * radius*2+4*y);
                canvas.scale(scales[x + y * 3], scales[x + y * 3]);
                paint.setAlpha(alphas[x + y * 3]);
                canvas.drawCircle(0, 0, radius, paint);
                canvas.restore();
            }
        }
    }
}

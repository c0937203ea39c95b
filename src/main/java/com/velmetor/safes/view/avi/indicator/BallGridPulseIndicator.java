/*
 * Draws a three-by-three grid of circles, each scaled and faded by its own pair of repeating
 * animators. start writes per-ball values into scales and alphas and requests a redraw, and draw
 * reads them in row-major order, so index 4 is the centre ball.
 */
package com.velmetor.safes.view.avi.indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BallGridPulseIndicator extends BaseIndicator{


	public static final float MAX_SCALE=1.0f;
	public static final int MAX_ALPHA=255;

	/**
	 * One entry per ball, all at full size and opacity until the animators from start overwrite
	 * them.
	 */
	int[] alphas=new int[]{MAX_ALPHA,MAX_ALPHA,MAX_ALPHA,MAX_ALPHA,MAX_ALPHA,MAX_ALPHA,MAX_ALPHA,MAX_ALPHA,MAX_ALPHA};
	float[] scales=new float[]{MAX_SCALE,MAX_SCALE,MAX_SCALE,MAX_SCALE,MAX_SCALE,MAX_SCALE,MAX_SCALE,MAX_SCALE,MAX_SCALE};


	@Override
	public void draw(Canvas canvas, Paint paint) {
		// The radius is truncated by integer division. For width 100: radius (100 - 16)
		// / 6 = 14 and first centre 50 - 28 - 4 = 18. Centres then fall at 18, 50 and 82, with 4
		// px between balls.
		float radius=(getViewWidth()-16)/6;
		float originX=getViewWidth()/2-radius*2-4;
		// The row origin is computed from the width as well, so the grid is centred vertically
		// only in a square view.
		float originY=getViewWidth()/2-radius*2-4;

		int count=0;
		for (int i=0;i<3;i++){
			for (int j=0;j<3;j++){
				canvas.save();
				float translateX=originX+radius*2*j+j*4;
				float translateY=originY+radius*2*i+i*4;
				canvas.translate(translateX, translateY);
				canvas.scale(scales[count], scales[count]);
				paint.setAlpha(alphas[count]);
				canvas.drawCircle(0, 0, radius, paint);
				canvas.restore();
				count++;
			}
		}
	}

	@Override
	public void start() {
		// Each ball gets its own period and start delay, so the nine pulse out of step.
		final int[] durations =new int[]{720,1020,1280,1420,1450,1180,870,1450,1060};
		final int[] delays =new int[]{-60,250,-170,480,310,30,460,780,450};
		clearAnimators();

		for (int i=0;i< 3*3;i++){
			final int index=i;

			// Each cycle scales a ball from 1 to 0.5 and back while its alpha goes 255, 210, 122,
			// 255 over the same duration.
			ValueAnimator animScale=ValueAnimator.ofFloat(MAX_SCALE, 0.5f,MAX_SCALE);
			animScale.setDuration(durations[i]);
			animScale.setRepeatCount(ValueAnimator.INFINITE);
			animScale.setStartDelay(delays[i]);
			animScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					scales[index]= (float) valueAnimator.getAnimatedValue();
					invalidateView();
				}
			});
			animScale.start();
			addAnimator(animScale);

			ValueAnimator animAlpha=ValueAnimator.ofInt(MAX_ALPHA,210,122,MAX_ALPHA);
			animAlpha.setDuration(durations[i]);
			animAlpha.setRepeatCount(ValueAnimator.INFINITE);
			animAlpha.setStartDelay(delays[i]);
			animAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					alphas[index]= (int) valueAnimator.getAnimatedValue();
					invalidateView();
				}
			});
			animAlpha.start();
			addAnimator(animAlpha);
		}
	}
}

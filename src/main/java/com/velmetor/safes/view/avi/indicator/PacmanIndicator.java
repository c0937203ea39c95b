/*
 * Draws a chomping wedge at the centre and a ball that travels from the right edge toward it while
 * fading. start sets up four repeating 650 ms animators for the ball position, the ball alpha and
 * two jaw angles, and draw reads these fields to paint the jaws and then the ball.
 */
package com.velmetor.safes.view.avi.indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

public class PacmanIndicator extends BaseIndicator{

	private float pacmanAngle;
	private float pacmanAngle2;

	private float ballX;
	private int ballAlpha;

	@Override
	public void draw(Canvas canvas, Paint paint) {
		drawPacman(canvas,paint);
		drawBall(canvas,paint);
	}

	private void drawBall(Canvas canvas, Paint paint) {
		// Integer division sets the radius; width 110 gives 10, the same size start uses for the
		// ball's starting point.
		float size=getViewWidth()/11;
		paint.setAlpha(ballAlpha);
		canvas.drawCircle(ballX, getViewHeight()/2, size, paint);
	}

	/**
	 * Each jaw is a 270-degree wedge; the first spans 0 to 270 and the second 90 to 360, which
	 * together fill the circle at angle 0. At the widest, rotating by 45 and -45 makes both span
	 * 45 to 315, leaving a 90-degree mouth facing right, toward the ball.
	 */
	private void drawPacman(Canvas canvas, Paint paint) {
		float rotateCenterX=getViewWidth()/2;
		float rotateCenterY=getViewHeight()/2;

		canvas.save();
		canvas.translate(rotateCenterX,rotateCenterY);
		canvas.rotate(pacmanAngle);
		paint.setAlpha(255);
		// The oval's radius is the half-width divided by 1.7; for width 100 that is about 29.4.
		canvas.drawArc(new RectF(-rotateCenterX/1.7f,-rotateCenterY/1.7f,rotateCenterX/1.7f,rotateCenterY/1.7f),0,270,true,paint);
		canvas.restore();

		canvas.save();
		canvas.translate(rotateCenterX,rotateCenterY);
		canvas.rotate(pacmanAngle2);
		paint.setAlpha(255);
		canvas.drawArc(new RectF(-rotateCenterX/1.7f,-rotateCenterY/1.7f,rotateCenterX/1.7f,rotateCenterY/1.7f),90,270,true,paint);
		canvas.restore();
	}

	@Override
	public void start() {

		// The width is read once here, so start should follow layout; for width 110 the ball runs
		// linearly from 100 to 55.
		float size=getViewWidth()/11;
		ValueAnimator ballXAnim=ValueAnimator.ofFloat(getViewWidth()-size,getViewWidth()/2);
		ballXAnim.setDuration(650);
		ballXAnim.setInterpolator(new LinearInterpolator());
		ballXAnim.setRepeatCount(ValueAnimator.INFINITE);
		ballXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				ballX= (float) valueAnimator.getAnimatedValue();
				invalidateView();
			}
		});
		ballXAnim.start();
		addAnimator(ballXAnim);

		ValueAnimator ballAlphaAnim=ValueAnimator.ofInt(255,122);
		ballAlphaAnim.setDuration(650);
		ballAlphaAnim.setRepeatCount(ValueAnimator.INFINITE);
		ballAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				ballAlpha= (int) valueAnimator.getAnimatedValue();
				invalidateView();
			}
		});
		ballAlphaAnim.start();
		addAnimator(ballAlphaAnim);

		ValueAnimator pacmanAngleAnim=ValueAnimator.ofFloat(0,45,0);
		pacmanAngleAnim.setDuration(650);
		pacmanAngleAnim.setRepeatCount(ValueAnimator.INFINITE);
		pacmanAngleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				pacmanAngle= (float) valueAnimator.getAnimatedValue();
				invalidateView();
			}
		});
		pacmanAngleAnim.start();
		addAnimator(pacmanAngleAnim);

		ValueAnimator pacmanAngleAnim2=ValueAnimator.ofFloat(0,-45,0);
		pacmanAngleAnim2.setDuration(650);
		pacmanAngleAnim2.setRepeatCount(ValueAnimator.INFINITE);
		pacmanAngleAnim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				pacmanAngle2= (float) valueAnimator.getAnimatedValue();
				invalidateView();
			}
		});
		pacmanAngleAnim2.start();
		addAnimator(pacmanAngleAnim2);
	}
}

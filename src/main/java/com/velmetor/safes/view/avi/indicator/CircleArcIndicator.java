/*
 * Draws a filled circle pulsing at the centre, wrapped by two opposite 90-degree arcs that shrink
 * and spin. Three repeating one-second animators from start write the scales and the rotation and
 * request redraws, and draw reads them.
 */
package com.velmetor.safes.view.avi.indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class CircleArcIndicator extends BaseIndicator{

	/**
	 * All three start at 0, so until the first animator update the circle and arcs are drawn at
	 * zero size.
	 */
	float circleScale;
	float arcScale;
	float arcRotation;
	
	@Override
	public void draw(Canvas canvas, Paint paint) {
		float rotateCenterX=getViewWidth()/2;
		float rotateCenterY=getViewHeight()/2;
		
		//draw scaled circle
		canvas.save();
		canvas.translate(rotateCenterX,rotateCenterY);
		canvas.scale(circleScale, circleScale);
		paint.setStyle(Paint.Style.FILL);
		// The radius is a fifth of the width; for width 100, 50 / 2.5 gives 20 before scaling.
		canvas.drawCircle(0,0, rotateCenterX/2.5f, paint);
		canvas.restore();

		//draw scaled arc
		canvas.translate(rotateCenterX,rotateCenterY);
		canvas.scale(arcScale,arcScale);
		canvas.rotate(arcRotation);
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.STROKE);

		float[] startAngles=new float[]{225f,45f};
		float padding=12;
		for (int i=0;i<2;i++){
			float startAngle=startAngles[i];
			// The arcs start at 225 and 45 degrees and are inset 12 px from each edge; for a 100
			// by 100 view the oval spans -38 to 38 on both axes.
			canvas.drawArc(new RectF(-rotateCenterX+padding,-rotateCenterY+padding,rotateCenterX-padding,rotateCenterY-padding),startAngle,90f,false,paint);
		}
	}

	@Override
	public void start() {
		ValueAnimator circleAnim=ValueAnimator.ofFloat(1,0.3f,1);
		circleAnim.setDuration(1000);
		circleAnim.setRepeatCount(ValueAnimator.INFINITE);
		circleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				circleScale= (float) valueAnimator.getAnimatedValue();
				invalidateView();
			}
		});
		circleAnim.start();
		addAnimator(circleAnim);

		ValueAnimator arcScaleAnim=ValueAnimator.ofFloat(1,0.6f,1);
		arcScaleAnim.setDuration(1000);
		arcScaleAnim.setRepeatCount(ValueAnimator.INFINITE);
		arcScaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				arcScale= (float) valueAnimator.getAnimatedValue();
				invalidateView();
			}
		});
		arcScaleAnim.start();
		addAnimator(arcScaleAnim);

		// Turns 0 to 180 to 360 each second, in step with both scale animators.
		ValueAnimator arcRotationAnim = ValueAnimator.ofFloat(0,180,360);
		arcRotationAnim.setDuration(1000);
		arcRotationAnim.setRepeatCount(ValueAnimator.INFINITE);
		arcRotationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				arcRotation= (float) valueAnimator.getAnimatedValue();
				invalidateView();
			}
		});
		arcRotationAnim.start();
		addAnimator(arcRotationAnim);
	}
}

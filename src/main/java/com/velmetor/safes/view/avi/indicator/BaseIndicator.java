/*
 * Base for animated indicators: holds the host view, whose size and redraws subclasses use, and
 * soft references to the animators started in start. setView must be called before draw, start or
 * any view getter, since they all dereference the view.
 */
package com.velmetor.safes.view.avi.indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public abstract class BaseIndicator {
	private View view;
	private ArrayList<SoftReference<ValueAnimator>> animators=new ArrayList<SoftReference<ValueAnimator>>();

	public void addAnimator(ValueAnimator animator){
		animators.add(new SoftReference<ValueAnimator>(animator));
	}

	/**
	 * Cancels each animator that is still reachable, then empties the list; clearAnimators only
	 * empties it.
	 */
	public void cancelAnimators(){
		if (animators!=null&&animators.size()>0){
			for (int i = 0; i < animators.size(); i++) {
				ValueAnimator valueAnimator = animators.get(i).get();
				if (valueAnimator!=null){
					valueAnimator.cancel();
				}
			}
		}
		animators.clear();
	}
	
	public void clearAnimators(){
		animators.clear();
	}

	public int getViewHeight(){
		return view.getHeight();
	}
	
	public View getView(){
		return view;
	}

	public int getViewWidth(){
		return view.getWidth();
	}

	public void invalidateView(){
		view.postInvalidate();
	}

	public void setView(View view){
		this.view=view;
	}

	public abstract void draw(Canvas canvas, Paint paint);
	
	public abstract void start();


}

/*
 * Zoomable image view that, while its scale is above 1, asks its parent not to intercept touches,
 * so panning a zoomed image does not switch pages; at scale 1 or below the parent may intercept
 * again.
 */
package com.velmetor.safes.feature.image.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class SubImageViewTouch extends ImageViewTouch {

	public SubImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(getScale() > 1) {
					//zoomed
					getParent().requestDisallowInterceptTouchEvent(true);
				} else {
					getParent() .requestDisallowInterceptTouchEvent(false);
				}
				// Returning false leaves the event to the base view's own touch handling.
				return false;
			}
		});
	}
}

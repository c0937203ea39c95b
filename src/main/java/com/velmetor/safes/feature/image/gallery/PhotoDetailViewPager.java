/*
 * A ViewPager that lets children draw outside their bounds, treats an IllegalArgumentException
 * during touch interception as no interception, and reports settled pages itself. onPageScrolled
 * records the current item when a drag starts from idle and flips the direction as the reported
 * position changes. Once the offset falls to effectively zero, it clears hardware layers on the
 * children, returns to idle and calls the listener's onPageSelected. The adapter registers that
 * listener and records or drops a view per position in the map held here.
 */
package com.velmetor.safes.feature.image.gallery;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quaroza.baselib.utils.LogUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class PhotoDetailViewPager extends ViewPager {
    private enum ScrollState {
		IDLE,
		GOING_LEFT, 
		GOING_RIGHT
	}
    
    /**
     * Starts as null rather than IDLE, so direction tracking only begins after the first settled
     * callback sets IDLE.
     */
    private ScrollState mState;

	private int mOldPage;
	private PhotoPagerAdapter.OnPhotoPageListener mListener;
	/**
	 * Position-to-view map filled by the adapter's instantiateItem and trimmed by its destroyItem.
	 */
	private HashMap<Integer, Object> mObjs = new LinkedHashMap<Integer, Object>();
	
	public PhotoDetailViewPager(Context context) {
		super(context);
		setClipChildren(false);
	}

    public PhotoDetailViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClipChildren(false);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void disableHardwareLayer() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);

			if (v.getLayerType() != View.LAYER_TYPE_NONE) {
				v.setLayerType(View.LAYER_TYPE_NONE, null);
			}
		}
	}

	private boolean isSmall(float positionOffset) {
		// Offsets below 0.0001 in either direction count as settled, so float noise such as
		// 0.00003 still ends a scroll.
		return Math.abs(positionOffset) < 0.0001;
	}

 	@Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		boolean canScroll = super.canScroll(v, checkV, dx, x, y);

        LogUtil.debug("VP", "canScroll : " + canScroll + ", " + checkV + ", " + dx + "," + x + "," + y);
	    return canScroll;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// Any IllegalArgumentException thrown by the base class is treated as not
			// intercepting, leaving the event to the child.
			return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mState == ScrollState.IDLE && positionOffset > 0) {
			mOldPage = getCurrentItem();
			// If the reported position equals the current item, the pager is moving toward the
			// next page; otherwise it is moving toward the previous one. For example, with current
			// item 3, position 3 gives GOING_RIGHT and position 2 gives GOING_LEFT.
			mState = position == mOldPage ? ScrollState.GOING_RIGHT : ScrollState.GOING_LEFT;
		}

		boolean goingRight = position == mOldPage;
		if (mState == ScrollState.GOING_RIGHT && !goingRight) {
			mState = ScrollState.GOING_LEFT;
		} else if (mState == ScrollState.GOING_LEFT && goingRight) {
			mState = ScrollState.GOING_RIGHT;
		}

		float effectiveOffset = isSmall(positionOffset) ? 0 : positionOffset;

		super.onPageScrolled(position, positionOffset, positionOffsetPixels);

		// onPageSelected is driven from here and fires on every settled callback, including
		// repeats for the same page.
		if (effectiveOffset == 0) {
			disableHardwareLayer();
			
			mState = ScrollState.IDLE;

			if (mListener != null) {
				mListener.onPageSelected(position);
			}
		}
	}

	public void removeObjectForPosition(int position) {
		if (mObjs.containsKey(position)) {
			mObjs.remove(position);
		}
	}
	
	public void setListener(PhotoPagerAdapter.OnPhotoPageListener listener) {
		mListener = listener;
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(position, obj);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void manageLayer(View v, boolean nextPage) {
		// The layer type is changed only when it differs from the current one.
		final int layerType = nextPage ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;

		if (layerType != v.getLayerType()) {
			v.setLayerType(layerType, null);
		}
	}
}

/*
 * A Volley NetworkImageView whose height follows its width through a ratio attribute. It shows a
 * default placeholder until an image arrives. loadImage first tries to resolve a resource-style
 * URL locally through AdResourceHelper. If that yields no drawable, or the URL is not of that
 * kind, it fetches the same URL through the shared ImageLoader. Out-of-memory errors during
 * loading detach the view's request by calling destroy.
 */
package com.velmetor.safes.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.base.network.ImageDisplay;
import com.quaroza.baselib.utils.LogUtil;
import com.velmetor.ad.base.AdResourceHelper;
import com.velmetor.safes.R;


public class NetImageView extends NetworkImageView {
	private static final String TAG = "NetImageView";
	private final float mRatio;
	private final int mWidthBorder;
	private final int mColorBorder;
	private Paint mPaint;

	public NetImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public NetImageView(Context context, AttributeSet attrs, int defStyle) {	
		super(context, attrs, defStyle);
		// The placeholder is set before any load, so it shows while the network request is
		// pending.
		setDefaultImageResId(R.drawable.image_default);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NetImageView);
		// The default ratio of 2.0 makes the height half the width.
		mRatio = array.getFloat(R.styleable.NetImageView_ratio, 2.00f);
		mWidthBorder=0;
		mColorBorder = Color.WHITE;
		
		array.recycle();
	}
	
	public void destroy(){
		// NetworkImageView's detach handling cancels any in-flight request and clears the image,
		// so a view hit by an out-of-memory error stops holding its bitmap.
		super.onDetachedFromWindow();
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}
	
	public void loadImage(String imageUrl){
		try
		{
			if(AdResourceHelper.isResourceUrl(imageUrl)){
				Drawable drawable = AdResourceHelper.loadDrawable(getContext(), imageUrl);
				// A null drawable falls through to the network path with the same URL instead of
				// returning.
				if(drawable != null){
					setImageDrawable(drawable);
					LogUtil.info(TAG, "Loaded resource image: " + imageUrl);
					return;
				}else{
					LogUtil.warn(TAG, "Failed to load resource image: " + imageUrl);
				}
			}
			// The app's one image loader, so no new queue threads start and cached bitmaps are reused.
			ImageLoader imageLoader = ImageDisplay.getImageLoader();
			// 通过imageLoader下载图片并设置到NetworkImageView上面
			setImageUrl(imageUrl, imageLoader);
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
			destroy();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		try
		{
			// Errors while drawing are caught and printed, so one bad bitmap does not abort the
			// whole draw pass.
			super.onDraw(canvas);
			
			if (this.getDrawable()!=null && mWidthBorder>0)
			{
				int half = mWidthBorder/2;
				canvas.drawRect(half, half, this.getWidth()-half, this.getHeight()-half, mPaint);
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // The height is forced to exactly width / ratio, so a width of 600 px with ratio 2 gives
	    // 300 px. A ratio of zero or less keeps the parent's height spec unchanged.
	    super.onMeasure(widthMeasureSpec, mRatio > 0 ? 
	                MeasureSpec.makeMeasureSpec(
	                        (int)(MeasureSpec.getSize(widthMeasureSpec) / mRatio),
	                        MeasureSpec.EXACTLY
	                ) : heightMeasureSpec
	        );
	}
}

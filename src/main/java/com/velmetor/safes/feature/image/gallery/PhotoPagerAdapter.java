/*
 * Supplies pages to PhotoDetailViewPager from a fixed pool of inflated views: four normal slots,
 * plus a fifth ad slot for users past their first hour who are neither VIP nor in trial. Page p
 * uses slot p modulo the pool size. With five slots, page 7 reuses slot 2 and pages 4, 9 and 14
 * get the ad. instantiateItem loads the image into the slot's zoomable view, attaches a tap
 * callback, reattaches the view to the container and records it with the pager; destroyItem
 * detaches it again.
 */
package com.velmetor.safes.feature.image.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.base.preference.AppPreferences;
import com.velmetor.ad.base.AdViewInflater;
import com.velmetor.safes.R;
import com.velmetor.safes.data.MediaItem;
import com.velmetor.safes.data.ScopedFile;
import com.velmetor.safes.feature.encrypt.StorageCryptUtil;
import com.velmetor.utils.imageloader.FileIconLoader;

import java.util.ArrayList;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import vip.VipChecker;
import com.velmetor.ad.base.AdLoaderPool;

public class PhotoPagerAdapter extends PagerAdapter {

	private ArrayList<MediaItem> photos;
    private FileIconLoader imageLoader;
    private Context context;
    private OnPhotoPageListener listener;
    private PhotoDetailViewPager viewPager;
    private boolean encrypted;

	/**
	 * Holds 4 or 5 slots, fixed after construction and never empty, so the modulo lookups never
	 * divide by zero.
	 */
	private ArrayList<PageItem> pageItems;

    public interface OnPhotoPageListener {
    	public void onPageTapped(int position);
    	public void onPageSelected(int position);
    }

	public PhotoPagerAdapter(Context context, ArrayList<MediaItem> mediaList, final PhotoDetailViewPager viewPager, OnPhotoPageListener listener, boolean encrypted) {
        // Copies the list but not the MediaItem objects, so selected flags stay shared with the
        // caller.
        this.photos = new ArrayList<>(mediaList);
        this.viewPager = viewPager;
        this.context = context;
        imageLoader = new FileIconLoader(context);
        this.listener = listener;
		// The same listener goes to the pager, which calls onPageSelected; this adapter only calls
		// onPageTapped.
		this.viewPager.setListener(listener);
        this.encrypted = encrypted;
		initPageItems();
	}

	private void initPageItems() {
		pageItems = new ArrayList<>();

		for (int i = 0; i < 4; i++) {
			View view = LayoutInflater.from(context).inflate(R.layout.activity_photo_gallery_item, null, false);

			PageItem pageItem = new PageItem();
			pageItem.view = view;
			pageItem.type = PageItem.TYPE_NORMAL;
			pageItems.add(pageItem);
		}

		// 3600 * 1000 ms is one hour after the stored first-run time; within that hour no ad slot
		// is added.
		if (System.currentTimeMillis() - AppPreferences.FeatureSettings.AppRuntimeInfo.getFirstTime() < 3600 * 1000) {
			return;
		}
		if(!VipChecker.isVip() && !AppPreferences.FeatureSettings.VipTrial.isInTrial()) {
			View view = LayoutInflater.from(context).inflate(R.layout.activity_photo_gallery_item, null, false);

			PageItem pageItem = new PageItem();
			pageItem.view = view;
			pageItem.type = PageItem.TYPE_AD;
			pageItems.add(pageItem);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Uses the same modulo as instantiateItem to find this position's slot view.
		PageItem pageItem = pageItems.get(position % pageItems.size());
		if (pageItem != null) {
			container.removeView(pageItem.view);
			viewPager.removeObjectForPosition(position);
		}
	}

	@Override
	public int getCount() {
		// Page count equals the media count: the ad slot still shows its media item and adds the
		// ad inside the same page.
		return photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		MediaItem item = photos.get(position);

		PageItem pageItem = pageItems.get(position % pageItems.size());
		View view = pageItem.view;
		ViewGroup rootView = (ViewGroup) view;

		SubImageViewTouch imageView = rootView.findViewById(R.id.imgView);
		imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		imageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
			
			@Override
			public void onSingleTapConfirmed() {
				if (listener != null) {
					// position is captured per call, so a tap reports the page this slot was last
					// bound to.
					listener.onPageTapped(position);
				}
			}
		});

		if (encrypted) {
            // Encrypted items are cast to ScopedFile and loaded from the path
            // StorageCryptUtil.getDecryptedTempPath returns for their data path.
            String decryptedPath = StorageCryptUtil.getDecryptedTempPath(true, ((ScopedFile)item).getDataPath());
			imageLoader.load(imageView, decryptedPath, "image_hd");
		} else {
			imageLoader.load(imageView, item.path, "image_hd");
		}

		// Each time the ad slot is instantiated, a new AdViewInflater loads into its ad_layout.
		if (pageItem.type == PageItem.TYPE_AD) {
			AdViewInflater inflater = new AdViewInflater();
			inflater.setCallback(new AdViewInflater.AdViewCallback() {
				@Override
				public int getLayoutStyle() {
					return 4;
				}

				@Override
				public void onNoAd() {

				}

				@Override
				public void onAdShown() {

				}

				@Override
				public void onAdClicked() {

				}

				@Override
				public float getMediaWidthRatio() {
					return 0.99f;
				}
			});
			inflater.loadAd(AdLoaderPool.POSITION_4, (LinearLayout) rootView.findViewById(R.id.ad_layout));
		}

		// A reused slot view may still be attached from an earlier position, and addView rejects a
		// child that already has a parent, so the view is removed first.
		container.removeView(view);
		container.addView(view);
        // Records the view under its position in the pager's map, which destroyItem later clears.
        viewPager.setObjectForPosition(view, position);

		return view;
	}
}

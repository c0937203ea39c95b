/*
 * Shows one native ad at a time inside a caller-supplied container. A ProxyAdListener passed to
 * the ad loader pool receives pool events and hands the first non-null loaded ad to the inflater
 * under a shared lock. It then posts showAd to the main thread, which inflates the layout, fills
 * the views and registers clicks. When every request it counted has failed, it falls back to a
 * default ad or reports no ad through AdViewCallback. loadAd or loadAdWithListener must run before
 * any ad arrives, because they set the container and clear currentAd; destroy releases the ad and
 * the image views from the last inflation.
 */
package com.velmetor.ad.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import adtracking.AdEventTracker;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.quaroza.baselib.utils.DisplayUtils;
import com.quaroza.baselib.utils.LogUtil;
import com.velmetor.safes.R;
import com.velmetor.safes.view.MarketStarView;
import com.velmetor.safes.view.NetImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AdViewInflater {
	private static final String TAG = "AdLoaderPool";
	/**
	 * Set by each load call and read later on the main thread by showAd and the close button.
	 */
	private ViewGroup container;
	/**
	 * Guarded by lock; null means the inflater will accept the next ad passed to onLoaded.
	 */
	private NativeAd2 currentAd;
	private Object lock = new Object();
	/**
	 * Filled with the cover and icon views on each inflation so destroy can release them; cleared
	 * at the start of every inflation.
	 */
	private ArrayList<NetImageView>mNativeImages = new ArrayList<NetImageView>();
	private AdViewCallback callback;
	/**
	 * Views looked up by id after the content layout is added; icon and sponsored label are
	 * null-checked before use, the others are not.
	 */
	private class AdViewHolder {
		NetImageView cover;
		NetImageView icon;
		 MediaView mediaView;
		    ImageView image;
		MarketStarView rating;
		Button button;
		TextView title;
		TextView subtitle;
		TextView sponsoredLabel;
	}
	/**
	 * Ad显示回调接口，用于通知广告状态变化
	 */
	public interface AdViewCallback {
		/**
		 * 获取广告布局样式
		 * @return 布局类型：0-普通, 1-大图, 2-智能, 3-透明, 4-可关闭
		 */
		int getLayoutStyle();
		
		/**
		 * 获取媒体宽度比例
		 * @return 宽度占屏幕比例，如0.8表示80%
		 */
		float getMediaWidthRatio();
		
		/**
		 * 广告加载成功后的回调
		 */
		void onAdShown();
		
		/**
		 * 当广告加载失败时的回调
		 */
		void onNoAd();
		
		/**
		 * 当广告被点击时的回调
		 */
		void onAdClicked();
	}
	
	/**
	 * 代理广告监听器，实现AdLoadListener接口，用于处理广告回调
	 * 主要功能：
	 * 1. 处理广告请求、加载成功、点击、错误等事件
	 * 2. 管理广告显示逻辑
	 * 3. 在所有请求失败时加载默认广告
	 * 4. 通知AdViewInflater相应的状态变化
	 */
	public static class ProxyAdListener implements AdLoadListener {
		/**
		 * A soft reference, so the listener does not keep the inflater strongly reachable; once
		 * cleared, onLoaded logs and returns, and onError returns.
		 */
		private SoftReference<AdViewInflater> adViewRef;
		/**
		 * Counts requests in flight: onRequest adds one and onError subtracts one, so the fallback
		 * in onError runs only when the count reaches zero.
		 */
		private AtomicInteger pendingRequests = new AtomicInteger(0);
		public ProxyAdListener(AdViewInflater adViewInflater) {
			this.adViewRef = new SoftReference<AdViewInflater>(adViewInflater);
		}
		@Override
		public void onRequest(String placementId) {
			LogUtil.debug(TAG, pendingRequests.addAndGet(1) + " Request New AD " + placementId
					+ " " + AdUnitIds.getUnitName(placementId) + " mDepend="+adViewRef.get());
		}
		@Override
        public void onLoaded(CachedAd cached) {
			if (cached != null)
			LogUtil.info(TAG, "Ad onLoaded " + cached.placementId + " " + cached.getTitle());
			AdViewInflater adViewInflater = this.adViewRef.get();
			if (adViewInflater == null) {
				LogUtil.error(TAG, "Ad onLoaded adUIProxy is null");
				return;
			}
			// The lock makes the null check and the assignment one step, so when two loads finish
			// together only one becomes currentAd.
			synchronized (adViewInflater.lock) {
				if (adViewInflater.currentAd == null && cached != null) {
					adViewInflater.currentAd = cached;
					// Inflate on the UI thread
					final AdViewInflater inflater = adViewInflater;
					// showAd touches views, so it is posted to the main looper rather than run on
					// the loader's callback thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							inflater.showAd();
						}
					});
					AdEventTracker.trackAdLoaded(cached.placementId);
					// The accepted ad is taken out of the cache so it is not served again.
					AdCacheManager.getInstance().removeAd(cached.placementId);
				} else if (cached != null) {
					LogUtil.info(TAG, "Ad Already inflated, skip this " + cached.placementId);
				}
			}
        }

		@Override
        public void onClicked(String placementId) {
			LogUtil.info(TAG, placementId + " onClicked ");
			AdViewInflater adViewInflater = this.adViewRef.get();
			if (adViewInflater != null && adViewInflater.callback != null) {
				adViewInflater.callback.onAdClicked();
			}
        }

		@Override
        public void onError(String placementId, int errorCode, String errorMessage) {
			LogUtil.error(TAG, pendingRequests.get() + " onError " + placementId + " " + errorCode + " " + errorMessage);
			// 检查视图和回调是否存在
			AdViewInflater adViewInflater = this.adViewRef.get();
			if (adViewInflater == null) {
				return;
			}
			// Example: two requests are counted, the first error leaves 1 and does nothing, and
			// the second error reaches 0 and starts the fallback.
			if (pendingRequests.decrementAndGet() == 0) {
				// Load Default Ad
				int unitPosition = AdUnitIds.getUnitPosition(placementId);
				// The fallback needs a positive position from AdUnitIds; otherwise, or when the
				// pool has no default ad, the callback gets onNoAd.
				if (unitPosition > 0) {
					CachedAd defaultAd = AdLoaderPool.getInstance().getDefaultAd(unitPosition);
					if (defaultAd != null) {
						// Use default ad
						LogUtil.info(TAG, "Loading default ad for " + placementId);
						// The default ad goes through onLoaded like a real one, so it is shown
						// only if no other ad was accepted earlier.
						onLoaded(defaultAd);
						return;
					}
				}
				if (adViewInflater.callback != null) {
					adViewInflater.callback.onNoAd();
				}
			}
		}

	}
	/**
	 * Runs on the main thread; the container is cleared and shown before the lock is taken, and an
	 * ad cleared meanwhile leaves it empty.
	 */
	private void showAd() {
		container.removeAllViews();
		container.setVisibility(View.VISIBLE);
		synchronized (lock) {
			if (currentAd == null) {
				return;
			}
			currentAd.unregisterView(null);
			LogUtil.verbose(TAG, "inflateAdView " + currentAd.getTitle() + " " 
			+ currentAd.getSubtitle());
			if (currentAd.getAdType() == CachedAd.TYPE_NATIVE) {
				inflateNativeAd();
			} else {
				LogUtil.error("AdUIProxy","No found ad inflater");
			}
		}
	}
	
	private void inflateNativeAd() {
		// Drops the previous inflation's views so destroy only handles the current ones.
		mNativeImages.clear();
		String ad_title = currentAd.getTitle();
		String ad_body = currentAd.getSubtitle();
		String ad_call_to_action = currentAd.getAdCallToAction();
		String ad_cover_url = currentAd.getCoverUrl();
		String ad_icon_url = currentAd.getIconUrl();
		double ad_cover_aspect_ratio = currentAd.getAspectRatio();
		double rating = currentAd.getAdStarRating();
		Object mediaContent = currentAd.getMediaContent();
		boolean isDefaultAd = currentAd instanceof DefaultAdData;
		
		LogUtil.debug(TAG, "inflateAdViewAdmob: adType=" + currentAd.getAdType() + 
			", isDefaultAd=" + isDefaultAd + ", hasMedia=" + (mediaContent != null));
			
		// A default ad never uses MediaContent, so media stays null and the cover image path is
		// taken below.
		final MediaContent media = (mediaContent == null || isDefaultAd) ? null
			 : (MediaContent) currentAd.getMediaContent();
		
		// 获取当前样式的布局
		LayoutInflater.from(container.getContext()).inflate(R.layout.ad_layout_native_adview, container);
		
		// Styles 0 to 4 pick their own content layout; any other value, or no callback, falls back
		// to the normal layout.
		View contentView = null;
		if (this.callback != null) {
			if (this.callback.getLayoutStyle() == LAYOUT_NORMAL) {
				contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.ad_content_normal_layout, null);
			} else if (this.callback.getLayoutStyle() == LAYOUT_BIG) {
				contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.ad_content_big_layout, null);
			} else if (this.callback.getLayoutStyle() == LAYOUT_SMART) {
				contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.ad_content_smart_layout, null);
			} else if (this.callback.getLayoutStyle() == LAYOUT_TRANSPARENT) {
				contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.ad_transparent_layout, null);
			} else if (this.callback.getLayoutStyle() == LAYOUT_CLOSEABLE) {
				contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.ad_closeable_layout, null);
			} else {
				contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.ad_content_normal_layout, null);
			}
		} else {
			contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.ad_content_normal_layout, null);
		}
			
		// The wrapper comes from the outer layout inflated into the container just above, and the
		// content layout is added into it.
		NativeAdView adView = container.findViewById(R.id.ad_content_wrapper);
		// 将广告内容添加到 NativeAdView 中
		adView.addView(contentView);
		// 设置 NativeAdView 为可见
		adView.setVisibility(View.VISIBLE);
		final AdViewHolder adViewHolder = new AdViewHolder();
		adViewHolder.title = adView.findViewById(R.id.titleTv);
		adViewHolder.cover = adView.findViewById(R.id.coverIv);
		adViewHolder.subtitle = adView.findViewById(R.id.subtitleTv);
		adViewHolder.icon = adView.findViewById(R.id.iconIv);
		adViewHolder.button = adView.findViewById(R.id.btn);
		adViewHolder.rating = adView.findViewById(R.id.rating);
		adViewHolder.sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
		adViewHolder.mediaView = adView.findViewById(R.id.ads_media_view);
		
		// 设置关闭按钮点击事件
		if(adView.findViewById(R.id.ad_close) != null) {
			// Closing only hides the container; the ad is not destroyed here.
			adView.findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					container.setVisibility(View.GONE);
				}
			});	
		}
		// The media view is set whether or not it will be shown; the branch below hides either it
		// or the cover.
		adView.setMediaView(adViewHolder.mediaView);

			mNativeImages.add(adViewHolder.cover);
			mNativeImages.add(adViewHolder.icon);
		adViewHolder.title.setText(ad_title);
		// Without media the cover image is shown and the media view hidden; with media the
		// reverse.
		if(media == null || isDefaultAd) {
			LogUtil.info(TAG, "Ad media : image " + ad_cover_url + ", isDefaultAd=" + isDefaultAd);
			adViewHolder.mediaView.setVisibility(View.GONE);
			adViewHolder.cover.setVisibility(View.VISIBLE);
			if (isDefaultAd) {
				// 默认广告使用resource图片
				int resourceId = ((DefaultAdData) currentAd).getCoverResId();
				LogUtil.debug(TAG, "\u4f7f\u7528\u9ed8\u8ba4\u5e7f\u544a\u5c01\u9762\u56fe: resourceId=" + resourceId);
				adViewHolder.cover.setDefaultImageResId(resourceId);
				// For a default ad the drawable resource is both the fallback image and the image
				// shown at once.
				adViewHolder.cover.setImageResource(resourceId);
			} else {
				// 正常广告使用网络图片
				LogUtil.debug(TAG, "\u4f7f\u7528\u7f51\u7edc\u5e7f\u544a\u5c01\u9762\u56fe: url=" + ad_cover_url);
				adViewHolder.cover.loadImage(ad_cover_url);
			}
		} else {
			LogUtil.info(TAG, "Ad media : video " + media.hasVideoContent());
			adViewHolder.mediaView.setMediaContent(media);
			adViewHolder.mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
			adViewHolder.cover.setVisibility(View.GONE);
		}
		adViewHolder.subtitle.setText(ad_body);
		
		// 设置广告标签文字
		String sponsoredLabel = currentAd.getSponsoredLabel();
		if (adViewHolder.sponsoredLabel != null && !TextUtils.isEmpty(sponsoredLabel)) {
			adViewHolder.sponsoredLabel.setText(sponsoredLabel);
		}
		
		// 设置广告图标
		if (adViewHolder.icon != null) {
			// An empty icon URL hides the icon only for normal ads; a default ad has an empty URL
			// but a drawable icon, so it stays visible.
			if (TextUtils.isEmpty(ad_icon_url) && !isDefaultAd) {
				adViewHolder.icon.setVisibility(View.GONE);
			} else {
				adViewHolder.icon.setVisibility(View.VISIBLE);
				adViewHolder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
				if (isDefaultAd) {
					// 默认广告使用resource图片
					int resourceId = ((DefaultAdData) currentAd).getIconResId();
					LogUtil.debug(TAG, "\u4f7f\u7528\u9ed8\u8ba4\u5e7f\u544a\u56fe\u6807: resourceId=" + resourceId);
					// Zero is passed as the fallback image id for the default icon, and the
					// drawable is set directly.
					adViewHolder.icon.setDefaultImageResId(0);
					adViewHolder.icon.setImageResource(resourceId);
				} else {
					// 正常广告使用网络图片
					LogUtil.debug(TAG, "\u4f7f\u7528\u7f51\u7edc\u5e7f\u544a\u56fe\u6807: url=" + ad_icon_url);
					adViewHolder.icon.loadImage(ad_icon_url);
				}
			}
		}
		adViewHolder.button.setText(ad_call_to_action);
		// A rating of zero or less leaves the rating view in whatever visibility the layout gives
		// it.
		if (rating > 0) {
			adViewHolder.rating.setVisibility(View.VISIBLE);
			// The star size is a fixed 20 for both width and height.
			int px = 20;
			adViewHolder.rating.setSelDefWidthHeight(px, px);
			adViewHolder.rating.setLevel(rating);
		}
		if (callback != null) {
			float imageWRatio = callback.getMediaWidthRatio();
			// Example: a ratio of 0.9 and a screen width of 1000 give width 900, and an aspect
			// ratio of 1.5 gives height 600; both are truncated to int and applied to the cover
			// and the media view. A zero aspect ratio skips sizing, which also avoids the
			// division.
			if (ad_cover_aspect_ratio != 0) {
				int mediaWidthDp = (int) (imageWRatio * DisplayUtils.getScreenWidth());
				int mediaHeightDp = (int) (mediaWidthDp / ad_cover_aspect_ratio);
				LogUtil.info(TAG, "Ad media : size " + mediaHeightDp + " * " + mediaWidthDp + "(" + ad_cover_aspect_ratio + ")");
				DisplayUtils.setViewSize(adViewHolder.cover, mediaWidthDp, mediaHeightDp);
				DisplayUtils.setViewSize(adViewHolder.mediaView, mediaWidthDp, mediaHeightDp);
			}
		}
		// 检查是否为默认广告，区分不同类型广告的注册流程
		if (isDefaultAd) {
			// A default ad gets store-opening clicks on the button, title, subtitle and cover
			// through its own registerViewForInteraction.
			LogUtil.debug(TAG, "\u4e3a\u9ed8\u8ba4\u5e7f\u544a\u6ce8\u518c\u70b9\u51fb\u4e8b\u4ef6");
			// 创建可点击视图列表
			List<View> clickableViews = new ArrayList<>();
			
			// 添加按钮作为可点击视图
			if (adViewHolder.button != null) {
				clickableViews.add(adViewHolder.button);
				LogUtil.debug(TAG, "\u6dfb\u52a0\u6309\u94ae\u5230\u53ef\u70b9\u51fb\u89c6\u56fe\u5217\u8868");
			}
			
			// 添加标题作为可点击视图
			if (adViewHolder.title != null) {
				clickableViews.add(adViewHolder.title);
				LogUtil.debug(TAG, "\u6dfb\u52a0\u6807\u9898\u5230\u53ef\u70b9\u51fb\u89c6\u56fe\u5217\u8868");
			}
			
			// 添加字幕作为可点击视图
			if (adViewHolder.subtitle != null) {
				clickableViews.add(adViewHolder.subtitle);
				LogUtil.debug(TAG, "\u6dfb\u52a0\u63cf\u8ff0\u5230\u53ef\u70b9\u51fb\u89c6\u56fe\u5217\u8868");
			}
			
			// 添加封面图作为可点击视图
			if (adViewHolder.cover != null) {
				clickableViews.add(adViewHolder.cover);
				LogUtil.debug(TAG, "\u6dfb\u52a0\u5c01\u9762\u56fe\u5230\u53ef\u70b9\u51fb\u89c6\u56fe\u5217\u8868");
			}
			
			// 使用接口方法注册默认广告视图
			currentAd.registerViewForInteraction(adView, adViewHolder.mediaView, adViewHolder.icon, clickableViews);
		} else {
			// 正常广告使用原有流程
			LogUtil.debug(TAG, "正常广告使用AdMob SDK内置的点击事件处理机制");
			// A normal ad has its asset views bound to the NativeAdView first and is then
			// registered with no click list.
			bindNativeViews(adViewHolder, adView);
			currentAd.registerViewForInteraction(adView, adViewHolder.mediaView, adViewHolder.icon, null);
		}
		// Reported only after views are filled and clicks registered.
		if (callback != null) {
			callback.onAdShown();
		}
	}
	
	/**
	 * 绑定原生广告视图
	 * 将广告各个部分的视图绑定到对应的NativeAdView组件
	 * 
	 * @param adViewHolder 包含广告各个子视图的持有者对象
	 * @param adView 已经添加到视图层级中的原生广告视图对象
	 */
	private void bindNativeViews(AdViewHolder adViewHolder, NativeAdView adView) {
		// The subtitle is bound as the body view and the cover as the image view. A null rating or
		// icon view is passed through as is.
		if (adView == null) {
			return;
		}
		adView.setBodyView(adViewHolder.subtitle);
		adView.setIconView(adViewHolder.icon);
		adView.setHeadlineView(adViewHolder.title);
		adView.setImageView(adViewHolder.cover);
		adView.setCallToActionView(adViewHolder.button);
		adView.setStarRatingView(adViewHolder.rating);
	}
	
	/**
	 * 加载广告
	 * 向广告加载池请求指定类型的广告
	 * 
	 * @param position 广告位位置ID
	 * @param container 用于显示广告的容器
	 */
	public void loadAd(int position, ViewGroup container) {
		this.container = container;
		if (container == null) { return; }
		synchronized (lock) {
			// The reset lets the next loaded ad be accepted by onLoaded. An ad shown before is
			// released first.
			if (currentAd != null) {
				currentAd.destroy();
			}
			currentAd = null;
		}
		// A new listener per load starts its request count at zero.
		AdLoaderPool.getInstance().loadAd(position, new ProxyAdListener(this));
	}
	
	/**
	 * 加载广告并使用自定义监听器
	 * 与loadAd类似，但使用提供的监听器而不是内部创建的监听器
	 * 
	 * @param position 广告位位置ID
	 * @param container 用于显示广告的容器
	 * @param proxyAdListener 自定义的广告监听器
	 */
	public void loadAdWithListener(int position, ViewGroup container, ProxyAdListener proxyAdListener) {
		this.container = container;
		if (container == null) { return; }
		synchronized (lock) {
			if (currentAd != null) {
				currentAd.destroy();
			}
			currentAd = null;
		}
		// The caller's listener keeps its own request count across loads, and its soft reference
		// must point to this inflater for ads to show here.
		AdLoaderPool.getInstance().loadAd(position, proxyAdListener);
	}
	
	/**
	 * 销毁广告视图
	 * 释放广告及图片资源
	 */
	public void destroy() {
		// The ad is unregistered against the wrapper view and destroyed, then every cover and icon
		// from the last inflation is destroyed; currentAd is left as is.
		synchronized (lock) {
			if (this.currentAd != null) {
				ViewGroup adView = container.findViewById(R.id.ad_content_wrapper);
				currentAd.unregisterView(adView);
				currentAd.destroy(); // release
			}
			if (mNativeImages != null) {
				for (NetImageView image : mNativeImages) {
					if (image != null) {
						image.destroy();
					}
				}
			}
		}
	}
	
	/**
	 * 设置广告回调
	 * 注册回调接口以接收广告显示和点击事件的通知
	 * 
	 * @param callback 广告回调接口实现
	 */
	public void setCallback(AdViewCallback callback) {
		// May be null; every use in this class checks for null first.
		this.callback = callback;
	}
	
	// ===== 布局样式常量定义 =====
	/** 普通布局样式 */
	public static final int LAYOUT_NORMAL = 0;
	/** 大图布局样式 - 强调媒体内容的大图展示 */
	public static final int LAYOUT_BIG = 1;
	/** 智能布局样式 - 根据内容自适应调整 */
	public static final int LAYOUT_SMART = 2;
	/** 透明布局样式 - 背景透明效果 */
	public static final int LAYOUT_TRANSPARENT = 3;
	/** 可关闭布局样式 - 带有关闭按钮的布局 */
	public static final int LAYOUT_CLOSEABLE = 4;
}

/*
 * Supplies a fixed native ad built from local strings and drawables, which the ad view inflater
 * shows when every ad request has failed. It keeps no network content: the media and both image
 * URLs are empty, so the inflater uses the icon and cover resource ids from the getters instead.
 * Clicks on the registered views, the button and the whole ad view all open a store listing
 * through one shared listener. unregisterView and destroy hold nothing to release.
 */
package com.velmetor.ad.base;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.quaroza.baselib.utils.MarketUtils;
import com.quaroza.baselib.utils.LogUtil;
import com.velmetor.safes.R;

import java.util.List;

/**
 * 默认广告数据实现，用于在广告加载失败时显示默认内容
 * 继承自CachedAd并实现NativeAd2接口，提供完整的广告数据模型
 */
public class DefaultAdData extends CachedAd {
    private static final String TAG = "DefaultAdData";
    
    private String title;
    private String body;
    private String callToAction;
    private int iconResId;
    private int coverResId;
    private double aspectRatio;
    
    /**
     * The native type routes it into the inflater's native path, and the timestamp uses
     * elapsedRealtime, which does not change when the wall clock is set.
     */
    public DefaultAdData(String placementId) {
        this.type = TYPE_NATIVE;
        this.placementId = placementId;
        this.timestamp = SystemClock.elapsedRealtime();
        
        // 默认广告内容
        this.title = "Free Daily Books";
        this.body = "What's New Today? Free Reads Just a Click Away.";
        this.callToAction = "Read More";
        // Both resource ids are read by the inflater through getIconResId and getCoverResId, not
        // through the URL getters.
        this.iconResId = R.drawable.app_icon; // 默认图标资源
        this.coverResId = R.drawable.default_ads_cover; // 默认封面图资源
        // The cover's width / height. For example, 864 wide gives 452 high.
        this.aspectRatio = 1.91;
        
        LogUtil.debug(TAG, "创建默认广告: placementId=" + placementId + ", iconResourceId=" + iconResId + ", coverResourceId=" + coverResId);
    }
    
    /**
     * 获取媒体内容（默认广告不提供）
     * @return null，默认广告始终不提供媒体内容
     */
    @Override
    public Object getMediaContent() {
        LogUtil.debug(TAG, "getMediaContent: 默认广告不提供媒体内容");
        // Null media together with the default-ad check makes the inflater show the cover image
        // and hide the media view.
        return null;
    }
    
    /**
     * 获取广告类型
     * @return 广告类型常量
     */
    @Override
    public int getAdType() {
        return type;
    }
    
    /**
     * 获取广告宽高比
     * @return 广告宽高比
     */
    @Override
    public double getAspectRatio() {
        // The inflater divides the cover width by this to get its height.
        return aspectRatio;
    }
    
    /**
     * 获取广告图标URL
     * @return 广告图标URL
     */
    @Override
    public String getIconUrl() {
        // An empty URL would normally hide the icon, but the inflater keeps it visible for a
        // default ad.
        return ""; // 使用resource图片而不是URL
    }
    
    /**
     * 获取副标题
     * @return 副标题
     */
    @Override
    public String getSubtitle() {
        return body;
    }
    
    /**
     * 获取广告封面图URL
     * @return 广告封面图URL
     */
    @Override
    public String getCoverUrl() {
        return ""; // 使用resource图片而不是URL
    }
    
    /**
     * 获取标题
     * @return 标题
     */
    @Override
    public String getTitle() {
        return title;
    }
    
    /**
     * 获取广告行动呼吁按钮文本
     * @return 行动呼吁按钮文本
     */
    @Override
    public String getAdCallToAction() {
        return callToAction;
    }
    
    /**
     * 获取广告描述
     * @return 描述
     */
    @Override
    public String getDescription() {
        // Description and subtitle both return the same body text.
        return body;
    }

    /**
     * 取消注册广告视图（默认广告不需要处理）
     * @param containerView 广告容器视图
     */
    @Override
    public void unregisterView(View containerView) {
        // 默认广告无需处理
    }
    
    /**
     * 注册广告视图进行交互
     * 为默认广告注册点击事件，跳转到应用商店
     * 
     * @param view 广告容器视图
     * @param mediaView 媒体视图
     * @param headlineView 标题视图
     * @param clickableViews 可点击视图列表
     * @return 注册结果，广告容器视图为null时返回false
     */
    @Override
    public boolean registerViewForInteraction(NativeAdView view, View mediaView, View headlineView, List<View> clickableViews) {
        // Returns true only when the ad view is non-null; with a null view no listener is set.
        LogUtil.debug(TAG, "registerViewForInteraction: view=" + view + ", clickableViews=" + clickableViews);
        
        if (view != null) {
            // 获取上下文用于跳转应用商店
            final Context context = view.getContext();
            
            // 创建统一的点击事件处理器
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.debug(TAG, "默认广告被点击，跳转到应用商店");
                    // Each registered view shares this one listener, which opens the store with
                    // the fixed arguments shown.
                    MarketUtils.openMarket(context, "com.pelvivel.bokn", "pm-ads");
                }
            };
            
            // 为所有传入的可点击视图注册点击事件
            if (clickableViews != null && !clickableViews.isEmpty()) {
                // Null entries are skipped, and a null or empty list still leaves the button and
                // the whole view clickable.
                for (View clickableView : clickableViews) {
                    if (clickableView != null) {
                        LogUtil.debug(TAG, "为可点击视图添加点击监听器: " + clickableView);
                        clickableView.setOnClickListener(clickListener);
                    }
                }
            }
            
            // 同时为默认广告的按钮添加点击事件（确保按钮可点击）
            Button btn = view.findViewById(R.id.btn);
            // The button is looked up by id even if it was already in the list; setting the same
            // listener again does no harm.
            if (btn != null) {
                LogUtil.debug(TAG, "为广告按钮添加点击监听器: " + btn);
                btn.setOnClickListener(clickListener);
            } else {
                LogUtil.error(TAG, "未找到广告按钮，ID: R.id.btn");
            }
            
            // 为整个广告视图也添加点击事件（支持整个广告区域点击）
            LogUtil.debug(TAG, "为整个广告视图添加点击监听器");
            // The whole ad view becomes clickable too, so taps outside the listed views also open
            // the store.
            view.setOnClickListener(clickListener);
            return true;
        }
        
        return false;
    }
    
    /**
     * 获取广告标签文字（默认广告始终显示AD标签）
     * @return 广告标签文字
     */
    @Override
    public String getSponsoredLabel() {
        // Always non-empty, so the inflater always writes it into the sponsored label view when
        // that view exists.
        return "AD";
    }

    @Override
    public double getAdStarRating() {
        // A value above zero, so the inflater shows the rating view and passes this value to
        // setLevel.
        return 9;
    }
    
    /**
     * 获取封面图资源ID
     * @return 封面图资源ID
     */
    public int getCoverResId() {
        // Read by the inflater for both the cover's fallback image and the image it shows.
        return coverResId;
    }
    
    /**
     * 获取图标资源ID
     * @return 图标资源ID
     */
    public int getIconResId() {
        return iconResId;
    }
    
    /**
     * 设置默认图片到ImageView
     * @param imageView 要设置图片的ImageView
     * @param isIcon 是否设置为图标（true）或封面图（false）
     */
    public void setDefaultImage(ImageView imageView, boolean isIcon) {
        // A null view is ignored; the flag chooses the icon drawable when true and the cover
        // drawable otherwise.
        if (imageView != null) {
            if (isIcon) {
                // 设置图标资源
                LogUtil.debug(TAG, "设置默认广告图标: resourceId=" + iconResId);
                imageView.setImageResource(iconResId);
            } else {
                // 设置封面图资源
                LogUtil.debug(TAG, "设置默认广告封面图: resourceId=" + coverResId);
                imageView.setImageResource(coverResId);
            }
        }
    }

    /**
     * 销毁资源（默认广告不需要处理）
     */
    @Override
    public void destroy() {
        // 默认广告无需特殊处理
    }
}

package com.velmetor.ad.base;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

/**
 * 原生广告接口定义
 * 统一封装不同广告平台的原生广告API，提供一致的访问方式
 * 实现支持：Google Admob原生广告
 */
public interface NativeAd2 {
    /**
     * 获取媒体内容
     * 
     * @return 媒体内容对象，类型取决于广告平台
     */
    public Object getMediaContent();
    
    /**
     * 获取广告类型
     * 
     * @return 广告类型
     */
    public int getAdType();
    
    /**
     * 获取广告宽高比
     * 
     * @return 广告宽高比，表示为宽/高的浮点数
     */
    public double getAspectRatio();
    
    /**
     * 获取广告图标URL
     * 
     * @return 图标的网络地址
     */
    public String getIconUrl();
    
    /**
     * 获取广告副标题
     * 
     * @return 副标题文本
     */
    public String getSubtitle();
    
    /**
     * 获取广告封面图URL
     * 
     * @return 封面图的网络地址
     */
    public String getCoverUrl();
    
    /**
     * 获取广告标题
     * 
     * @return 标题文本
     */
    public String getTitle();
    
    /**
     * 获取广告行动呼吁按钮文本
     * 
     * @return 行动呼吁按钮的文本内容
     */
    public String getAdCallToAction();
    
    /**
     * 获取广告评分
     * 
     * @return 广告评分
     */
    public double getAdStarRating();
    
    /**
     * 获取广告位ID
     * 
     * @return 唯一的广告位标识符
     */
    public String getPlacementId();
    
    /**
     * 获取广告描述
     * 详细描述广告内容或产品
     * 
     * @return 广告描述文本
     */
    public String getDescription();
    
    /**
     * 取消注册广告视图
     * 移除广告视图的所有交互监听
     * 
     * @param view 要取消注册的视图
     */
    public void unregisterView(View view);
    
    /**
     * 注册广告视图进行交互
     * 设置广告视图的点击和其他交互事件
     * 
     * @param adView 主广告视图容器
     * @param mediaView 媒体内容视图
     * @param headView 广告头部视图（通常是图标和标题区域）
     * @param clickViews 可点击的子视图列表
     * @return 注册是否成功
     */
    public boolean registerViewForInteraction(NativeAdView adView, View mediaView, View headView, List<View> clickViews);
    
    /**
     * 获取广告标签文字
     * 用于显示在广告上的"广告"标识
     * 
     * @return 广告标签文字
     */
    public String getSponsoredLabel();
    
    /**
     * 销毁广告实例并释放资源
     * 调用此方法后广告实例不可再使用
     */
    public void destroy();
}

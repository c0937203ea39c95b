package com.velmetor.ad.base;

/**
 * 广告加载器基类
 */
public abstract class AdLoader2 {
    
    /**
     * 加载广告
     */
    public abstract void loadAdWithListener(int position, AdLoadListener listener);
    
    /**
     * 是否有可用的广告
     */
    public abstract boolean hasAd(int position);
    
    /**
     * 尝试加载广告
     */
    public abstract boolean loadAdIfAvailable(int position, AdLoadListener listener);
    
    /**
     * 获取广告（由子类实现）
     */
    protected abstract void fetchAd(String unitId, AdLoadListener listener);
}

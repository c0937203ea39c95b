package com.velmetor.ad.base;

/**
 * 广告加载监听器接口
 * 定义广告生命周期各阶段的回调方法
 */
public interface AdLoadListener {
	/**
	 * 广告请求开始时回调
	 * @param placementId 广告位ID
	 */
    void onRequest(String placementId);
    
	/**
	 * 广告加载成功时回调
	 * @param cached 加载成功的广告对象
	 */
    void onLoaded(CachedAd cached);
    
	/**
	 * 广告被点击时回调
	 * @param placementId 广告位ID
	 */
    void onClicked(String placementId);
    
	/**
	 * 广告加载失败时回调
	 * @param placementId 广告位ID
	 * @param errorCode 错误代码
	 * @param errorMessage 错误消息
	 */
	void onError(String placementId, int errorCode, String errorMessage);
}

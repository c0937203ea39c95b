/*
 * Singleton entry point for showing and pre-fetching ads by numbered position. loadAd and
 * preloadAd do nothing until a configured delay since the app's first run has passed, and
 * preloadAd also skips VIP users and users in a trial. Each method runs the registered loaders on
 * a fresh thread that has a Looper. loadAd hands cached ads straight to the caller, while
 * preloadAd requests new ones only when no loader holds a valid ad. The listener map links the two
 * paths, so clicks on preloaded ads reach the caller of loadAd.
 */
package com.velmetor.ad.base;

import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;

import com.base.google.config.RemoteConfigDefaults;
import com.base.network.ImageDisplay;
import com.base.preference.AppPreferences;
import com.quaroza.baselib.utils.LogUtil;
import com.velmetor.ad.admob.AdMobAdLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import vip.VipChecker;

public class AdLoaderPool {
    private static final String TAG = "e";
    public static final int POSITION_1 = 1;
    public static final int POSITION_2 = 2;
    public static final int POSITION_3 = 3;
    public static final int POSITION_4 = 4;
    public static final int POSITION_5 = 5;


    private static AdLoaderPool instance;
    /**
     * Filled once in the constructor with the one AdMob loader; both load paths iterate over it.
     */
    private ArrayList<AdLoader2> loaders = new ArrayList<>();
    /**
     * Keyed by position; it holds the listener that loadAd was last given for that position.
     */
    private Map<Integer, AdLoadListener> listeners = Collections.synchronizedMap(new HashMap<Integer, AdLoadListener>());
    /**
     * Cover URLs already fetched by the image loader, so a preload does not download the same
     * cover twice. A URL is added only after a non-null bitmap arrives, so a failed download is
     * retried on a later preload.
     */
    private Set<String> downloadedImages = Collections.synchronizedSet(new HashSet<String>());
    private AdLoaderPool() {

        loaders.add(new AdMobAdLoader());
        downloadedImages.clear();

    }

    public static AdLoaderPool getInstance() {
        if (instance == null) {
            synchronized (AdLoaderPool.class) {
                instance = new AdLoaderPool();
            }
        }
        return instance;
    }
    /**
     * 加载广告
     *
     * @param position 广告位置 @see AdLoaderPool.POSITION_2
     * @param listener 必须提供
     */
    public void loadAd(final int position, final AdLoadListener listener) {
        // Gate on app age. With a delay of 24 hours the threshold is 24 * 60 * 60 * 1000 =
        // 86,400,000 ms, so no ad is loaded until a full day after the first recorded run.
        if (System.currentTimeMillis() - AppPreferences.FeatureSettings.AppRuntimeInfo.getFirstTime()
                > RemoteConfigDefaults.AdsConfig.getDelayHours() * 60 * 60 * 1000) {
            // Clearing before the put below drops listeners registered for other positions, so
            // preload clicks are forwarded only for the most recent loadAd position.
            listeners.clear();
            LogUtil.i("AdLoaderPool", "Get AD, pos=" + position);

            for (final AdLoader2 loader : loaders) {
                // Each loader runs on its own thread with a Looper, so an SDK call that wants a
                // looper finds one. The SDK answers on the main thread (a cached ad is handed over
                // here at once), so the looper is quit: loop() runs what the call queued here and
                // then the thread ends.
                new Thread("get ad thread") {
                    @Override
                    public void run() {
                        Looper.prepare();
                        loader.loadAdIfAvailable(position, listener);
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                }.start();
            }
            listeners.put(position, listener);
        }else{
            LogUtil.d("AdLoaderPool", " getAd new user pass " + position);
        }
    }

    /**
     * Builds a placeholder ad for the position's primary AdMob unit. For example, position 4 falls
     * through getUnitId's default case and uses the sponsor unit.
     */
    public CachedAd getDefaultAd(int pos) {
        return createDefaultAd(AdUnitIds.getUnitId(pos));
    }

    public CachedAd createDefaultAd(String placementId) {
        LogUtil.v(TAG, "获取默认广告: placementId=" + placementId);
        return new DefaultAdData(placementId);
    }

    public void preloadAd(final int position) {
        // 无广告模式
        if (!VipChecker.isVip() && !AppPreferences.FeatureSettings.VipTrial.isInTrial()) {
            if (System.currentTimeMillis() - AppPreferences.FeatureSettings.AppRuntimeInfo.getFirstTime()
                    > RemoteConfigDefaults.AdsConfig.getDelayHours() * 60 * 60 * 1000) {
                new Thread("preload ad thread") {
                    @Override
                    public void run() {
                        LogUtil.i("AdLoaderPool", "Preload AD, pos=" + position);
                        Looper.prepare();
                        for (final AdLoader2 loader : loaders) {
                            // The first loader holding an unexpired ad for this position ends the
                            // thread before any listener is built or any request is sent.
                            if (loader != null && loader.hasAd(position)) {
                                LogUtil.d("AdLoaderPool", "pos=" + position + " Ad Cache valid : " + loader.getClass().getSimpleName() + " , Cancel Preload");
                                return;
                            }
                        }

                        final AdLoadListener adLoadListener = new AdLoadListener() {
                            @Override
                            public void onRequest(String adTag) {
                                LogUtil.v(TAG, "PreLoad request AD " + adTag + " " + AdUnitIds.getUnitName(adTag));

                            }

                            @Override
                            public void onLoaded(CachedAd ad) {
                                if (ad != null && !TextUtils.isEmpty(ad.placementId)) {
                                    LogUtil.d(TAG, " PreLoad success " + ad.placementId + " " + ad.getTitle());
                                    final String coverUrl = ad.getCoverUrl();
                                    // The image prefetch runs only when the ad has a cover URL
                                    // that is not yet downloaded and remote config enables image
                                    // preloading. The ad itself is already cached by the loader at
                                    // this point.
                                    if (TextUtils.isEmpty(coverUrl) || downloadedImages.contains(coverUrl)) {
                                        return;
                                    }
                                    if (RemoteConfigDefaults.AdsConfig.isPreloadImage()==false)
                                        return;
                                    ImageDisplay.loadImage(coverUrl, new ImageDisplay.ImageCallback() {
                                        @Override
                                        public void onError(Exception e) {
                                            LogUtil.d(TAG, " downloadBitmap onError " + e);
                                        }

                                        @Override
                                        public void onSuccess(Bitmap bitmap) {
                                            if (bitmap != null) {
                                                LogUtil.d(TAG, " downloadBitmap onSuccess " + bitmap.getHeight() + " * " + bitmap.getWidth() + " " + coverUrl);
                                                downloadedImages.add(coverUrl);
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onClicked(String adTag) {
                                LogUtil.d(TAG, " PreLoad onClicked " + adTag);
                                // Preloaded ads have no caller of their own, so a click is passed
                                // to whichever listener loadAd last registered for the same
                                // position, if there is one.
                                AdLoadListener listener = listeners.get(position);
                                if (listener != null) {
                                    listener.onClicked(adTag);
                                }
                            }

                            @Override
                            public void onError(String adTag, int errorCode, String errorMessage) {

                                // Failures are only logged; nothing is retried until the next
                                // preloadAd call.
                                LogUtil.w(TAG, " PreLoad onError " + adTag + " # "
                                        + errorCode + " " + errorMessage);

                            }
                        };
                        // Uses loadAdWithListener, which ignores the cache. The hasAd check above
                        // is what prevents redundant requests. As in loadAd, the looper runs what
                        // the requests queued here and then the thread ends.
                        for (final AdLoader2 loader : loaders) {
                            if (loader != null) {
                                loader.loadAdWithListener(position, adLoadListener);
                            }
                        }
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                }.start();
            }else {
                LogUtil.d("AdLoaderPool", " prepareAd new user pass " + position);
            }
        }
    }

}

/*
 * Adapts a loaded AdMob NativeAd to the CachedAd/NativeAd2 interface read by the ad views.
 * AdMobAdLoader fills nativeAd, placementId and timestamp after construction, and each getter
 * copes with nativeAd still being null. Text getters return "" when there is no ad, while the URL
 * getters can also return null when the ad lacks that image.
 */
package com.velmetor.ad.admob;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velmetor.ad.base.CachedAd;
import com.velmetor.utils.AnalyticsHelper;

import java.util.List;

public class AdMobNativeAd extends CachedAd {

    public NativeAd nativeAd;

    {
        // Every instance reports TYPE_NATIVE, which getAdType returns and toString prints.
        type = TYPE_NATIVE;
    }

    @Override
    public Object getMediaContent() {
        if (nativeAd == null)
            return null;
        return nativeAd.getMediaContent();
    }

    @Override
    public int getAdType() {
        return type;
    }

    /**
     * 获取图片比例
     */
    @Override
    public double getAspectRatio() {
        // Zero means no usable ratio. Missing media, an SDK exception and a reported 0 all fall
        // back to 1.77, roughly 16:9.
        double aspectRatio = 0;
        try {
            if (nativeAd != null && nativeAd.getMediaContent() != null) {
                aspectRatio = nativeAd.getMediaContent().getAspectRatio();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (aspectRatio == 0) {
            aspectRatio = 1.77;
        }
        return aspectRatio;
    }

    @Override
    public String getIconUrl() {
        if (nativeAd == null) {
            return "";
        }
        String icon = null;
        NativeAd.Image image = nativeAd.getIcon();
        // An ad without an icon or icon URI yields null here, unlike the "" returned when nativeAd
        // itself is missing.
        if (image != null && image.getUri() != null) {
            icon = image.getUri().toString();
        }
        return icon;
    }

    @Override
    public void destroy() {
        if (nativeAd != null)
            nativeAd.destroy();
    }

    @Override
    public String getSubtitle() {
        if (nativeAd == null) {
            return "";
        }
        // String.valueOf turns a null body into the text "null" rather than an empty string.
        // getTitle and getAdCallToAction behave the same way.
        return String.valueOf(nativeAd.getBody());
    }

    @Override
    public String getCoverUrl() {
        if (nativeAd == null) {
            return "";
        }
        String coverUrl = null;
        List<NativeAd.Image> mediaImages = nativeAd.getImages();
        // Only the first image is used as the cover. An empty list or an image without a URI
        // yields null.
        if (mediaImages != null && mediaImages.size() > 0 && mediaImages.get(0) != null) {
            NativeAd.Image image = mediaImages.get(0);
            if (image.getUri() != null) {
                coverUrl = image.getUri().toString();
            }
        }
        return coverUrl;
    }

    @Override
    public String getSponsoredLabel() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getTitle() {
        if (nativeAd == null) {
            return "";
        }
        return String.valueOf(nativeAd.getHeadline());
    }

    @Override
    public String getAdCallToAction() {
        if (nativeAd == null) {
            return "";
        }
        return String.valueOf(nativeAd.getCallToAction());
    }

    @Override
    public double getAdStarRating() {
        if (nativeAd == null || nativeAd.getStarRating() == null) {
            return 0.0D;
        }
        // getStarRating returns a Double. The null check above keeps this unboxing from throwing,
        // so an ad without a rating reports 0.0.
        return nativeAd.getStarRating();
    }

    @Override
    public void unregisterView(View view) {

    }

    @Override
    public boolean registerViewForInteraction(NativeAdView nativeAdView, View mediaView, View iconView, List<View> clickableViews) {
        // Binding is done only through NativeAdView.setNativeAd. The result is true even when
        // binding throws, because the exception is recorded to analytics and Crashlytics instead
        // of being propagated.
        try {
            if (nativeAd != null) {
                if (nativeAdView != null) {
                    nativeAdView.setNativeAd(nativeAd);
                }
            }
        } catch (Exception ex) {
            AnalyticsHelper.getInstance().recordEvent("adView", nativeAdView.toString(), NativeAdView.class.getCanonicalName());
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return true;
    }
}

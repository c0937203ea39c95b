// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), written for this project.
// It is not the vendor's code.
package com.google.android.gms.ads.nativead;

import android.net.Uri;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded native ad: text assets, media and response information. It has no icon, no images and
 * no star rating.
 */
public class NativeAd {

    private final String headline;
    private final String body;
    private final String callToAction;
    private final MediaContent mediaContent;
    private final ResponseInfo responseInfo;

    public NativeAd(String headline, String body, String callToAction, MediaContent mediaContent,
            ResponseInfo responseInfo) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.mediaContent = mediaContent;
        this.responseInfo = responseInfo;
    }

    /** The headline. */
    public String getHeadline() {
        return headline;
    }

    /** The body text. */
    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return null;
    }

    public List<Image> getImages() {
        return new ArrayList<>();
    }

    public Double getStarRating() {
        return null;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    /** Information about the response that delivered this ad. */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /** Nothing is held, so there is nothing to release. */
    public void destroy() {
    }

    /** An image asset of a native ad. */
    public abstract static class Image {

        public abstract Uri getUri();
    }

    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd ad);
    }
}

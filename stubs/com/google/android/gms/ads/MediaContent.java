// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), written for this project.
// It is not the vendor's code.
package com.google.android.gms.ads;

/**
 * The media (image or video) of a native ad.
 */
public class MediaContent {

    private final float aspectRatio;
    private final boolean video;

    /** aspectRatio is width / height, or 0 when it is not known. */
    public MediaContent(float aspectRatio, boolean video) {
        this.aspectRatio = aspectRatio;
        this.video = video;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /** Whether the media is a video. */
    public boolean hasVideoContent() {
        return video;
    }
}

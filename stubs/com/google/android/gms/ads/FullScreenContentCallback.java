// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), written for this project.
// It is not the vendor's code.
package com.google.android.gms.ads;

/**
 * Callbacks for a full-screen ad being shown. Every method does nothing by default.
 */
public abstract class FullScreenContentCallback {

    /** Called when the ad has been shown. */
    public void onAdShowedFullScreenContent() {
    }

    /** Called when the ad has been dismissed. */
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}

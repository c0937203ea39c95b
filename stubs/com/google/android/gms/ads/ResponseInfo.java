// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), written for this project.
// It is not the vendor's code.
package com.google.android.gms.ads;

/**
 * Information about the response that delivered an ad.
 */
public class ResponseInfo {

    private final String source;

    public ResponseInfo(String source) {
        this.source = source;
    }

    /** The name of the source that served the ad. */
    public String getMediationAdapterClassName() {
        return source;
    }
}

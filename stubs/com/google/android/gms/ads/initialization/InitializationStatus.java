// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), written for this project.
// It is not the vendor's code.
package com.google.android.gms.ads.initialization;

/**
 * The result given to an OnInitializationCompleteListener.
 */
public class InitializationStatus {

    public InitializationStatus() {
    }
}

// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), written for this project.
// It is not the vendor's code.
package com.google.android.gms.ads.nativead;

/**
 * Options for loading native ads. They have no effect here.
 */
public class NativeAdOptions {

    private final int option;

    private NativeAdOptions(int option) {
        this.option = option;
    }

    public static class Builder {

        private int option;

        public Builder() {
        }

        /** Sets an int option of the request (its meaning is not used here). */
        public Builder c(int option) {
            this.option = option;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(option);
        }
    }
}

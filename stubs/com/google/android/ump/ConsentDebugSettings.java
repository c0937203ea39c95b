// Stand-in for the Google User Messaging Platform SDK (com.google.android.ump), written for this
// project. It is not the vendor's code.
package com.google.android.ump;

import android.content.Context;

/**
 * Debug settings for a consent request. None are used here.
 */
public class ConsentDebugSettings {

    private ConsentDebugSettings() {
    }

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}

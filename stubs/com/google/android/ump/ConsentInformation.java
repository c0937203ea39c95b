// Stand-in for the Google User Messaging Platform SDK (com.google.android.ump), written for this
// project. It is not the vendor's code.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The consent state of this process. Requests always succeed and ads may always be requested.
 */
public class ConsentInformation {

    ConsentInformation() {
    }

    /**
     * The consent information is always up to date: calls the success listener, later on the main
     * thread.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            final OnConsentInfoUpdateSuccessListener successListener,
            OnConsentInfoUpdateFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                successListener.onConsentInfoUpdateSuccess();
            }
        });
    }

    /** Resets the consent state; there is none to reset. */
    public void reset() {
    }

    /** Whether ads may be requested. */
    public boolean f() {
        return true;
    }

    public interface OnConsentInfoUpdateSuccessListener {

        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {

        void onConsentInfoUpdateFailure(FormError error);
    }
}

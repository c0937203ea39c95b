// Stand-in for the Google User Messaging Platform SDK (com.google.android.ump), written for this
// project. It is not the vendor's code.
package com.google.android.ump;

/**
 * A consent form. Only its dismissal listener is used.
 */
public interface ConsentForm {

    interface OnConsentFormDismissedListener {

        /** error is null when the form was dismissed, or was not needed, without an error. */
        void onConsentFormDismissed(FormError error);
    }
}

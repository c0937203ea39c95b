// Stand-in for Google Play services (com.google.android.gms.common), written for this project.
// It is not the vendor's code.
package com.google.android.gms.common;

/**
 * Thrown when Google Play services is not available on the device.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}

// Stand-in for Google Play services (com.google.android.gms.common), written for this project.
// It is not the vendor's code.
package com.google.android.gms.common;

/**
 * Thrown when Google Play services is present but must be updated or enabled by the user.
 */
public class GooglePlayServicesRepairableException extends Exception {
}

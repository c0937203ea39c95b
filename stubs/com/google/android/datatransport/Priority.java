// Stand-in for the Google Android data transport library (com.google.android.datatransport),
// written for this project. It is not the vendor's code.
package com.google.android.datatransport;

/**
 * How urgently an event should be sent.
 */
public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}

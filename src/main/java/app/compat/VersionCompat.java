/*
 * Holds an empty static method that carries a d1_2 annotation.
 */
package app.compat;

import kotlin.d1_2;

public final class VersionCompat {

    @d1_2(version = "1.6")
    public static void markerMethod() {

    }
}

/*
 * Holds a single string constant, LIBRARY_NAME, and has no behavior.
 */
package syteria;

import androidx.annotation.NonNull;

public final class SyteRiaInfo {

    @NonNull
    public static final String LIBRARY_NAME = "fire-core-ktx";
}

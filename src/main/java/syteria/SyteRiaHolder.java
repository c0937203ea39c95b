/*
 * An empty singleton, with a private constructor and one shared INSTANCE, but no state or
 * behavior.
 */
package syteria;

import androidx.annotation.NonNull;

public final class SyteRiaHolder {

    @NonNull
    public static final SyteRiaHolder INSTANCE = new SyteRiaHolder();

    private SyteRiaHolder() {
    }
}

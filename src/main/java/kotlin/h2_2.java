/*
 * Singleton: the private constructor leaves static field a as the sole instance.
 */
package kotlin;

import androidx.annotation.NonNull;

public final class h2_2 {
    @NonNull
    public static final h2_2 a = new h2_2();

    private h2_2() { }
}

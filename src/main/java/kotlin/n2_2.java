/*
 * Singleton exposed as static field a whose toString always returns "kotlin.Unit".
 */
package kotlin;

import androidx.annotation.NonNull;

public final class n2_2 {
    @NonNull
    public static final n2_2 a = new n2_2();

    private n2_2() { }

    @Override
    @NonNull
    public String toString() {
        return "kotlin.Unit";
    }
}

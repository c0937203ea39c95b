/*
 * Non-instantiable subclass of e0_2 whose static a forwards block to d0_2.a.
 */
package kotlin;

import androidx.annotation.NonNull;

public final class c0_2 extends e0_2 {

    private c0_2() {}

    @NonNull
    public static b0_2 a(@NonNull f2.a_2 block) {
        return d0_2.a(block);
    }
}

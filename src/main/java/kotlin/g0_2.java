/*
 * Runtime-visible class annotation whose short-named elements each carry an e2.h_2 annotation
 * repeating the element's name. The nested a_2 holds three empty static methods annotated with k_2
 * or d1_2.
 */
package kotlin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@x1.e_2(x1.a_2.RUNTIME)
@x1.f_2(allowedTargets = x1.b_2.CLASS)
@d1_2(version = "1.3")
public @interface g0_2 {

    @e2.h_2(name = "bv")
    int[] bv() default {1, 0, 3};

    @e2.h_2(name = "d1")
    String[] d1() default {};

    @e2.h_2(name = "d2")
    String[] d2() default {};

    @e2.h_2(name = "k")
    int k() default 1;

    @e2.h_2(name = "mv")
    int[] mv() default {};

    @e2.h_2(name = "pn")
    String pn() default "";

    @e2.h_2(name = "xi")
    int xi() default 0;

    @e2.h_2(name = "xs")
    String xs() default "";

    final class a_2 {

        @k_2(
                message = "Bytecode version had no significant use in Kotlin metadata and it will be removed in a future version.",
                level = m_2.WARNING
        )
        public static void a() { }

        @d1_2(version = "1.2")
        public static void b() { }

        @d1_2(version = "1.1")
        public static void c() { }
    }
}

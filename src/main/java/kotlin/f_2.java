/*
 * Runtime annotation with an int count element; the empty @Target bars its direct use on Java
 * declarations.
 */
package kotlin;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
@x1.c_2
@x1.f_2(allowedTargets = x1.b_2.TYPE)
@d1_2(version = "1.7")
public @interface f_2 {
    int count();
}

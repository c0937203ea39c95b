/*
 * Class-only annotation kept in class files but not at runtime, whose markerClass element must
 * name an annotation type.
 */
package kotlin;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
@x1.e_2(x1.a_2.BINARY)
@x1.f_2(allowedTargets = {x1.b_2.CLASS})
@d1_2(version = "1.8")
@s_2
public @interface h1_2 {
    Class<? extends Annotation> markerClass();
}

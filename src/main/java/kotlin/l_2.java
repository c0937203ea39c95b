/*
 * Runtime-retained, documented annotation for types, methods, constructors and annotation types.
 * Its three optional String elements, warningSince, errorSince and hiddenSince, each default to an
 * empty string. Its x1.f_2 allowedTargets list matches that of k_2.
 */
package kotlin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@d1_2(version = "1.4")
@x1.f_2(allowedTargets = {
        x1.b_2.CLASS,
        x1.b_2.FUNCTION,
        x1.b_2.PROPERTY,
        x1.b_2.ANNOTATION_CLASS,
        x1.b_2.CONSTRUCTOR,
        x1.b_2.PROPERTY_SETTER,
        x1.b_2.PROPERTY_GETTER,
        x1.b_2.TYPEALIAS })

@x1.c_2
@Target({ ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.ANNOTATION_TYPE })
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface l_2 {
    String warningSince() default "";

    String errorSince() default "";

    String hiddenSince() default "";
}

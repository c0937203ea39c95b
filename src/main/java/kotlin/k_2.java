/*
 * Runtime-retained, documented annotation for types, methods, constructors and annotation types.
 * It takes a required message plus replaceWith and level elements.
 */
package kotlin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@x1.c_2
@x1.f_2(allowedTargets = {
        x1.b_2.CLASS,
        x1.b_2.FUNCTION,
        x1.b_2.PROPERTY,
        x1.b_2.ANNOTATION_CLASS,
        x1.b_2.CONSTRUCTOR,
        x1.b_2.PROPERTY_SETTER,
        x1.b_2.PROPERTY_GETTER,
        x1.b_2.TYPEALIAS })

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.ANNOTATION_TYPE })
public @interface k_2 {
    String message();

    // An omitted replaceWith is a y0_2 with an empty expression and no imports, and an omitted
    // level is m_2.WARNING.
    y0_2 replaceWith() default @y0_2(expression = "", imports = {});

    m_2 level() default m_2.WARNING;
}

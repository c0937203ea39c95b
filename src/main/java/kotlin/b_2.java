/*
 * Element-less annotation for methods and parameters, kept in class files but not visible to
 * reflection at runtime.
 */
package kotlin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER})
@x1.e_2(x1.a_2.BINARY)
@x1.f_2(allowedTargets = {x1.b_2.VALUE_PARAMETER, x1.b_2.FUNCTION, x1.b_2.PROPERTY})
@b2.d_2
@d1_2(version = "1.3")
public @interface b_2 {
}

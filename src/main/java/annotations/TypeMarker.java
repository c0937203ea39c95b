package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Can apply to method, ctor, and type
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({
        // CLASS retention keeps this in the class file but hides it from runtime reflection.
        ElementType.METHOD,
        ElementType.CONSTRUCTOR,
        ElementType.TYPE,
})
public @interface TypeMarker {
}

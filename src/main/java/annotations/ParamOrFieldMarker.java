package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Can apply to parameter and field
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({
        // Targets only parameters and fields; CLASS retention keeps it out of runtime reflection.
        ElementType.PARAMETER,
        ElementType.FIELD,
})
public @interface ParamOrFieldMarker {
}

package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Parameters only; CLASS retention hides it from reflection at run time.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({
        ElementType.PARAMETER,
})
public @interface ParamMarker {
}

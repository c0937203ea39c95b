package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * CLASS retention: stored in bytecode, not readable through reflection at run time.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({
        ElementType.PARAMETER,
})
public @interface NamedParam {
	// Required and has no default, so every use must supply the name.
	String value();
}

package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stored in class files only, not visible through reflection at run time.
 */
@Retention(RetentionPolicy.CLASS)
@Target({
        ElementType.METHOD,
})
public @interface MethodName {
	// Defaults to the empty string when no name is given.
	String value() default "";
}

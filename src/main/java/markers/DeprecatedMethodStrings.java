package markers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A deprecated method annotation that contains an array of strings.
 */
@Deprecated
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface DeprecatedMethodStrings {
	// Required string array; no default, so every use must list values.
	String[] value();
}

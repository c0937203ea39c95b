package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Documented
@Target({
        ElementType.METHOD,
        ElementType.CONSTRUCTOR,
})
public @interface Replacement {
	// Required; only the replacement text has no default.
	String replacement();

	String[] imports() default {};

	String[] staticImports() default {};
}

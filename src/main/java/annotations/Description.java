package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({
		ElementType.METHOD,
		ElementType.CONSTRUCTOR,
})
public @interface Description {
	// Required value with no default; every use must supply text.
	String value();
}

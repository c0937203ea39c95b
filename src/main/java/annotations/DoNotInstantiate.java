package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Can apply to class, abstract class, interface
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({
		// RUNTIME retention with @Inherited: subclasses report it too, but only for class
		// annotations, not interfaces.
		ElementType.TYPE,
		ElementType.ANNOTATION_TYPE,
})
public @interface DoNotInstantiate {
	// Message used when no value is given at the use site.
	String value() default "Create a real instance instead";
}

package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.lang.model.element.Modifier;

/**
 * A meta-annotation used to describe the requirements of modifiers of another annotation.
 *
 * @see ModifierRule
 */
@Documented
@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface ModifierAnnotationAlt {

	// Preferred modifier list; empty by default, which sets no requirement here.
	ModifierKind[] modifier() default {};

	/**
	 * @deprecated Use {@code #modifier()}
	 */
	@Deprecated
	Modifier[] value() default {};
}

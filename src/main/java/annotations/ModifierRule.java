package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A method annotation whose use is described, through {@link ModifierAnnotation}, with the
 * modifiers public, private, static and final.
 *
 * @see ModifierAnnotation
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@ModifierAnnotation(modifier = {ModifierKind.PUBLIC, ModifierKind.PRIVATE, ModifierKind.STATIC, ModifierKind.FINAL})
@Target({ElementType.METHOD})
public @interface ModifierRule {
}

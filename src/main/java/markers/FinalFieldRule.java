package markers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import annotations.ModifierAnnotation;
import annotations.ModifierKind;

/**
 * Apply on field. Always use the same instance of the object assigned to the field and
 * do not reassign the field to another value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({
        // Fields only; RUNTIME retention keeps it visible through reflection.
        ElementType.FIELD,
})
@ModifierAnnotation(modifier = ModifierKind.FINAL)
public @interface FinalFieldRule {
}

package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * fields, parameters and local variables you want to make sure to never reassign to a new data
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({
        // Annotations on local variables are never stored in class files, whatever the retention.
        ElementType.FIELD,
        ElementType.PARAMETER,
        ElementType.LOCAL_VARIABLE,
})
@ModifierAnnotation(modifier = ModifierKind.FINAL)
public @interface FinalFieldMarker {
}

package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Package annotations are placed in package-info.java; CLASS retention applies.
 */
@Retention(RetentionPolicy.CLASS)
@Target({
        ElementType.PACKAGE,
})
public @interface PackageMarker {
}

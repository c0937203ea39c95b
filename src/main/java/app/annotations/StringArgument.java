/*
 * Runtime-retained, documented method annotation carrying one String value, readable by reflection
 * and marked with ClassVersion.
 */
package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import meta.ClassVersion;

@ClassVersion
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface StringArgument {

    String value();
}

package v3;

/**
 * The annotated field, parameter or return value is never null.
 */
public @interface NonNull2 {
}

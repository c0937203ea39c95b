package v3;

/**
 * The annotated field or method never holds or returns null.
 */
public @interface l_2 {
}

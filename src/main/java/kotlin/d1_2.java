package kotlin;

/**
 * Names the version since which the annotated element is available.
 */
public @interface d1_2 {
    String version();
}

package kotlin;

public final class h2_2 {
    /**
     * Single shared instance; the private constructor prevents any other.
     */
    @v3.l_2
    public static final h2_2 a = new h2_2();

    private h2_2() { }
}

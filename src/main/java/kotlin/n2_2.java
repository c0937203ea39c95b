package kotlin;

public final class n2_2 {
    /**
     * Sole instance; the private constructor stops others, and toString is fixed.
     */
    @v3.l_2
    public static final n2_2 a = new n2_2();

    private n2_2() { }

    @Override
    @v3.l_2
    public String toString() {
        return "kotlin.Unit";
    }
}

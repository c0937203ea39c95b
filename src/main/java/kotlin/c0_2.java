package kotlin;

public final class c0_2 extends e0_2 {

    private c0_2() {}

    /**
     * Delegates straight to d0_2.a with the same block.
     */
    @v3.l_2
    public static b0_2 a(@v3.l_2 f2.a_2 block) {
        return d0_2.a(block);
    }
}

/*
 * Static bit helpers for byte, short, int and long: set-bit count, highest and lowest one bit,
 * leading and trailing zero counts, and left and right rotation. The int and long forms call the
 * matching Integer or Long method. The byte and short forms widen to int and mask or pad the value
 * so sign extension cannot skew the answer. Many results pass through z1_2.j, v1_2.j, d2_2.j or
 * j2_2.j before return.
 */
package kotlin;

public final class i2_2 {

    @d1_2(version = "1.5")
    @kotlin.internal.f_2
    @r2_2(markerClass = {t_2.class, r_2.class})
    private static final int e(byte x) {
        // Masking with 0xFF turns a negative byte such as -1 into 255 rather than the
        // sign-extended int -1, so the widening's sign bits never reach the count.
        return Integer.bitCount(z1_2.j(x & 0xFF));
    }

    @d1_2(version = "1.5")
    @kotlin.internal.f_2
    @r2_2(markerClass = {t_2.class, r_2.class})
    private static final int g(int x) {
        return Integer.bitCount(x);
    }

    @d1_2(version = "1.5")
    @kotlin.internal.f_2
    @r2_2(markerClass = {t_2.class, r_2.class})
    private static final int f(long x) {
        return Long.bitCount(x);
    }

    @d1_2(version = "1.5")
    @kotlin.internal.f_2
    @r2_2(markerClass = {t_2.class, r_2.class})
    private static final int h(short x) {
        return Integer.bitCount(z1_2.j(x & 0xFFFF));
    }

    @d1_2(version = "1.5")
    @kotlin.internal.f_2
    @r2_2(markerClass = {t_2.class, r_2.class})
    private static final byte u(byte x) {
        // Example: byte 0x90 (-112) masks to 144, whose highest one bit is 128; the cast back to
        // byte gives -128.
        return v1_2.j((byte)Integer.highestOneBit(x & 0xFF));
    }

    @d1_2(version = "1.5")
    @kotlin.internal.f_2
    @r2_2(markerClass = {t_2.class, r_2.class})
    private static final int w(int x) {
        return z1_2.j(Integer.highestOneBit(x));
    }

    @d1_2(version = "1.5")
    @kotlin.internal.f_2
    @r2_2(markerClass = {t_2.class, r_2.class})
    private static final long v(long x) {
        return d2_2.j(Long.highestOneBit(x));
    }

    @d1_2(version = "1.5")
    @kotlin.internal.f_2
    @r2_2(markerClass = {t_2.class, r_2.class})
    private static final short x(short x) {
        // Example: short -1 masks to 0xFFFF, whose highest one bit is 0x8000, and the short cast
        // turns that into -32768.
        return j2_2.j((short)Integer.highestOneBit(x & 0xFFFF));
    }

    @d1_2(version = "1.5")
    @kotlin.internal.f_2
    @r2_2(markerClass = {t_2.class, r_2.class})
    private static final int a(byte x) {
        // The masked byte sits in the low 8 bits, so the top 24 bits always count as zeros and are
        // subtracted. Example: 1 gives 31 - 24 = 7, 0 gives 8, and -1 (255) gives 0.
        return Integer.numberOfLeadingZeros(x & 0xFF) - 24;
    }

    @d1_2(version = "1.5")
    @kotlin.internal.f_2
    @r2_2(markerClass = {t_2.class, r_2.class})
    private static final int c(int x) {
        return Integer.numberOfLeadingZeros(x);
    }

    @d1_2(version = "1.5")
    @kotlin.internal.f_2
    @r2_2(markerClass = {t_2.class, r_2.class})
    private static final int b(long x) {
        return Long.numberOfLeadingZeros(x);
    }

    @d1_2(version = "1.5")
    @kotlin.internal.f_2
    @r2_2(markerClass = {t_2.class, r_2.class})
    private static final int d(short x) {
        return Integer.numberOfLeadingZeros(x & 0xFFFF) - 16;
    }

    @d1_2(version = "1.5")
    @kotlin.internal.f_2
    @r2_2(markerClass = {t_2.class, r_2.class})
    private static final byte y(byte x) {
        return v1_2.j((byte)Integer.lowestOneBit(x & 0xFF));
    }

    @d1_2(version = "1.5")
    @kotlin.internal.f_2
    @r2_2(markerClass = {t_2.class, r_2.class})
    private static final int A(int x) {
        return z1_2.j(Integer.lowestOneBit(x));
    }

    @d1_2(version = "1.5")
    @kotlin.internal.f_2
    @r2_2(markerClass = {t_2.class, r_2.class})
    private static final long z(long x) {
        return d2_2.j(Long.lowestOneBit(x));
    }

    @d1_2(version = "1.5")
    @kotlin.internal.f_2
    @r2_2(markerClass = {t_2.class, r_2.class})
    private static final short B(short x) {
        return j2_2.j((short)Integer.lowestOneBit(x & 0xFFFF));
    }

    @d1_2(version = "1.6")
    @kotlin.internal.f_2
    @r2_2(markerClass = {r_2.class, t_2.class})
    private static final byte n(byte x, int bitCount) {
        // Byte and short rotations go through n0_2 because Integer.rotateLeft rotates across all
        // 32 bits and would move a widened byte's bits into its upper 24.
        return v1_2.j(n0_2.Z0(x, bitCount));
    }

    @d1_2(version = "1.6")
    @kotlin.internal.f_2
    @r2_2(markerClass = {r_2.class, t_2.class})
    private static final int o(int x, int bitCount) {
        // Integer.rotateLeft uses only the low 5 bits of bitCount, so 33 acts as 1 and a negative
        // count rotates right. Example: 0x80000001 rotated left by 1 gives 0x00000003.
        return z1_2.j(Integer.rotateLeft(x, bitCount));
    }

    @d1_2(version = "1.6")
    @kotlin.internal.f_2
    @r2_2(markerClass = {r_2.class, t_2.class})
    private static final long m(long x, int bitCount) {
        return d2_2.j(Long.rotateLeft(x, bitCount));
    }

    @d1_2(version = "1.6")
    @kotlin.internal.f_2
    @r2_2(markerClass = {r_2.class, t_2.class})
    private static final short p(short x, int bitCount) {
        return j2_2.j(n0_2.a1(x, bitCount));
    }

    @d1_2(version = "1.6")
    @kotlin.internal.f_2
    @r2_2(markerClass = {r_2.class, t_2.class})
    private static final byte r(byte x, int bitCount) {
        return v1_2.j(n0_2.b1(x, bitCount));
    }

    @d1_2(version = "1.6")
    @kotlin.internal.f_2
    @r2_2(markerClass = {r_2.class, t_2.class})
    private static final int s(int x, int bitCount) {
        return z1_2.j(Integer.rotateRight(x, bitCount));
    }

    @d1_2(version = "1.6")
    @kotlin.internal.f_2
    @r2_2(markerClass = {r_2.class, t_2.class})
    private static final long q(long x, int bitCount) {
        return d2_2.j(Long.rotateRight(x, bitCount));
    }

    @d1_2(version = "1.6")
    @kotlin.internal.f_2
    @r2_2(markerClass = {r_2.class, t_2.class})
    private static final short t(short x, int bitCount) {
        return j2_2.j(n0_2.c1(x, bitCount));
    }

    @d1_2(version = "1.5")
    @kotlin.internal.f_2
    @r2_2(markerClass = {t_2.class, r_2.class})
    private static final int i(byte x) {
        // ORing in bit 8 caps the result at 8, so byte 0 yields 8 instead of 32. The sign bits of
        // a negative byte lie above its lowest set bit, so -128 still gives 7.
        return Integer.numberOfTrailingZeros(x | 0x100);
    }

    @d1_2(version = "1.5")
    @kotlin.internal.f_2
    @r2_2(markerClass = {t_2.class, r_2.class})
    private static final int k(int x) {
        // Zero has no set bit, so this returns 32; the long form returns 64.
        return Integer.numberOfTrailingZeros(x);
    }

    @d1_2(version = "1.5")
    @kotlin.internal.f_2
    @r2_2(markerClass = {t_2.class, r_2.class})
    private static final int j(long x) {
        return Long.numberOfTrailingZeros(x);
    }

    @d1_2(version = "1.5")
    @kotlin.internal.f_2
    @r2_2(markerClass = {t_2.class, r_2.class})
    private static final int l(short x) {
        // Bit 16 caps the result at 16 for short 0, as 0x100 does for bytes.
        return Integer.numberOfTrailingZeros(x | 0x10000);
    }
}

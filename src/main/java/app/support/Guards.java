/*
 * Holds two private static methods, each of which throws UnsupportedOperationException with the
 * same message whenever called.
 */
package app.support;

public final class Guards {

    private static final void blockCallA(Object parameter) {
        throw new UnsupportedOperationException("This function can only be used privately");
    }

    private static final void blockCallB(Object parameter) {
        throw new UnsupportedOperationException("This function can only be used privately");
    }
}

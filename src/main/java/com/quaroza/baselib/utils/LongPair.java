/*
 * Mutable holder for two long values, with public fields and no behavior.
 */
package com.quaroza.baselib.utils;

public class LongPair {
    public long first;
    public long second;
}

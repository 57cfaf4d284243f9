/*
 * Static helpers for writing equals and hashCode with values that may be null.
 */
package app.core.base.main.shared.util;

import java.util.Arrays;

public final class ValueUtils {

    private ValueUtils() {
    }

    /** Null-safe equality: two nulls are equal, a null and a value are not. */
    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The hash of the values in order; nulls count as 0. */
    public static int hash(Object... values) {
        // Gives the same number as List.hashCode over those values; an empty call gives 1.
        return Arrays.hashCode(values);
    }
}

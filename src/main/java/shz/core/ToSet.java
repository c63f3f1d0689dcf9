/*
 * Builds a mutable HashSet from varargs, dropping duplicate values.
 */
package shz.core;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 收集为Set
 */
public final class ToSet {

    @SafeVarargs
    public static <T> Set<T> asSet(T... values) {
        return new HashSet<>(Arrays.asList(values));
    }

}

/*
 * Collects a stream into an ArrayList given its capacity up front.
 */
package shz.core;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 收集为List
 */
public final class ToList {

    /**
     * 收集为预设容量的List
     */
    public static <T> List<T> explicitCollect(Stream<T> stream, int size) {
        // size only sets the initial capacity. The list still grows past it, and a negative size
        // throws IllegalArgumentException.
        return stream.collect(Collectors.toCollection(() -> new ArrayList<>(size)));
    }

}

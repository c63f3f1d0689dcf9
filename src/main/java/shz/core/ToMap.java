/*
 * Collects a stream into a HashMap sized up front, keeping null values and letting the caller
 * choose which duplicate key wins.
 */
package shz.core;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * 收集为Map
 */
public final class ToMap {

    /**
     * 收集为预设容量的Map，保留null值
     *
     * @param size     元素个数
     * @param extra    在size之外预留的容量
     * @param override 重复的key是否取后者的值
     */
    public static <T, K, V> Map<K, V> explicitCollect(Stream<T> stream,
                                                      Function<? super T, ? extends K> keyMapper,
                                                      Function<? super T, ? extends V> valueMapper,
                                                      int size, int extra, boolean override) {
        // Dividing by the 0.75 load factor avoids a rehash: size 3 and extra 0 give (int) 4.0 + 1
        // = 5.
        Map<K, V> map = new HashMap<>((int) ((size + extra) / 0.75f) + 1);
        stream.forEach(t -> {
            K key = keyMapper.apply(t);
            // put is used because Collectors.toMap rejects null values. With override false, the
            // first value for a key stays, and containsKey keeps it even when that value is null.
            if (override || !map.containsKey(key)) {
                map.put(key, valueMapper.apply(t));
            }
        });
        return map;
    }

}

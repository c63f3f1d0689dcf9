/*
 * Emptiness checks over strings, collections, maps and arrays.
 */
package shz.core;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 空值判断
 */
public final class NullHelp {

    /**
     * null，空字符序列、集合、Map或数组
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Arrays of any component type, primitives included, are measured through Array.getLength;
        // any other object, such as a number or a bean, is never empty.
        return obj.getClass().isArray() && Array.getLength(obj) == 0;
    }

    /**
     * null或仅含空白
     */
    public static boolean isBlank(CharSequence cs) {
        // " " and "\t" count as blank, while " a" does not.
        return cs == null || cs.toString().isBlank();
    }

}

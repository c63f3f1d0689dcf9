/*
 * Truth test over loosely typed values, and a toString that keeps null.
 */
package shz.core;

/**
 * 通用辅助
 */
public final class Help {

    /**
     * 真值：Boolean本身，Number非零，其他值文本为true（忽略大小写）或1
     */
    public static boolean isTrue(Object obj) {
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        if (obj instanceof Number) {
            // Using doubleValue makes 0, 0L and 0.0 false alike. NaN counts as true because NaN !=
            // 0.
            return ((Number) obj).doubleValue() != 0;
        }
        return obj != null && ("1".equals(obj.toString()) || "true".equalsIgnoreCase(obj.toString()));
    }

    public static String toString(Object obj) {
        // Unlike String.valueOf, this keeps null as null instead of the text "null".
        return obj == null ? null : String.valueOf(obj);
    }

}

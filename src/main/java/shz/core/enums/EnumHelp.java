/*
 * Loads an enum class by binary name and returns its IEnum constants.
 */
package shz.core.enums;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 枚举辅助
 */
public final class EnumHelp {

    /**
     * 获取IEnum枚举的全部常量，类不存在或不是IEnum枚举时返回空
     *
     * @param type 枚举类的二进制名
     */
    public static List<IEnum<?, ?>> enumSet(String type) {
        try {
            // The class is loaded with this class's loader and initialized. Nested enums need the
            // $ form, such as Outer$Gender.
            Class<?> cls = Class.forName(type);
            if (cls.isEnum() && IEnum.class.isAssignableFrom(cls)) {
                // getEnumConstants returns a fresh array, and Arrays.asList wraps it as a
                // fixed-size list.
                return Arrays.asList((IEnum<?, ?>[]) cls.getEnumConstants());
            }
        } catch (ClassNotFoundException e) {
            // No such class: no constants.
        }
        return Collections.emptyList();
    }

}

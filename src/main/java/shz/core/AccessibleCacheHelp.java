/*
 * Writes computed values into an object's fields. A per-class cache keeps the field list and a
 * name-to-field map, so reflection over the class hierarchy runs once per class. The callback
 * receives that map to look up other fields by name. It returns NullConstant.OBJECT to leave the
 * current field unchanged.
 */
package shz.core;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import shz.core.constant.NullConstant;

/**
 * 带缓存的反射辅助
 */
public final class AccessibleCacheHelp {

    /**
     * A concurrent map lets callers on several threads share it. Nothing removes entries, so it
     * holds one entry for each class ever passed in.
     */
    private static final Map<Class<?>, Fields> CACHE = new ConcurrentHashMap<>();

    /**
     * 对对象类的每个字段调用func，返回值不为{@link NullConstant#OBJECT}时写入该字段
     *
     * @param func 参数为字段名映射及当前字段
     */
    public static void setField(Object obj, BiFunction<Map<String, Field>, Field, Object> func) {
        // A null obj throws NullPointerException here, before any callback runs.
        Fields fields = CACHE.computeIfAbsent(obj.getClass(), Fields::of);
        for (Field field : fields.list) {
            Object value = func.apply(fields.map, field);
            // The comparison is by identity, so a null result is a real value and is written into
            // the field.
            if (value != NullConstant.OBJECT) {
                FieldSetter.simpleSet(field, obj, value);
            }
        }
    }

    /**
     * A subclass field hides a superclass field of the same name in the name map.
     */
    private record Fields(List<Field> list, Map<String, Field> map) {

        static Fields of(Class<?> cls) {
            List<Field> list = AccessibleHelp.fields(cls);
            Map<String, Field> map = new HashMap<>();
            // AccessibleHelp.fields lists a class before its superclasses, so putIfAbsent keeps
            // the first, most derived field of each name.
            list.forEach(field -> map.putIfAbsent(field.getName(), field));
            return new Fields(list, map);
        }
    }

}

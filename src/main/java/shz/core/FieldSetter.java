/*
 * Converts text into a field's type and writes values into fields by reflection, bypassing access
 * checks.
 */
package shz.core;

import java.lang.invoke.MethodType;
import java.lang.reflect.Field;

/**
 * 字段赋值
 */
public final class FieldSetter {

    /**
     * 将文本转为指定类型：可接收String的类型取文本本身，原始及包装的数值、布尔、字符类型经valueOf转换，
     * 其余类型或无法转换时返回null
     */
    public static Object parse(String text, Class<?> type) {
        if (text == null) {
            return null;
        }
        // This holds for String and for its supertypes, such as Object and CharSequence, so all of
        // those receive the text unchanged.
        if (type.isAssignableFrom(String.class)) {
            return text;
        }
        // Boxes a primitive type (int becomes Integer) and leaves other classes as they are, so
        // both forms go through the same checks below.
        Class<?> boxed = MethodType.methodType(type).wrap().returnType();
        if (boxed == Character.class) {
            return text.length() == 1 ? text.charAt(0) : null;
        }
        if (boxed == Boolean.class) {
            // Boolean.valueOf would read any other text as false, so only true or false in any
            // case converts; "1" gives null.
            return "true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text) ? Boolean.valueOf(text) : null;
        }
        // Restricts valueOf to the java.lang number wrappers, so BigDecimal or AtomicInteger give
        // null.
        if (!Number.class.isAssignableFrom(boxed) || !boxed.getName().startsWith("java.lang.")) {
            return null;
        }
        try {
            // Integer.valueOf("12") gives 12. For "1.5" the NumberFormatException arrives wrapped
            // in InvocationTargetException, which the catch below handles.
            return boxed.getMethod("valueOf", String.class).invoke(null, text);
        } catch (ReflectiveOperationException e) {
            // The text is no number of that type.
            return null;
        }
    }

    public static void simpleSet(Field field, Object target, Object value) {
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException e) {
            // Wraps the checked exception, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

}

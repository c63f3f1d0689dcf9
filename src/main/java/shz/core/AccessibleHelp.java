/*
 * Reflection helpers for walking an object graph. isCommon says which classes to stop at, and
 * fields gathers declared fields up the hierarchy. getTypes and typeToClass reduce a field's
 * generic type to classes for container elements. getField reads a value past access checks.
 */
package shz.core;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 反射辅助
 */
public final class AccessibleHelp {

    /**
     * 基础类型：null、原始类型、枚举及JDK自身的类（java.*），其字段无需查看
     */
    public static boolean isCommon(Class<?> cls) {
        // The java. prefix covers String, the wrappers and the JDK collections. An enum counts as
        // common even when it declares its own fields.
        return cls == null || cls.isPrimitive() || cls.isEnum() || cls.getName().startsWith("java.");
    }

    /**
     * 本类及Object以下各父类的字段，含静态字段
     */
    public static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        // Walks from the class upward, so subclass fields come first. An interface has a null
        // superclass and yields only its own constants.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
        }
        return fields;
    }

    /**
     * 参数化字段类型的类型参数，原始类型返回空
     */
    public static Type[] getTypes(Field field) {
        Type type = field.getGenericType();
        // For a List<Vo> field this gives [Vo]; for Map<String, Vo> it gives [String, Vo].
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : new Type[0];
    }

    /**
     * Type对应的类，类型变量及通配符返回null
     */
    public static Class<?> typeToClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            // A parameterized type reduces to its raw class, so List<Vo> gives List.
            return typeToClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof GenericArrayType) {
            Class<?> component = typeToClass(((GenericArrayType) type).getGenericComponentType());
            // This branch handles arrays of generic types only. List<Vo>[] becomes List[].class
            // through a zero-length instance, while Vo[] already arrives as a Class.
            return component == null ? null : Array.newInstance(component, 0).getClass();
        }
        return null;
    }

    public static Object getField(Field field, Object obj) {
        try {
            field.setAccessible(true);
            return field.get(obj);
        } catch (IllegalAccessException e) {
            // Wraps the checked exception, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

}

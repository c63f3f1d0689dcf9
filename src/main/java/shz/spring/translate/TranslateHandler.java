/*
 * Fills annotated fields of an object graph with readable text from code-value maps at run time.
 * The static has check runs without any objects and asks whether a class can reach a Scheme or
 * IsOrNot field through its fields and the element types of collections, maps and arrays.
 * translate walks a live object breadth-first, using an identity set, and reaches nested objects
 * and the values of containers. For each annotated field it looks up the field's value in a map
 * built by codeValueMap from a formula. The formula resolves either to enum constants or to
 * dictionary entries; those entries come from dictByType, which subclasses can override.
 */
package shz.spring.translate;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import shz.core.AccessibleCacheHelp;
import shz.core.AccessibleHelp;
import shz.core.FieldSetter;
import shz.core.Help;
import shz.core.NullHelp;
import shz.core.ToList;
import shz.core.ToMap;
import shz.core.constant.NullConstant;
import shz.core.enums.EnumHelp;
import shz.core.enums.IEnum;
import shz.core.enums.TypeEnum;
import shz.core.model.CodeValue;
import shz.spring.BeanContainer;

/**
 * 翻译处理器
 *
 * @see TranslateAnnotationProcessor
 */
public class TranslateHandler {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile TranslateHandler instance;

    /**
     * 方法所指类型是否可被本类处理
     *
     * @param cls 方法所指类型
     */
    public static boolean has(Class<?> cls) {
        if (cls == null) {
            return false;
        }
        return has0(cls, new HashSet<>());
    }

    private static boolean has0(Class<?> cls, Set<Class<?>> exist) {
        // A class already seen counts as false here, because its fields are already being checked
        // by the call that added it. For example, with Node having a field Node next, the
        // recursion stops at the second Node.
        if (exist.contains(cls)) {
            return false;
        }
        exist.add(cls);

        // Classes that AccessibleHelp treats as common are not inspected for fields.
        if (AccessibleHelp.isCommon(cls)) {
            return false;
        }
        return AccessibleHelp.fields(cls)
                .stream()
                .anyMatch(field -> has0(field, exist));
    }

    private static boolean has0(Field field, Set<Class<?>> exist) {
        // The annotation check comes first, so an annotated field counts whatever its type.
        if (field.isAnnotationPresent(Scheme.class)
                || field.isAnnotationPresent(IsOrNot.class)) {
            return true;
        }
        if (Collection.class.isAssignableFrom(field.getType())) {
            Type[] types = AccessibleHelp.getTypes(field);
            // Raw or otherwise unresolved collection types give no single type argument and count
            // as false; for List<Item>, Item is inspected.
            if (types.length != 1) {
                return false;
            }
            return has0(AccessibleHelp.typeToClass(types[0]), exist);
        }
        if (Map.class.isAssignableFrom(field.getType())) {
            Type[] types = AccessibleHelp.getTypes(field);
            if (types.length != 2) {
                return false;
            }
            // Both the key type and the value type of a Map are inspected, although translate
            // later walks only map values.
            return has0(AccessibleHelp.typeToClass(types[0]), exist)
                    || has0(AccessibleHelp.typeToClass(types[1]), exist);
        }
        // Primitive arrays such as int[] are not Object[] and fall through to the last branch; for
        // Item[], the class Item is inspected.
        if (Object[].class.isAssignableFrom(field.getType())) {
            Class<?> cls = AccessibleHelp.typeToClass(field.getGenericType());
            if (cls == null) {
                return false;
            }
            return has0(cls.getComponentType(), exist);
        }
        return has0(AccessibleHelp.typeToClass(field.getGenericType()), exist);
    }

    /**
     * 懒汉单例，获取本类对象
     */
    public static TranslateHandler getInstance() {
        // Double-checked locking: the instance comes from BeanContainer, with the constructor
        // given as the supplier, and is created at most once.
        if (instance == null) {
            synchronized (TranslateHandler.class) {
                if (instance == null) {
                    instance = BeanContainer.get(TranslateHandler.class, TranslateHandler::new);
                }
            }
        }
        return instance;
    }

    /**
     * 翻译入口
     *
     * <p>要求：注解标注字段对所有可达路径唯一</p>
     *
     * @param obj 预处理对象
     */
    public final void translate(Object obj) {
        // Empty objects and common non-container values are not walked at all.
        if (!filter(obj)) {
            return;
        }
        // A FIFO queue makes the walk breadth-first; objects found in fields and containers are
        // queued instead of recursed into.
        Queue<Object> queue = new LinkedList<>();
        queue.add(obj);
        // Handled objects are kept by identity, so equal but distinct objects are each handled,
        // and cyclic graphs end.
        Set<Object> exist = Collections.newSetFromMap(new IdentityHashMap<>());
        while (!queue.isEmpty()) {
            Object poll = queue.poll();
            if (exist.contains(poll)) {
                continue;
            }
            exist.add(poll);
            translate0(queue, poll);
        }
    }

    /**
     * 过滤条件
     *
     * <ul>
     *     <li>为空对象跳过</li>
     *     <li>基础类型跳过 {@link AccessibleHelp#isCommon(Class)}</li>
     * </ul>
     *
     * @param obj 预处理对象
     */
    private boolean filter(Object obj) {
        if (NullHelp.isEmpty(obj)) {
            return false;
        }
        // Containers pass even if their elements are common, since each element is filtered again
        // when the container is expanded.
        if ((obj instanceof Collection) || (obj instanceof Map) || (obj instanceof Object[])) {
            return true;
        }
        return !AccessibleHelp.isCommon(obj.getClass());
    }

    /**
     * 处理对象
     *
     * @param queue 队列
     * @param obj   对象
     */
    private void translate0(Queue<Object> queue, Object obj) {
        // A container is only expanded: its non-empty, non-common elements are queued, and for a
        // Map only the values, never the keys.
        if (obj instanceof Collection) {
            Collection<?> collection = (Collection<?>) obj;
            queue.addAll(ToList.explicitCollect(collection.stream()
                    .filter(this::filter), collection.size()));
            return;
        }
        if (obj instanceof Map) {
            Collection<?> collection = ((Map<?, ?>) obj).values();
            queue.addAll(ToList.explicitCollect(collection.stream()
                    .filter(this::filter), collection.size()));
            return;
        }
        if (obj instanceof Object[]) {
            List<Object> collection = Arrays.asList((Object[]) obj);
            queue.addAll(ToList.explicitCollect(collection.stream()
                    .filter(this::filter), collection.size()));
            return;
        }
        // Each instance field is visited with the map setField supplies; a translated value is
        // returned when one is produced, and every other branch returns NullConstant.OBJECT.
        AccessibleCacheHelp.setField(obj, (map, f) -> {
            if (Modifier.isStatic(f.getModifiers())) {
                return NullConstant.OBJECT;
            }
            Object value = AccessibleHelp.getField(f, obj);
            if (NullHelp.isEmpty(value)) {
                return NullConstant.OBJECT;
            }
            // Containers and values of non-common declared type are queued for a later pass, so
            // only fields of common types are ever translated.
            if ((value instanceof Collection) || (value instanceof Map) || (value instanceof Object[])
                    || !AccessibleHelp.isCommon(f.getType())) {
                queue.add(value);
                return NullConstant.OBJECT;
            }
            Scheme scheme = f.getAnnotation(Scheme.class);
            if (scheme != null) {
                // The map is rebuilt from the formula for each annotated field of each object
                // visited.
                Map<String, String> codeValueMap = codeValueMap(scheme.value());
                if (codeValueMap.isEmpty()) {
                    return NullConstant.OBJECT;
                }
                // Without refField the field's own value is replaced. For example, a String field
                // holding "1" with a map {"1": "Enabled"} becomes "Enabled", after parsing to the
                // field's type.
                if (NullHelp.isEmpty(scheme.refField())) {
                    Object translateValue = FieldSetter.parse(codeValueMap.get(value.toString()), f.getType());
                    return translateValue == null ? NullConstant.OBJECT : translateValue;
                }
                // With refField the text goes to the named sibling field and the annotated field
                // is left as is. For example, status 1 fills statusName with "Enabled"; if no such
                // field is found, nothing is written.
                Field refField = map.get(scheme.refField());
                if (refField != null) {
                    FieldSetter.simpleSet(refField, obj, codeValueMap.get(value.toString()));
                }
                return NullConstant.OBJECT;
            }
            IsOrNot isOrNot = f.getAnnotation(IsOrNot.class);
            if (isOrNot != null) {
                if (NullHelp.isEmpty(isOrNot.refField())) {
                    // Help.isTrue on the field value picks the is or the not text, which is then
                    // parsed to the field's type.
                    Object translateValue = FieldSetter.parse(Help.isTrue(value) ? isOrNot.is() : isOrNot.not(), f.getType());
                    return translateValue == null ? NullConstant.OBJECT : translateValue;
                }
                Field refField = map.get(isOrNot.refField());
                if (refField != null) {
                    FieldSetter.simpleSet(refField, obj, Help.isTrue(value) ? isOrNot.is() : isOrNot.not());
                }
                return NullConstant.OBJECT;
            }
            return NullConstant.OBJECT;
        });
    }

    /**
     * 获取枚举字典Key-Value映射
     * <ul>
     *     <li>formula未配置：返回空</li>
     *     <li>formula配置不合理：返回空</li>
     *     <li>formula有效但未获取数据：返回空</li>
     *     <li>formula有效：什么类型返回什么数据</li>
     * </ul>
     *
     * @param formula 公式
     */
    public final Map<String, String> codeValueMap(String formula) {
        // A formula has one of three forms: "DICT:type" for a dictionary, "EnumType:CONSTANT" for
        // the code values of one TypeEnum constant, or a bare "EnumType" for all constants of that
        // enum.
        if (NullHelp.isBlank(formula)) {
            return Collections.emptyMap();
        }
        int idx = formula.indexOf(":");
        if (idx != -1) {
            // A colon at the end leaves no name after it, so the result is empty.
            if (idx == formula.length() - 1) {
                return Collections.emptyMap();
            }
            if (formula.startsWith("DICT:")) {
                // Because idx is the first colon and the prefix is "DICT:", the type is everything
                // after "DICT:", including any further colons.
                String type = formula.substring(idx + 1);
                List<CodeValue> codeValues = dictByType(type);
                if (NullHelp.isEmpty(codeValues)) {
                    return Collections.emptyMap();
                }
                return ToMap.explicitCollect(codeValues.stream(),
                        CodeValue::getCode,
                        CodeValue::getValue,
                        codeValues.size(),
                        0,
                        true
                );
            }
            // For "Status:ORDER", the enum set "Status" is searched for the constant named ORDER;
            // only a TypeEnum constant supplies a map, and any other or missing constant yields
            // empty.
            String type = formula.substring(0, idx);
            List<IEnum<?, ?>> enums = EnumHelp.enumSet(type);
            if (enums.isEmpty()) {
                return Collections.emptyMap();
            }
            String enumName = formula.substring(idx + 1);
            IEnum<?, ?> iEnum = enums.stream()
                    .filter(e -> enumName.equals(e.name()))
                    .findFirst()
                    .orElse(null);
            if (iEnum instanceof TypeEnum) {
                List<CodeValue> codeValues = ((TypeEnum) iEnum).codeValues();
                if (NullHelp.isEmpty(codeValues)) {
                    return Collections.emptyMap();
                }
                return ToMap.explicitCollect(codeValues.stream(),
                        CodeValue::getCode,
                        CodeValue::getValue,
                        codeValues.size(),
                        0,
                        true
                );
            }
            return Collections.emptyMap();
        }
        List<IEnum<?, ?>> enums = EnumHelp.enumSet(formula);
        if (enums.isEmpty()) {
            return Collections.emptyMap();
        }
        // Without a colon, each constant contributes its code and its value, both converted to
        // strings.
        return ToMap.explicitCollect(enums.stream(),
                e -> Help.toString(e.getCode()),
                e -> Help.toString(e.getValue()),
                enums.size(),
                0,
                true
        );
    }

    /**
     * 通过类型获取字典
     *
     * @param type 字典类型
     */
    protected List<CodeValue> dictByType(String type) {
        // Returns no entries by default, so every "DICT:" formula yields an empty map unless a
        // subclass overrides this method.
        return Collections.emptyList();
    }

}

package shz.core.enums;

/**
 * 编码枚举
 *
 * @param <K> 编码类型
 * @param <V> 文本类型
 */
public interface IEnum<K, V> {

    K getCode();

    V getValue();

    /**
     * Every enum already has name(), so implementors need not write it.
     */
    String name();

}

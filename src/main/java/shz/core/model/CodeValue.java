/*
 * Immutable pair of a string code and its display text.
 */
package shz.core.model;

/**
 * 编码及其文本
 */
public class CodeValue {

    private final String code;
    private final String value;

    public CodeValue(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

}

/*
 * Enum constants that expose their own list of code/text pairs.
 */
package shz.core.enums;

import java.util.List;

import shz.core.model.CodeValue;

/**
 * 代表一组编码的枚举常量，公式为enumType:NAME
 */
public interface TypeEnum {

    List<CodeValue> codeValues();

}

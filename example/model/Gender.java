/*
 * Gender constants implementing IEnum, each pairing an Integer code, 1 or 2, with its English
 * text, which getCode and getValue read back.
 */
package example.model;

import shz.core.enums.IEnum;

/**
 * 性别
 */
public enum Gender implements IEnum<Integer, String> {

    MALE(1, "male"), FEMALE(2, "female");

    private final Integer code;
    private final String value;

    Gender(Integer code, String value) {
        this.code = code;
        this.value = value;
    }

    @Override
    public Integer getCode() {
        return code;
    }

    @Override
    public String getValue() {
        return value;
    }

}

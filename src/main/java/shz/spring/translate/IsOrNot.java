/*
 * Field annotation marking a value to be shown as one of two texts, is or not, either in place or
 * in the field named by refField.
 */
package shz.spring.translate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 是否翻译
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface IsOrNot {

    String is() default "是";

    String not() default "否";

    /**
     * 接收文本的字段，为空时翻译本字段
     */
    String refField() default "";

}

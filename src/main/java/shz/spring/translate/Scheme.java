package shz.spring.translate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 编码翻译
 *
 * @see TranslateHandler#codeValueMap(String)
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Scheme {

    /**
     * 公式：DICT:type，enumType:NAME，或枚举类型
     */
    String value();

    /**
     * 接收文本的字段，为空时翻译本字段
     */
    String refField() default "";

}

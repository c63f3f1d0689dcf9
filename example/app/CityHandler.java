/*
 * Supplies the city dictionary to translation by overriding dictByType: type "city" gives two
 * code/text pairs, and any other type gives an empty list.
 */
package example.app;

import java.util.Collections;
import java.util.List;

import shz.core.model.CodeValue;
import shz.spring.translate.TranslateHandler;

/**
 * 城市字典
 */
public class CityHandler extends TranslateHandler {

    @Override
    protected List<CodeValue> dictByType(String type) {
        if (!"city".equals(type)) {
            return Collections.emptyList();
        }
        return List.of(new CodeValue("010", "Beijing"), new CodeValue("021", "Shanghai"));
    }

}

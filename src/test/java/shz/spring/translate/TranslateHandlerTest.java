/*
 * Drives TranslateHandler over the Vo fixture and small wrapper classes. It checks has across
 * nested types, containers and arrays, and translation across a cyclic object graph. It also
 * checks yes/no text, dictionary texts from a Spring bean, and each formula form read by
 * codeValueMap. Most tests use a plain handler. The dictionary test opens a context with
 * BeanContainer so the CityHandler bean can be found.
 */
package shz.spring.translate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import shz.core.enums.IEnum;
import shz.core.enums.TypeEnum;
import shz.core.model.CodeValue;
import shz.spring.BeanContainer;

public class TranslateHandlerTest {

    /**
     * Binary names with $ are used because the enum classes are loaded by name.
     */
    static final String GENDER = "shz.spring.translate.TranslateHandlerTest$Gender";
    static final String PALETTE = "shz.spring.translate.TranslateHandlerTest$Palette";

    /**
     * The codes come from ordinal + 1, so MALE is 1 and FEMALE is 2.
     */
    public enum Gender implements IEnum<Integer, String> {
        MALE, FEMALE;

        @Override
        public Integer getCode() {
            return ordinal() + 1;
        }

        @Override
        public String getValue() {
            return name().toLowerCase();
        }
    }

    /**
     * Palette is both IEnum and TypeEnum. Its constant COLOR lists r→red, which the formula
     * PALETTE:COLOR selects.
     */
    public enum Palette implements IEnum<String, String>, TypeEnum {
        COLOR;

        @Override
        public String getCode() {
            return name();
        }

        @Override
        public String getValue() {
            return name();
        }

        @Override
        public List<CodeValue> codeValues() {
            return List.of(new CodeValue("r", "red"));
        }
    }

    /**
     * Vo carries each annotation form, in place and into refField, plus child, list, map and array
     * fields that lead to nested rows.
     */
    public static class Vo {
        @Scheme(GENDER)
        public String gender;
        @Scheme(value = PALETTE + ":COLOR", refField = "colorName")
        public String color = "r";
        public String colorName;
        @Scheme("DICT:city")
        public String city = "010";
        @IsOrNot
        public String vip = "1";
        @IsOrNot(refField = "activeText")
        public Integer active = 0;
        public String activeText;
        public Vo child;
        public List<Vo> list;
        public Map<String, Vo> map;
        public Vo[] array;

        public Vo(String gender) {
            this.gender = gender;
        }

        // Rows are equal by their code, which translation into refField leaves as it is.
        @Override
        public boolean equals(Object o) {
            return o instanceof Vo && Objects.equals(color, ((Vo) o).color);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(color);
        }
    }

    /**
     * Whatever the type, it returns code 010 twice and code 0 with a null text, so the test can
     * check which duplicate wins and that null texts stay.
     */
    public static class CityHandler extends TranslateHandler {
        @Override
        protected List<CodeValue> dictByType(String type) {
            return List.of(new CodeValue("010", "Peking"), new CodeValue("010", "Beijing"), new CodeValue("0", null));
        }
    }

    // An unmarked field comes before the marked field of its type.
    static class Row {
        String name;
        @Scheme(GENDER)
        String gender;
    }

    /**
     * Each of these wrappers reaches Vo through a different kind of field: a list element, a map
     * value, an array component, and a field of another class.
     */
    static class InList {
        List<Vo> value;
    }

    static class InMap {
        Map<String, Vo> value;
    }

    static class InArray {
        Vo[] value;
    }

    static class InField {
        InArray value;
    }

    /**
     * A raw List, a field of its own type and a String together must give false, so has has to end
     * on the self reference.
     */
    @SuppressWarnings("rawtypes")
    static class Unmarked {
        List raw;
        Unmarked self;
        String name;
    }

    @Test
    void hasFindsMarkedFieldsThroughNestedTypesContainersAndArrays() {
        for (Class<?> cls : List.of(Vo.class, Row.class, InList.class, InMap.class, InArray.class, InField.class)) {
            assertTrue(TranslateHandler.has(cls), cls.getName());
        }
        // Arrays.asList is used because List.of rejects the null element.
        for (Class<?> cls : Arrays.asList(null, String.class, Unmarked.class)) {
            assertFalse(TranslateHandler.has(cls), String.valueOf(cls));
        }
    }

    @Test
    void schemeFillsEveryReachableObjectOnceAndEndsOnCycles() {
        Vo root = new Vo("1");
        root.child = new Vo("2");
        // root and child refer to each other, so the walk has to stop at objects it has already
        // visited.
        root.child.child = root;
        root.list = List.of(new Vo("2"));
        root.map = Map.of("k", new Vo("1"));
        root.array = new Vo[]{new Vo("9")};
        new TranslateHandler().translate(root);

        assertEquals("male", root.gender);
        assertEquals("red", root.colorName);
        // color keeps its code because the text goes to colorName.
        assertEquals("r", root.color);
        // The plain handler has no dictionary for city, so the code "010" stays.
        assertEquals("010", root.city);
        assertEquals("female", root.child.gender);
        assertEquals("female", root.list.get(0).gender);
        assertEquals("male", root.map.get("k").gender);
        // "9" matches no Gender code and is left as it is.
        assertEquals("9", root.array[0].gender);
    }

    @Test
    void isOrNotWritesTheTextOfTheValuesTruth() {
        Vo vo = new Vo(null);
        new TranslateHandler().translate(vo);
        // vip "1" is true, so it becomes 是 in place.
        assertEquals("是", vo.vip);
        assertEquals(0, vo.active);
        // active keeps its 0 while the text for false goes to activeText.
        assertEquals("否", vo.activeText);
    }

    @Test
    void dictTextsComeFromTheHandlerBeanOfTheContext() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(
                BeanContainer.class, CityHandler.class)) {
            Vo vo = new Vo(null);
            TranslateHandler.getInstance().translate(vo);
            // The two pairs for "010" come in order Peking, then Beijing, so the later pair wins.
            assertEquals("Beijing", vo.city);
            // The key "0" is present even though its text is null.
            assertTrue(TranslateHandler.getInstance().codeValueMap("DICT:city").containsKey("0"));
        }
    }

    @Test
    void codeValueMapReadsEachFormulaForm() {
        TranslateHandler handler = new TranslateHandler();
        // Integer codes become String keys, so MALE's code 1 is looked up as "1".
        assertEquals(Map.of("1", "male", "2", "female"), handler.codeValueMap(GENDER));
        assertEquals(Map.of("r", "red"), handler.codeValueMap(PALETTE + ":COLOR"));
        // Each of these gives an empty map: a blank formula, an empty dict type, a dictionary with
        // no handler bean, a trailing colon, an unknown class, a non-enum class, an enum that is
        // not a TypeEnum, and a missing constant.
        for (String formula : List.of(" ", "DICT:", "DICT:city", GENDER + ":", "no.Such", "no.Such:COLOR",
                "java.lang.String", GENDER + ":MALE", PALETTE + ":NONE")) {
            assertEquals(Map.of(), handler.codeValueMap(formula), formula);
        }
    }

}

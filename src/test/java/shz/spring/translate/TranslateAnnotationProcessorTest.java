/*
 * Compiles three small sources with the system javac into a temporary directory, then checks the
 * rewritten classes by reflection. T carries Translate and has returns nested inside if, for, try,
 * switch and a lambda. C has no Translate but returns Vo, and S returns String. The compiled
 * classes are loaded through a child loader that shares Vo with the test.
 */
package shz.spring.translate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import shz.spring.translate.TranslateHandlerTest.Vo;

class TranslateAnnotationProcessorTest {

    /**
     * The common header is prepended to every source, so each file sees Vo, List, Supplier and
     * GetMapping.
     */
    private static final String HEAD = """
            package t;
            import java.util.List;
            import java.util.function.Supplier;
            import org.springframework.web.bind.annotation.GetMapping;
            import shz.spring.translate.TranslateHandlerTest.Vo;
            """;

    @TempDir
    static Path dir;
    static ClassLoader loader;

    /**
     * Compiles as a user's javac does: the processor is found through its META-INF/services entry.
     */
    @BeforeAll
    static void compile() throws Exception {
        // T covers a return inside a lambda, which belongs to another method, along with if/else,
        // an enhanced for, switch inside try/finally, a void method, an int return and a nested
        // interface.
        Path t = Files.writeString(Files.createDirectories(dir.resolve("t")).resolve("T.java"), HEAD + """
                @shz.spring.translate.Translate
                public class T {
                    private final List<Vo> list;
                    public T() { list = List.of(new Vo("1")); }
                    public void none() { }
                    public int size() { return list.size(); }
                    public Vo find(int i) {
                        Supplier<Vo> lambda = () -> { return new Vo("1"); };
                        if (i == 0) {
                            return lambda.get();
                        } else {
                            for (Vo vo : list) { if (i == 1) return vo; }
                        }
                        try {
                            switch (i) { case 2: return new Vo("1"); default: none(); }
                        } finally {
                            none();
                        }
                        return new Vo("1");
                    }
                    interface I { Vo get(); }
                }
                """);
        Path c = Files.writeString(dir.resolve("t/C.java"), HEAD + """
                public class C { @GetMapping("/vo") public Vo vo() { return new Vo("1"); } }
                """);
        Path s = Files.writeString(dir.resolve("t/S.java"), HEAD + """
                public class S { @GetMapping("/text") public String text() { return "1"; } }
                """);
        // Passing the test class path lets javac find the processor, Spring and Vo; exit code 0
        // means every file compiled.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-classpath",
                System.getProperty("java.class.path"), "-d", dir.toString(), t.toString(), c.toString(), s.toString()));
        // Vo's loader is the parent, so Vo in the compiled classes is the test's Vo and the casts
        // below succeed.
        loader = new URLClassLoader(new URL[]{dir.toUri().toURL()}, Vo.class.getClassLoader());
    }

    @Test
    void translateRewritesEachReturnToTranslateItOnce() throws Exception {
        Class<?> t = loader.loadClass("t.T");
        Object target = t.getConstructor().newInstance();
        Method find = t.getMethod("find", int.class);
        // i from 0 to 3 takes each return path in turn: 0 the lambda result, 1 the loop, 2 the
        // switch case, and 3 the final return after default and finally.
        for (int i = 0; i < 4; i++) {
            Vo vo = (Vo) find.invoke(target, i);
            // Vo("1") starts with gender code "1", which translates to "male".
            assertEquals("male", vo.gender, "return " + i);
            // A second translation would turn the text back to 否.
            assertEquals("是", vo.vip, "return " + i);
        }
        // The int return and the constructor are left alone, so the list still holds its one row.
        assertEquals(1, t.getMethod("size").invoke(target));
    }

    @Test
    void withoutTranslateOnlyReturnTypesWithMarkedFieldsAreRewritten() throws Exception {
        Class<?> c = loader.loadClass("t.C");
        // C has no Translate, yet vo is rewritten because Vo has marked fields.
        Vo vo = (Vo) c.getMethod("vo").invoke(c.getConstructor().newInstance());
        assertEquals("male", vo.gender);
        // ISO-8859-1 maps each byte to one char, so the class file's constant pool names can be
        // searched as text.
        String s = new String(Files.readAllBytes(dir.resolve("t/S.class")), StandardCharsets.ISO_8859_1);
        // A String return has no marked fields, so S's class file never refers to the handler.
        assertFalse(s.contains("TranslateHandler"));
    }

}

/*
 * Rewrites method bodies at compile time so that objects returned from qualifying methods are
 * passed through TranslateHandler before they leave the method. In each normal round, a javac
 * TreeTranslator visits every method of every root element. Each method that qualifies gets two
 * locals prepended to its body, and each of its return statements becomes a block that stores the
 * value, calls translate on it and returns the stored value. The processor never claims the
 * annotations it lists.
 */
package shz.spring.translate;

import com.sun.source.tree.Tree;
import com.sun.tools.javac.code.Flags;
import com.sun.tools.javac.code.TypeTag;
import com.sun.tools.javac.tree.JCTree;
import com.sun.tools.javac.tree.TreeTranslator;
import com.sun.tools.javac.util.List;
import com.sun.tools.javac.util.ListBuffer;

import java.util.Set;

import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;

import shz.ast.BaseAnnotationProcessor;
import shz.core.ToSet;

/**
 * 翻译注解处理器
 *
 * @see Translate
 * @see TranslateHandler
 */
public final class TranslateAnnotationProcessor extends BaseAnnotationProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        // Nothing is rewritten in a round after errors were raised or in the final round; only a
        // note is printed.
        if (roundEnv.errorRaised()) {
            messager.printMessage(Diagnostic.Kind.NOTE, "TranslateAnnotationProcessor:errorRaised");
        } else if (roundEnv.processingOver()) {
            messager.printMessage(Diagnostic.Kind.NOTE, "TranslateAnnotationProcessor:processingOver");
        } else {
            // Every root element of the round is walked, not only the annotated ones; the test in
            // visitMethodDef picks the methods to rewrite.
            for (Element element : roundEnv.getRootElements()) {
                javacTrees.getTree(element).accept(new TreeTranslator() {

                    @Override
                    public void visitMethodDef(JCTree.JCMethodDecl jcMethodDecl) {
                        // A method qualifies when it has a body, has a return type (constructors
                        // have none) and that type is not primitive, so it can hold the null
                        // literal assigned below. It must also either belong to a root element
                        // marked with Translate or return a class whose reachable fields carry
                        // translation annotations.
                        if (jcMethodDecl.body != null && jcMethodDecl.restype != null && jcMethodDecl.restype.getKind() != Tree.Kind.PRIMITIVE_TYPE && (element.getAnnotation(Translate.class) != null
                                || TranslateHandler.has(methodHelp.cls(jcMethodDecl.restype.type)))) {
                            // Generated nodes take the method's source position.
                            treeMaker.pos = jcMethodDecl.pos;

                            ListBuffer<JCTree.JCStatement> statements = new ListBuffer<>();
                            // Local holding the handler instance, obtained once per call before
                            // the original statements run.
                            statements.append(methodHelp.varDef(Flags.PARAMETER,
                                    "translateHandler$_",
                                    "shz.spring.translate.TranslateHandler",
                                    methodHelp.apply("shz.spring.translate.TranslateHandler.getInstance")));
                            // Local of the method's declared return type, initialised to null
                            // (TypeTag.BOT); every rewritten return goes through it.
                            statements.append(methodHelp.varDef(Flags.PARAMETER,
                                    "result$_",
                                    jcMethodDecl.restype,
                                    treeMaker.Literal(TypeTag.BOT, null)));
                            // Worked example: `return page;` becomes `{ result$_ = page;
                            // translateHandler$_.translate(result$_); return result$_; }`, while
                            // other statements pass through unchanged.
                            methodHelp.visit(statements, jcMethodDecl.body, stat -> {
                                if (stat.getKind() == Tree.Kind.RETURN) {
                                    JCTree.JCReturn jcReturn = (JCTree.JCReturn) stat;
                                    return methodHelp.block(List.of(
                                            treeMaker.Exec(methodHelp.assign("result$_", jcReturn.expr)),
                                            treeMaker.Exec(methodHelp.apply("translateHandler$_.translate", "result$_")),
                                            treeMaker.Return(methodHelp.ident("result$_"))
                                    ));
                                }
                                return stat;
                            });
                            // The new block keeps the old body's flags and holds the two locals
                            // followed by the mapped statements.
                            jcMethodDecl.body = treeMaker.Block(jcMethodDecl.body.flags, statements.toList());
                        }
                        // Continues the normal traversal into the now rewritten method.
                        super.visitMethodDef(jcMethodDecl);
                    }
                });
            }
        }
        // Returning false leaves these annotations unclaimed, so other processors still see them.
        return false;
    }

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        // These are the annotation types javac reports this processor as supporting; the rewrite
        // in process itself does not look at which of them appear.
        return ToSet.asSet(
                Translate.class.getCanonicalName(),
                RequestMapping.class.getCanonicalName(),
                GetMapping.class.getCanonicalName(),
                PostMapping.class.getCanonicalName(),
                PutMapping.class.getCanonicalName(),
                PatchMapping.class.getCanonicalName(),
                DeleteMapping.class.getCanonicalName()
        );
    }

}

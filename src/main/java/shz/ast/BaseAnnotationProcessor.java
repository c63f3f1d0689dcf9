/*
 * Base for annotation processors that edit javac syntax trees. init unwraps the javac Context from
 * the processing environment and builds the Messager, JavacTrees, TreeMaker and a MethodHelp for
 * subclasses to share. The cast to JavacProcessingEnvironment ties it to javac's own processing
 * environment. The protected fields are null until init has run.
 */
package shz.ast;

import com.sun.tools.javac.api.JavacTrees;
import com.sun.tools.javac.processing.JavacProcessingEnvironment;
import com.sun.tools.javac.tree.TreeMaker;
import com.sun.tools.javac.util.Context;
import com.sun.tools.javac.util.Names;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Messager;
import javax.annotation.processing.ProcessingEnvironment;
import javax.lang.model.SourceVersion;

/**
 * javac语法树注解处理器基类
 */
public abstract class BaseAnnotationProcessor extends AbstractProcessor {

    protected Messager messager;
    protected JavacTrees javacTrees;
    protected TreeMaker treeMaker;
    protected MethodHelp methodHelp;

    @Override
    public synchronized void init(ProcessingEnvironment processingEnv) {
        super.init(processingEnv);
        Context context = ((JavacProcessingEnvironment) processingEnv).getContext();
        messager = processingEnv.getMessager();
        javacTrees = JavacTrees.instance(context);
        treeMaker = TreeMaker.instance(context);
        // MethodHelp resolves classes through this processor's class loader, so it can only
        // inspect types visible to that loader.
        methodHelp = new MethodHelp(treeMaker, Names.instance(context), getClass().getClassLoader());
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        // Declaring the newest source level stops javac from warning that the processor supports
        // an older version than the code being compiled.
        return SourceVersion.latestSupported();
    }

}

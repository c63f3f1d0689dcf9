/*
 * Builds javac tree nodes from dotted names and rewrites method bodies statement by statement.
 * Each factory turns strings into Names and Ident/Select chains through the shared TreeMaker and
 * Names, so its nodes belong to the processor's compilation context. cls maps a javac Type to a
 * loaded Class, so callers can inspect it with reflection. visit walks a body recursively and
 * passes each statement through a caller-supplied function, inner statements before the statement
 * holding them. It writes the results back into the tree.
 */
package shz.ast;

import com.sun.tools.javac.code.Type;
import com.sun.tools.javac.tree.JCTree;
import com.sun.tools.javac.tree.TreeMaker;
import com.sun.tools.javac.util.List;
import com.sun.tools.javac.util.ListBuffer;
import com.sun.tools.javac.util.Names;

import java.util.function.Function;

/**
 * 方法语法树辅助
 */
public final class MethodHelp {

    private final TreeMaker treeMaker;
    private final Names names;
    private final ClassLoader classLoader;

    public MethodHelp(TreeMaker treeMaker, Names names, ClassLoader classLoader) {
        this.treeMaker = treeMaker;
        this.names = names;
        this.classLoader = classLoader;
    }

    /**
     * javac类型的运行时类，未解析、原始类型或无法加载（如同一次编译中的类）时返回null
     */
    public Class<?> cls(Type type) {
        // A null type, a primitive such as int, and void have no class to load, so they return
        // null before any lookup.
        if (type == null || type.isPrimitiveOrVoid()) {
            return null;
        }
        try {
            // flatName yields the binary name, with $ for nested classes, which Class.forName
            // needs. Passing false avoids running static initializers inside the compiler.
            return Class.forName(type.tsym.flatName().toString(), false, classLoader);
        } catch (ClassNotFoundException | LinkageError e) {
            // LinkageError is caught too, so a class that is found but fails to link also gives
            // null instead of aborting compilation.
            return null;
        }
    }

    /**
     * @param type 点分类型名
     */
    public JCTree.JCVariableDecl varDef(long flags, String name, String type, JCTree.JCExpression init) {
        // The dotted string becomes a chain of selects, so "java.util.List" gives
        // Select(Select(Ident(java), util), List).
        return varDef(flags, name, select(type), init);
    }

    public JCTree.JCVariableDecl varDef(long flags, String name, JCTree.JCExpression type, JCTree.JCExpression init) {
        return treeMaker.VarDef(treeMaker.Modifiers(flags), names.fromString(name), type, init);
    }

    /**
     * 以局部变量为参数调用点分方法（a.b.C.m或local.m）
     */
    public JCTree.JCMethodInvocation apply(String method, String... args) {
        // Each argument becomes a bare identifier, so args must be names of locals or parameters,
        // never literals or expressions.
        ListBuffer<JCTree.JCExpression> arguments = new ListBuffer<>();
        for (String arg : args) {
            arguments.append(ident(arg));
        }
        // List.nil() passes no explicit type arguments.
        return treeMaker.Apply(List.nil(), select(method), arguments.toList());
    }

    public JCTree.JCAssign assign(String name, JCTree.JCExpression value) {
        return treeMaker.Assign(ident(name), value);
    }

    public JCTree.JCIdent ident(String name) {
        return treeMaker.Ident(names.fromString(name));
    }

    /**
     * Splits on dots and folds left, so "a.b.C" becomes Select(Select(Ident(a), b), C), and a name
     * without dots stays a single Ident.
     */
    private JCTree.JCExpression select(String dotted) {
        String[] parts = dotted.split("\\.");
        JCTree.JCExpression expression = ident(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            expression = treeMaker.Select(expression, names.fromString(parts[i]));
        }
        return expression;
    }

    public JCTree.JCBlock block(List<JCTree.JCStatement> statements) {
        // Flags 0 make a plain block, not a static initializer.
        return treeMaker.Block(0, statements);
    }

    /**
     * 将方法体语句经f处理后追加到out，并进入嵌套的语句块、条件、循环、try、switch、synchronized及标签语句；
     * 不进入lambda及类声明，其中的return属于其他方法
     */
    public void visit(ListBuffer<JCTree.JCStatement> out, JCTree.JCBlock body,
                      Function<JCTree.JCStatement, JCTree.JCStatement> f) {
        // Each top-level statement is replaced by the result of the recursive visit, so out holds
        // the rewritten body in the original order.
        body.stats.forEach(statement -> out.append(visit(statement, f)));
    }

    private JCTree.JCStatement visit(JCTree.JCStatement statement, Function<JCTree.JCStatement, JCTree.JCStatement> f) {
        if (statement instanceof JCTree.JCBlock block) {
            // The nested list is rebuilt in place, so the block object itself stays the same and
            // its parent needs no update.
            block.stats = block.stats.map(s -> visit(s, f));
        } else if (statement instanceof JCTree.JCIf jcIf) {
            jcIf.thenpart = visit(jcIf.thenpart, f);
            // elsepart may be null; the null check at the end passes it through, so an if without
            // else stays without one.
            jcIf.elsepart = visit(jcIf.elsepart, f);
        } else if (statement instanceof JCTree.JCForLoop loop) {
            loop.body = visit(loop.body, f);
        } else if (statement instanceof JCTree.JCEnhancedForLoop loop) {
            loop.body = visit(loop.body, f);
        } else if (statement instanceof JCTree.JCWhileLoop loop) {
            loop.body = visit(loop.body, f);
        } else if (statement instanceof JCTree.JCDoWhileLoop loop) {
            loop.body = visit(loop.body, f);
        } else if (statement instanceof JCTree.JCLabeledStatement labeled) {
            labeled.body = visit(labeled.body, f);
        } else if (statement instanceof JCTree.JCSwitch jcSwitch) {
            // Only the statements of each case are visited; the case labels and the switch
            // selector are left as they are.
            jcSwitch.cases.forEach(c -> c.stats = c.stats.map(s -> visit(s, f)));
        } else if (statement instanceof JCTree.JCSynchronized sync) {
            // The result is not reassigned because the block's statements were replaced in place,
            // as with try below.
            visit(sync.body, f);
        } else if (statement instanceof JCTree.JCTry jcTry) {
            // Blocks are changed in place, so the try's own blocks need no reassignment.
            visit(jcTry.body, f);
            jcTry.catchers.forEach(c -> visit(c.body, f));
            visit(jcTry.finalizer, f);
        }
        // f runs on the statement only after its children, so a rewrite of a return inside an if
        // is already in place when f sees the if.
        return statement == null ? null : f.apply(statement);
    }

}

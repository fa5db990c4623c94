/*
 * Builds a user-defined class from script text and creates its instances. create tokenises the
 * script, accepts any number of import statements and exactly one class. The constructor then
 * walks the class body word by word, sorting each member into a method map keyed by name and
 * arity, or into static or per-instance initialiser lists. At run time newInstance finds the
 * constructor matching the argument count, while newStaticInstance wraps a class-level table.
 */
package com.solnotro.compiler.syntax.sclass;

import com.solnotro.compiler.bean.Instance;
import com.solnotro.compiler.bean.Method;
import com.solnotro.compiler.bean.SClass;
import com.solnotro.compiler.lexical.Word;
import com.solnotro.compiler.lexical.WordReader;
import com.solnotro.compiler.open.Program;
import com.solnotro.compiler.open.ProgramException;
import com.solnotro.compiler.store.instance.CommonInstance;
import com.solnotro.compiler.store.variable.Variable;
import com.solnotro.compiler.store.variable.VariableTable;
import com.solnotro.compiler.syntax.method.CommonMethod;
import com.solnotro.compiler.syntax.stmt.Expression;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户定义的类
 */
public class CommonClass extends SClass {
    private ArrayList<com.solnotro.compiler.bean.Runnable> staticInitRunnable = new ArrayList<>();
    private ArrayList<com.solnotro.compiler.bean.Runnable> constructionInitRunnable = new ArrayList<>();
    private ArrayList<String> importClass = new ArrayList<>();
    private HashMap<String, CommonMethod> methods = new HashMap<>();
    private String script;
    private Word finalWord;
    private String name;

    /**
     * first is the 'class' word. Afterwards finalWord rests on the '}' that ended the loop (or
     * null), which create uses to continue after the class.
     */
    public CommonClass(Word first) throws Exception {
        script = first.followScript();

        finalWord = first.right;
        name = finalWord.getWordString();

        finalWord = finalWord.right.right;//跳过左花括号

        while (finalWord != null) {
            if (finalWord.getWordString().equals("}")) break;

            // A leading static applies only to the member that follows it.
            boolean isStatic = finalWord.getWordString().equals("static");
            if (isStatic) {
                finalWord = finalWord.right;
            }

            // A name directly followed by '(' starts a method; anything else is parsed as an
            // initialiser expression.
            if (finalWord.right != null && finalWord.right.getWordString().equals("(")) {//方法，而非简单的表达式执行语句
                CommonMethod method = new CommonMethod(this, finalWord, isStatic);
                methods.put(method.getName(), method);
                finalWord = method.getFinalWord().right;
            } else {
                Expression expression = new Expression(finalWord);
                if (isStatic) {
                    staticInitRunnable.add(expression);
                } else {
                    // Non-static expressions run again for every constructed instance, via
                    // constructionInit.
                    constructionInitRunnable.add(expression);
                }

                // Moves two words past the expression's last word, skipping the word that follows
                // it.
                finalWord = expression.getFinalWord().right.right;
            }
        }
    }

    public static CommonClass create(String script) throws Exception {
        Word first = new WordReader(script).read().right;

        ArrayList<String> importClass = new ArrayList<>();
        CommonClass clazz = null;

        while (first != null) {
            switch (first.getWordString()) {
                case "import":
                    first = first.right;

                    if (first == null) {
                        throw new ProgramException("Unexpected token.");
                    } else {
                        if (first.getWordString().equals(";")) {
                            throw new ProgramException("missing class name after 'import'.");
                        } else {
                            // Repeated imports of the same name are kept once.
                            boolean hasExist = false;
                            for (String item : importClass) {
                                if (item.equals(first.getWordString())) {
                                    hasExist = true;
                                    break;
                                }
                            }

                            if (!hasExist) {
                                importClass.add(first.getWordString());
                            }
                        }
                    }

                    first = first.right;

                    // Each import must be exactly 'import', one name and ';'; anything else
                    // throws.
                    if (first == null || !first.getWordString().equals(";")) {
                        throw new ProgramException("missing ';' after 'import'.");
                    }

                    first = first.right;
                    break;

                case "class":
                    if (clazz != null) {
                        throw new ProgramException("you can only define one class in this context.");
                    }

                    clazz = new CommonClass(first);
                    // Continues after the class's final word so trailing tokens are still checked;
                    // any word other than import or class throws.
                    first = clazz.getFinalWord().right;
                    break;

                default:
                    throw new ProgramException("Unexpected token.");
            }
        }

        if (clazz == null) {
            throw new ProgramException("missing 'class'.");
        }

        // Imports are attached only after parsing, so the class constructor sees an empty import
        // list.
        clazz.importClass = importClass;

        return clazz;
    }

    public ArrayList<String> getImportClass() {
        return importClass;
    }

    public Word getFinalWord() {
        return finalWord;
    }

    public ArrayList<com.solnotro.compiler.bean.Runnable> getStaticInitRunnable() {
        return staticInitRunnable;
    }

    public String getName() {
        return name;
    }

    public Method getMethod(String name) {
        return methods.get(name);
    }

    public void constructionInit(Program program, CommonInstance instance) throws Exception {
        program.runInTable(constructionInitRunnable, instance.getTable());
    }

    public Instance newInstance(Program program, Variable[] params) throws Exception {
        // Constructors are chosen by argument count alone, e.g. a class Point called with two
        // arguments looks up "Point(2)".
        CommonMethod method = methods.get(name + "(" + params.length + ")");

        if (method == null) {
            throw new ProgramException("Cannot resolve method " + name + "(" + params.length + ")");
        }

        method.run(program, params);

        // The constructor path of CommonMethod.run sets its result to the new instance.
        return method.getResult().getInstance();
    }

    public Instance newStaticInstance(VariableTable rootTable) {
        // The static instance uses the given table directly, so class-level fields live in it and
        // static method scopes chain to it.
        return new CommonInstance(rootTable, this, true);
    }

    public String getClassScript() {
        return this.script;
    }
}

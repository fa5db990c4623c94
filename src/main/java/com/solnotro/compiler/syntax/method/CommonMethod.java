/*
 * Parses a method from its name word through its body block and runs it against a program. The
 * name is stored with its parameter count, e.g. "add(2)", which is how classes key and look up
 * methods. Each run builds a fresh scope whose parent is the class's static table or the running
 * instance's table. It then binds arguments by position, runs the block and keeps the block's
 * result for getResult.
 */
package com.solnotro.compiler.syntax.method;

import com.solnotro.compiler.bean.Method;
import com.solnotro.compiler.bean.SClass;
import com.solnotro.compiler.lexical.Word;
import com.solnotro.compiler.open.Program;
import com.solnotro.compiler.open.ProgramException;
import com.solnotro.compiler.store.instance.CommonInstance;
import com.solnotro.compiler.store.variable.Variable;
import com.solnotro.compiler.store.variable.VariableTable;
import com.solnotro.compiler.syntax.sclass.CommonClass;
import com.solnotro.compiler.syntax.stmt.Block;

import java.util.ArrayList;

/**
 * 用户定义的方法
 */
public class CommonMethod extends Method {
    private Block segment = null;
    private ArrayList<String> paramsName = new ArrayList<>();
    private Variable result = new Variable();
    private CommonClass commonClass;
    private boolean isStatic;
    private String name;

    public CommonMethod(CommonClass commonClass, Word first, boolean isStatic) throws Exception {
        this.commonClass = commonClass;
        this.isStatic = isStatic;
        this.name = first.getWordString();

        // first is the name and first.right the '(', so this starts at the first parameter or at
        // ')'.
        Word word = first.right.right;//跳过'('

        while (word != null) {
            if (word.getWordString().equals(")")) {
                break;
            } else {
                paramsName.add(word.getWordString());

                word = word.right;
                if (word.getWordString().equals(",")) {
                    word = word.right;
                }
            }
        }

        if (word == null) {
            throw new ProgramException("error");
        }

        this.name += "(" + paramsName.size() + ")";

        segment = new Block(null, word.right, Block.Type.METHOD);
    }

    public Word getFinalWord() {
        return this.segment.getFinalWord();
    }

    public String getName() {
        return this.name;
    }

    public Variable getResult() {
        return this.result;
    }

    public String getParamsName(int index) {
        return this.paramsName.get(index);
    }

    public boolean isStatic() {
        return this.isStatic;
    }

    public void run(Program program, Variable[] params) throws Exception {
        if (program.isStop()) {
            throw new Exception("program is stop.");
        }

        CommonInstance newInstance = null;
        VariableTable table;

        //构造函数
        if (name.substring(0, name.indexOf('(')).equals(commonClass.getName())) {
            table = new VariableTable(program.getClassStaticInstance(commonClass.getName()).getTable());

            newInstance = new CommonInstance(table, commonClass, false);

            commonClass.constructionInit(program, newInstance);

            program.pushInstance(newInstance);
        } else if (isStatic) {
            table = new VariableTable(program.getClassStaticInstance(commonClass.getName()).getTable());
        } else {
            // Instance methods resolve fields through whichever instance the program reports as
            // running.
            table = new VariableTable(program.getRunningInstance().getTable());
        }

        if (params != null) {
            // Arguments bind in declaration order; passing more arguments than declared names
            // makes paramsName.get throw.
            for (int index = 0; index < params.length; index++) {
                table.put(paramsName.get(index), params[index]);
            }
        }

        segment.run(program, table);

        if (newInstance != null) {
            program.popInstance();

            //确保取出来的结果是该类的实例
            segment.result = new Variable(newInstance);
        }

        this.result = segment.result;
    }

    public SClass getSClass() {
        return this.commonClass;
    }
}

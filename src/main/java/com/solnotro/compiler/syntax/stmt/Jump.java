/*
 * Represents a break or return statement: the constructor works out where the statement ends and
 * parses any return value. run hands control to a listener, which the owning Block supplies so
 * that the enclosing blocks stop.
 */
package com.solnotro.compiler.syntax.stmt;

import com.solnotro.compiler.bean.Runnable;
import com.solnotro.compiler.lexical.Word;
import com.solnotro.compiler.open.Program;
import com.solnotro.compiler.open.ProgramException;
import com.solnotro.compiler.store.variable.Variable;

public class Jump extends Runnable {
    private Type type;
    private Expression returnValue;
    private Word finalWord;
    /**
     * Supplied by the creating Block, so run signals that block and its ancestors.
     */
    private JumpingListener listener;

    public Jump(Word headWord, JumpingListener listener) throws Exception {
        this.listener = listener;
        switch (headWord.getWordString()) {
            case "break":
                type = Type.BREAK;
                // A break ends on the word right after it.
                finalWord = headWord.right;
                break;
            case "return":
                type = Type.RETURN;
                // A bare return ends on the word after it, which may be null at the end of the
                // input. Otherwise the value expression is parsed, and the end is the word after
                // the expression's final word.
                if (headWord.right == null || headWord.right.getWordString().equals(";"))
                    finalWord = headWord.right;
                else {
                    returnValue = new Expression(headWord.right);
                    finalWord = returnValue.getFinalWord().right;
                }
                break;
            default:
                // Any other first word is rejected; Block only sends break and return here.
                throw new ProgramException("error");
        }
    }

    @Override
    public void run(Program program) throws Exception {
        if (program.isStop())
            throw new Exception("program is stop.");

        switch (type) {
            case RETURN:
                // A bare return still passes a fresh Variable, so the method block gets a non-null
                // result.
                if (returnValue != null) {
                    returnValue.run(program);
                    listener.segmentReturn((Variable) returnValue.getResult(program));
                } else
                    listener.segmentReturn(new Variable());
                break;
            case BREAK:
                // Returns once the flags are set; the stop takes effect as each block checks
                // takeBreak after its current statement.
                listener.segmentBreak();
        }
    }

    public Word getFinalWord() {
        return finalWord;
    }

    public interface JumpingListener {
        void segmentReturn(Variable variable);

        void segmentBreak();
    }

    public enum Type {
        RETURN, BREAK
    }
}

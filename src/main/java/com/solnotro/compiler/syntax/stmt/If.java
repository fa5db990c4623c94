/*
 * Builds and runs a conditional: an expression, a block run when its value is positive, and an
 * optional else block, both linked to the block that holds the if.
 */
package com.solnotro.compiler.syntax.stmt;

import com.solnotro.compiler.bean.Runnable;
import com.solnotro.compiler.lexical.Word;
import com.solnotro.compiler.open.Program;
import com.solnotro.compiler.store.variable.Variable;

public class If extends Runnable {
    private Expression condition;
    private Block trueSegment, falseSegment;

    public If(Block father, Word headWord) throws Exception {
        condition = new Expression(headWord.right.right);//When this construction runs, the headWord is "if".
        // The true block begins two words after the condition's last word, mirroring the skip
        // before the condition.
        trueSegment = new Block(father, condition.getFinalWord().right.right, Block.Type.IF);//condition get the final var Word.
        Word word = trueSegment.getFinalWord().right;
        // Only an else right after the true block's final word starts a false block, which begins
        // with the word after it.
        if (word != null && word.getWordString().equals("else"))
            falseSegment = new Block(father, word.right, Block.Type.IF);
    }

    /**
     * The statement ends where its last block ends, so the caller carries on after the else block
     * when there is one.
     */
    public Word getFinalWord() {
        if (falseSegment == null)
            return trueSegment.getFinalWord();
        else
            return falseSegment.getFinalWord();
    }

    @Override
    public void run(Program program) throws Exception {
        if (program.isStop())
            throw new Exception("program is stop.");

        condition.run(program);
        // A result of 0 or -3 takes the else branch, or does nothing without one; 1 takes the true
        // branch.
        if (((Variable) condition.getResult(program)).getNumber() > 0)//Running if the condition is greater than zero.
            trueSegment.run(program);
        else if (falseSegment != null)
            falseSegment.run(program);
    }
}

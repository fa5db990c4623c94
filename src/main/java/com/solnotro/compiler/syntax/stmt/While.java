/*
 * Builds and runs a loop: the condition is evaluated before each pass, and the body block, typed
 * WHILE so a break stops at it, runs while the value is positive.
 */
package com.solnotro.compiler.syntax.stmt;

import com.solnotro.compiler.bean.Runnable;
import com.solnotro.compiler.lexical.Word;
import com.solnotro.compiler.open.Program;
import com.solnotro.compiler.store.variable.Variable;

public class While extends Runnable {
    private Expression condition;
    private Block segment;

    public While(Block father, Word headWord) throws Exception {
        condition = new Expression(headWord.right.right);//When this construction runs, the headWord is "while".
        segment = new Block(father, condition.getFinalWord().right.right, Block.Type.WHILE);
    }

    public Word getFinalWord() {
        return segment.getFinalWord();
    }

    @Override
    public void run(Program program) throws Exception {
        if (program.isStop())
            throw new Exception("program is stop.");

        condition.run(program);
        // The condition is run again before each test, and a break leaves at once without
        // re-evaluating it. Example: condition values 3, 2, 1 give three passes, then 0 ends the
        // loop.
        while (((Variable) condition.getResult(program)).getNumber() > 0) {
            segment.run(program);
            if (segment.isTakeBreak())
                break;
            condition.run(program);
        }
    }
}

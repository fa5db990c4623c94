/*
 * Parses a run of words into a list of statements and runs them in order under a variable table
 * pushed for the run. A block is either one statement or a braced sequence. Each statement becomes
 * an If, While, Jump or Expression, and an If or While builds nested blocks of its own that link
 * back through father. A Jump reports break or return through the shared listener. The listener
 * walks up the father chain setting takeBreak, so each enclosing block's run loop stops after its
 * current statement.
 */
package com.solnotro.compiler.syntax.stmt;

import com.solnotro.compiler.bean.Runnable;
import com.solnotro.compiler.lexical.Word;
import com.solnotro.compiler.open.Program;
import com.solnotro.compiler.open.ProgramException;
import com.solnotro.compiler.store.variable.Variable;
import com.solnotro.compiler.store.variable.VariableTable;

import java.util.ArrayList;

public class Block {
    /**
     * Built once in the constructor and replayed in order on every run.
     */
    private ArrayList<Runnable> runnableList = new ArrayList<>();
    /**
     * Enclosing block, followed by the jump listener to find the nearest METHOD or WHILE block.
     */
    private Block father;
    private Type type;
    /**
     * Last word this block consumed: the closing word for a braced block, or what handleALine
     * returned for a single statement. If and While read their own end from here.
     */
    private Word finalWord;
    /**
     * Set by a return through the listener; run resets it to null first, so after a run with no
     * return getResult gives null.
     */
    public Variable result = new Variable();
    /**
     * Set by the listener when a break or return passes through or ends at this block; run clears
     * it at the start and checks it after each statement.
     */
    private boolean takeBreak = false;

    public Block(Block father, Word headWord, Type type) throws Exception {
        this.father = father;
        this.type = type;
        // A braced block reads statements until an unconsumed close word; each nested If or While
        // consumes its own braces, so the first close word left over belongs to this block.
        if (headWord.getWordString().equals("{")) {
            Word word = headWord.right;
            while (word != null && !word.getWordString().equals("}")) {
                word = handleALine(word, false);
            }
            if (word == null)//{} did not match
                throw new ProgramException("error");
            finalWord = word;
        } else
            finalWord = handleALine(headWord, true);
    }

    public boolean isTakeBreak() {
        return takeBreak;
    }

    //Add a Runnable to list and return the next Word.
    private Word handleALine(Word headWord, boolean isOneLine) throws Exception {
        // Dispatch is on the first word only: if, while, break and return build their statement
        // types, and anything else is parsed as an expression. Inside braces (isOneLine false) the
        // returned word is stepped one further, to the next statement's first word. For a
        // single-statement block it is not stepped, and the caller keeps it as finalWord.
        Runnable newRunnable;
        Word nextWord;
        switch (headWord.getWordString()) {
            case "if":
                newRunnable = new com.solnotro.compiler.syntax.stmt.If(this, headWord);
                runnableList.add(newRunnable);
                nextWord = ((com.solnotro.compiler.syntax.stmt.If) newRunnable).getFinalWord();
                break;
            case "while":
                newRunnable = new While(this, headWord);
                runnableList.add(newRunnable);
                nextWord = ((While) newRunnable).getFinalWord();
                break;
            case "break":
                // break and return share one Jump type and this block's listener, so a jump always
                // starts its walk at the block that holds it.
                newRunnable = new Jump(headWord, jumpingListener);
                runnableList.add(newRunnable);
                nextWord = ((Jump) newRunnable).getFinalWord();
                break;
            case "return":
                newRunnable = new Jump(headWord, jumpingListener);
                runnableList.add(newRunnable);
                nextWord = ((Jump) newRunnable).getFinalWord();
                break;
            default:
                newRunnable = new Expression(headWord);
                runnableList.add(newRunnable);
                // An expression's final word sits one before the end used here, so one extra step
                // is taken that the other statement types do not need.
                nextWord = ((Expression) newRunnable).getFinalWord().right;
                break;
        }
        if (!isOneLine)
            nextWord = nextWord.right;
        return nextWord;
    }

    public Word getFinalWord() {
        return finalWord;
    }

    public Type getType() {
        return type;
    }

    public Variable getResult() {
        return result;
    }

    public void run(Program program) throws Exception {
        // Resetting first makes takeBreak and result reflect only this run; While relies on that
        // when it reads isTakeBreak after each pass.
        takeBreak = false;
        result = null;

        // Pushes the program's current running table for the statements and pops it after the
        // loop.
        program.pushTable(program.getRunningTable());
        for (Runnable r : runnableList) {
            r.run(program);
            if (takeBreak)
                break;
        }
        program.popTable();
    }

    //Running runnable with a given table which is being used all the time in block.
    public void run(Program program, VariableTable table) throws Exception {
        // Unlike run(Program), this overload checks the program's stop flag first and runs against
        // the caller's table.
        if (program.isStop())
            throw new Exception("program is stop.");

        takeBreak = false;
        result = null;

        program.pushTable(table);
        for (Runnable r : runnableList) {
            r.run(program);
            if (takeBreak)
                break;
        }
        program.popTable();
    }

    public enum Type {
        METHOD, WHILE, IF
    }

    private Jump.JumpingListener jumpingListener = new Jump.JumpingListener() {
        @Override
        public void segmentReturn(Variable result) {
            Block block = Block.this;
            // Example: a return inside an if inside a method flags the IF block, then reaches its
            // father, the METHOD block, which takes the result and its own flag, so both run loops
            // stop. A METHOD block must lie somewhere up the chain.
            while (block.type != Type.METHOD) {
                block.takeBreak = true;
                block = block.father;
            }
            block.result = result;
            block.takeBreak = true;
        }

        @Override
        public void segmentBreak() {
            Block block = Block.this;
            // Stops at the nearest WHILE ancestor; flagging it lets While.run see isTakeBreak and
            // leave its loop, while blocks above that keep running.
            while (block.type != Type.WHILE) {
                block.takeBreak = true;
                block = block.father;
            }
            block.takeBreak = true;
        }
    };
}

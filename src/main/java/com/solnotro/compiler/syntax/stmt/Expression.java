/*
 * Parses a run of lexical words into a tree of Expression nodes and evaluates that tree against a
 * Program. The public constructor finds where the expression ends and copies its words into a
 * doubly linked list behind an empty head node. It then repeats a pass until one node is left:
 * turn method calls into call nodes, fold operators by precedence level, drop brackets around
 * single operands, and check that operands never sit side by side. At run time, run walks the
 * tree, leaves resolve their names through the Program's running instance and variable table, and
 * each node stores its value in result for its parent to read through getResult.
 */
package com.solnotro.compiler.syntax.stmt;

import com.solnotro.compiler.bean.Instance;
import com.solnotro.compiler.bean.Method;
import com.solnotro.compiler.lexical.Word;
import com.solnotro.compiler.open.ClassStore;
import com.solnotro.compiler.open.Program;
import com.solnotro.compiler.open.ProgramException;
import com.solnotro.compiler.store.variable.Variable;
import com.solnotro.compiler.util.ListNode;

import java.util.ArrayList;
import java.util.HashMap;

public class Expression extends com.solnotro.compiler.bean.Runnable {
    /**
     * Operands in order. A binary operator holds [left, right], a "run" node holds [callee leaf,
     * arguments...], and a "." node holds [object, member]. A leaf has null params, which run's
     * "." branch uses to tell a field from a method call.
     */
    private Expression[] params;
    /**
     * The empty string marks a leaf, which both private constructors and the leaf case of the
     * public constructor leave in place.
     */
    private String operator = "";
    /**
     * Holds either a name to resolve at run time (linkName) or a ready value (tempVariable);
     * getResult checks linkName first.
     */
    private final ExpressionResult result = new ExpressionResult(new Variable());

    /**
     * The last word of the expression, used for line numbers in error messages. handleMethodParams
     * reads its right neighbour to skip past a parsed argument, and handleOperator resets an
     * operand's finalWord to the operator word.
     */
    private Word finalWord;

    // key: operator + "_" + precedence level; value[0] == '<' takes a left operand, value[1] == '>' takes a right operand
    private final static HashMap<String, byte[]> OPERATOR_RULE = new HashMap<>();
    static {
        // Prefix '!' has only a right operand, and postfix '++' and '--' have only a left one. No
        // operator uses levels 5, 8, 9, 10 or 13, so the folding loop just finds nothing there.
        OPERATOR_RULE.put("._1",  new byte[]{'<', '>'});
        OPERATOR_RULE.put("!_2",  new byte[]{'-', '>'});
        OPERATOR_RULE.put("--_2", new byte[]{'<', '-'});
        OPERATOR_RULE.put("++_2", new byte[]{'<', '-'});
        OPERATOR_RULE.put("%_3",  new byte[]{'<', '>'});
        OPERATOR_RULE.put("*_3",  new byte[]{'<', '>'});
        OPERATOR_RULE.put("/_3",  new byte[]{'<', '>'});
        OPERATOR_RULE.put("+_4",  new byte[]{'<', '>'});
        OPERATOR_RULE.put("-_4",  new byte[]{'<', '>'});
        OPERATOR_RULE.put(">=_6", new byte[]{'<', '>'});
        OPERATOR_RULE.put("<=_6", new byte[]{'<', '>'});
        OPERATOR_RULE.put("<_6",  new byte[]{'<', '>'});
        OPERATOR_RULE.put(">_6",  new byte[]{'<', '>'});
        OPERATOR_RULE.put("==_7", new byte[]{'<', '>'});
        OPERATOR_RULE.put("!=_7", new byte[]{'<', '>'});
        OPERATOR_RULE.put("||_12",new byte[]{'<', '>'});
        OPERATOR_RULE.put("&&_11",new byte[]{'<', '>'});
        OPERATOR_RULE.put("=_14", new byte[]{'<', '>'});
        OPERATOR_RULE.put("+=_14", new byte[]{'<', '>'});
        OPERATOR_RULE.put("-=_14", new byte[]{'<', '>'});
        OPERATOR_RULE.put("*=_14", new byte[]{'<', '>'});
        OPERATOR_RULE.put("/=_14", new byte[]{'<', '>'});
    }
    /**
     * Inner holder for a node's value. A name in linkName wins over tempVariable, so the setters
     * that store a value also clear linkName.
     */
    private class ExpressionResult {
        public String linkName;
        public Variable tempVariable;
        public ExpressionResult(Variable v) {
            this.tempVariable = v;
        }
    }
    /**
     * Builds an empty leaf that the caller fills through a setResult overload.
     */
    private Expression() {};
    /**
     * Builds an operator node from operands that are already folded; it does no parsing.
     */
    private Expression(String operator, Expression[] params, Word finalWord) {
        this.operator = operator;
        this.params = params;
        this.finalWord = finalWord;
    }
    /**
     * Parses the words from expressionWord up to the word getExpressionFinalWord returns. If the
     * list still has more than one node after a pass, the pass runs again, and a pass that removes
     * nothing throws. When one node remains, an Expression node lends its operator and params to
     * this object, and a lone word becomes a leaf value or name.
     */
    public Expression(Word expressionWord) throws Exception {
        finalWord = getExpressionFinalWord(expressionWord);
        // Head node with a null object. isWaitingOperator and the bracket loop meet it as a left
        // neighbour and treat it as a non-operator.
        ListNode<Object> start = new ListNode<>(null, null, null);
        ListNode<Object> p = start;
        // Each new node gets the previous one as its left neighbour. The final word is appended
        // after the loop, so the list covers the whole expression inclusive of finalWord.
        while(expressionWord != finalWord) {
            p = new ListNode<>(p,null, expressionWord);
            expressionWord = expressionWord.right;
        }
        new ListNode<>(p,null, expressionWord);
        // Runs until the head has exactly one node after it.
        while(start.getRight().getRight() != null) {
            // Remembered so the end of the pass can tell whether anything was folded or removed.
            int size = size(start);
            // Call syntax goes first, so that in f(a) + 1 the name f and its bracket group are
            // already one node before '+' looks at its neighbours.
            handleTopLevelOperator(start);
            // A lower level binds tighter, and within a level operators fold left to right. For
            // example, in a + b * c the '*' (level 3) folds before the '+' (level 4). An operator
            // waits while its operand also belongs to a tighter operator still waiting for a group,
            // so a + b * (c + d) folds the '*' first on a later pass.
            for(int i = 1; i < 15; i++) {
                // Each level rescans the list from its first real node, because folding earlier
                // levels has replaced nodes.
                p = start.getRight();

                while(p != null) {
                    if(p.object.getClass() == Word.class && (((Word) p.object).type == Word.Type.Operator)) {
                        byte[] rule = OPERATOR_RULE.get(((Word) p.object).getWordString() + "_" + i);
                        // The right check waits when the word two places to the right is an
                        // operator of a tighter level not yet folded. The left check waits when
                        // the word two places to the left is an operator of this level or tighter.
                        // For a - b - c at level 4, the first '-' folds to E, and the second then
                        // sees E with the head node beyond it, so it folds next, left to right.
                        if(rule != null
                                && !(rule[1] == '>' && p.getRight() != null && isWaitingOperator(p.getRight().getRight(), i - 1))
                                && !(rule[0] == '<' && p.getLeft() != null && isWaitingOperator(p.getLeft().getLeft(), i))) {
                            // Replaces the operator node with an Expression and removes its
                            // operand nodes. It leaves the list unchanged if an operand is still
                            // an unreduced bracket.
                            handleOperator(p,((Word) p.object).getWordString(),rule);
                        }
                    }
                    p = p.getRight();
                }
            }

            // Starts at the second node so every p3 has a left neighbour. A single node framed as
            // "(" x ")" becomes x, which lets the enclosing operator fold on the next pass.
            ListNode<Object> p3 = start.getRight().getRight();
            while (p3 != null) {
                if(p3.getLeft().object.getClass() == Word.class&&((Word) p3.getLeft().object).getWordString().equals("(")) {
                    // The last node has no right neighbour, so it cannot be framed by brackets.
                    if(p3.getRight() == null) {p3 = p3.getRight(); continue;}
                    if(p3.getRight().object.getClass() == Word.class&&((Word) p3.getRight().object).getWordString().equals(")")) {
                        // Removes both brackets; p3 keeps its place and the loop continues from
                        // its new right neighbour.
                        ListNode.remove(p3.getLeft());
                        ListNode.remove(p3.getRight());
                    }
                }
                p3 = p3.getRight();
            }

            ListNode<Object> p2 = start.getRight();
            while(p2 != null) {
                if(p2.object.getClass() == Expression.class) {
                    // After a pass, a reduced expression may have only operators, the brackets of
                    // its group or the list ends as neighbours. Two operands side by side mean the
                    // tokens do not form one expression.
                    if(p2.getLeft() != start && (p2.getLeft().object.getClass() != Word.class || ((Word) p2.getLeft().object).type != Word.Type.Operator && !((Word) p2.getLeft().object).getWordString().equals("("))) {
                        throw new ProgramException("Not a expression in line " + finalWord.line);
                    }
                    if(p2.getRight() != null && (p2.getRight().object.getClass() != Word.class || ((Word) p2.getRight().object).type != Word.Type.Operator && !((Word) p2.getRight().object).getWordString().equals(")"))) {
                        throw new ProgramException("Not a statement in line " + finalWord.line);
                    }
                }
                p2 = p2.getRight();
            }
            // Without this check, tokens that no rule can reduce, such as two words side by side,
            // would loop forever.
            if(size(start) == size)
                throw new ProgramException("Not a expression in line " + finalWord.line);
        }
        // The whole expression reduced to one operator node; this object takes over its operator
        // and operands.
        if(start.getRight().object.getClass() == Expression.class) {
            this.params = ((Expression) start.getRight().object).params;
            this.operator = ((Expression) start.getRight().object).operator ;
        } else {
            // The expression is a single word, so this object becomes a leaf.
            switch (((Word) start.getRight().object).type) {
                case Number:
                    setResult(Double.parseDouble(((Word) start.getRight().object).getWordString()));
                    break;
                case Id :
                    // A name is stored as a link and resolved only when getResult is called.
                    setResult(((Word) start.getRight().object).getWordString());
                    break;
                case String :
                    setResult(new Variable(ClassStore.newStringInstance(((Word) start.getRight().object).getWordString())));
                    break;
                case Boolean :
                    setResult(new Variable(Boolean.parseBoolean(((Word) start.getRight().object).getWordString())));
                    break;
                // The last byte of the word text is passed to setResult(double) by widening, so it
                // is stored as a number.
                case Byte :
                    byte[] bytes = ((Word) start.getRight().object).getWordString().getBytes();
                    setResult(bytes[bytes.length-1]);
                    break;
                default:
                    throw new ProgramException("Unexpected token");
            }
        }
    }
    /**
     * Stores a name without touching tempVariable; getResult checks linkName before the value.
     */
    private void setResult(String s) {
        this.result.linkName = s;
    }
    private void setResult(Variable v) {
        this.result.tempVariable = v;
        this.result.linkName = null;
    }
    private void setResult(double v) {
        this.result.tempVariable = new Variable(v);
        this.result.linkName = null;
    }
    private void setResult(boolean v) {
        this.result.tempVariable = new Variable(v);
        this.result.linkName = null;
    }
    /**
     * Returns a Method for a link ending in ')', a Variable for any other link, or the stored
     * tempVariable for a value leaf. Names are looked up in the Program's running instance and
     * table at call time, so the same leaf can resolve differently on each run.
     */
    public Object getResult(Program program) throws Exception {
        if(result.linkName != null) {
            // Method links use the key form name(argument count) built in handleTopLevelOperator.
            if(result.linkName.endsWith(")")) {
                Method method_key = program.getRunningInstance().getMethodMember(result.linkName);
                // An instance method found while the running instance is static is rejected before
                // it is returned.
                if(method_key != null && !method_key.isStatic() && program.getRunningInstance().isStatic()) {
                    throw new ProgramException("Non-static method " + result.linkName + " cannot be referenced in a static context in line " + finalWord.line);
                }
                if(method_key != null) {
                    return method_key;
                }
                // Falls back to a construction method when the running instance has no method
                // under this key.
                method_key = program.findConstructionMethod(result.linkName);
                if(method_key != null) {
                    return method_key;
                }
                throw new ProgramException("Cannot resolve method " + result.linkName + " in line "
                        +finalWord.line+".\n(Additionally non-static method cannot be referenced in a static context)");
            } else {
                Variable variable;
                // "this" and "null" are checked before the table, so a variable with either name
                // is never read here.
                if (result.linkName.equals("this")) {
                    variable = new Variable(program.getRunningInstance());
                } else if (result.linkName.equals("null")) {
                    variable = new Variable();
                } else {
                    // Variables come from the running table and are returned as stored, so a
                    // caller such as '=' can write through them.
                    variable = program.getRunningTable().getVariable(result.linkName);
                }
                if(variable != null) {
                    return variable;
                }
                throw new ProgramException("cannot resolve symbol '"+ result.linkName + "'.");
            }
        } else {
            // A value leaf or an operator node that has already run.
            return result.tempVariable;
        }
    }
    public Word getFinalWord() {
        return finalWord;
    }
    /**
     * Counts the nodes after the head; for a list holding a, +, b this gives 3.
     */
    private static int size(ListNode<Object> start) {
        int size = 0;
        for(ListNode<Object> n = start.getRight(); n != null; n = n.getRight()) size++;
        return size;
    }
    /**
     * True for an operator word of level maxLevel or below. Once those levels have been handled,
     * such an operator is one that waits for a group.
     */
    private static boolean isWaitingOperator(ListNode<Object> n, int maxLevel) {
        if(n == null || n.object == null || n.object.getClass() != Word.class || ((Word) n.object).type != Word.Type.Operator)
            return false;
        for(int j = 1; j <= maxLevel; j++)
            if(OPERATOR_RULE.containsKey(((Word) n.object).getWordString() + "_" + j)) return true;
        return false;
    }
    /**
     * Runs every param, then gives each back the result it had right after its own run, because a
     * later param's call may run the same nodes again and overwrite it, as in f(n - 1) + f(n - 2).
     */
    private void runParams(Program program) throws Exception {
        Variable[] results = new Variable[params.length];
        for(int i = 0; i < params.length; i++) {
            params[i].run(program);
            results[i] = params[i].result.tempVariable;
        }
        for(int i = 0; i < params.length; i++) params[i].result.tempVariable = results[i];
    }
    /**
     * Turns each Id followed by "(" into a call node. For f(a, b), the bracket group is parsed
     * into two argument Expressions and removed, and the node holding f then holds a "run"
     * Expression whose params are [leaf "f(2)", a, b].
     */
    private void handleTopLevelOperator(ListNode<Object> e) throws Exception {
        ListNode<Object> p = e.getRight();
        while(p != null) {
            if(p.object.getClass() == Word.class &&  ((Word) p.object).type == Word.Type.Id) {
                if(p.getRight() != null && p.getRight().object.getClass() == Word.class
                        && ((Word) p.getRight().object).getWordString().equals("(")) {
                    ArrayList<Expression> param = handleMethodParams(p);
                    // One slot more than the argument count, for the callee leaf at index 0.
                    Expression expr = new Expression("run",new Expression[param.size()+1],((Word) p.object));
                    expr.params[0] = new Expression();
                    expr.params[0].finalWord = ((Word) p.object);
                    // The link ends in ')', so getResult resolves it as a method and not as a
                    // variable.
                    expr.params[0].setResult(((Word) p.object).getWordString()+"("+param.size()+")");
                    for(int i = 1; i <= param.size(); i++) {
                        expr.params[i] = param.get(i-1);
                    }
                    // The node keeps its place in the list, so operators around the call fold it
                    // like any operand.
                    p.object = expr;
                }
            }
            p = p.getRight();
        }
    }
    /**
     * Parses the arguments of a call whose name node is e. Each argument is parsed by the public
     * constructor from its first word. The words from "(" through the matching ")" are then
     * removed from the list by ListNode.remove(e2, p), and the parsed arguments are returned in
     * order. For f() the loop body never runs and the list is empty.
     */
    private ArrayList<Expression> handleMethodParams(ListNode<Object> e) throws Exception {
        ArrayList<Expression> params = new ArrayList<>();
        ListNode<Object> e2 = e.getRight();
        // e2 is the "(" node; parsing starts with the word after it.
        ListNode<Object> p = e2.getRight();
        while(p != null && !(p.object.getClass() == Word.class && ((Word) p.object).getWordString().equals(")"))) {
            // Recursive parse; it stops at the ',' or ')' that ends this argument.
            Expression expr = new Expression(((Word)p.object));
            params.add(expr);
            while (p.object != expr.getFinalWord().right) p = p.getRight();
            // Steps over the comma so the next argument starts on a word.
            if(p.object.getClass() == Word.class&&((Word) p.object).getWordString().equals(","))
                p = p.getRight();
        }
        // Running off the list means the call's bracket group was not closed within this
        // expression.
        if(p == null)
            throw new ProgramException("error");
        else
            ListNode.remove(e2, p);
        return params;
    }
    /**
     * Walks right from w until a ',', ';', ')', ']' or '}' at the current nesting and returns the
     * word just before it. An opening bracket makes w jump to the word getFitBrackets returns, so
     * separators inside the group do not end the scan. For x = f(a, b); starting at x, the scan
     * jumps from "(" to its partner and stops at ';', returning that ")" word.
     */
    private static Word getExpressionFinalWord(Word w) throws Exception {
        Word finalWord = w;
        int line = w.line;
        while(w != null && !w.getWordString().equals(",")
                && !w.getWordString().equals(";")
                && !w.getWordString().equals(")")
                && !w.getWordString().equals("]")
                && !w.getWordString().equals("}")) {
            // Keeps the line of the last word seen, for the error messages below.
            line = w.line;
            if(w.getWordString().equals("(") || w.getWordString().equals("[")) {
                String right = "";
                if(w.getWordString().equals("(")) {
                    right = ")";
                } else {
                    right = "]";
                }
                // A null here is reported as a missing closing bracket of the matching kind.
                w = w.getFitBrackets();
                if(w == null)
                    throw new ProgramException("'"+right+"' expected in line " + line);
            }
            finalWord = w;
            w = w.right;
        }
        // The words ran out before any terminator.
        if(w == null)
            throw new ProgramException("';' expected in line " + line);
        // A normal end; the terminator itself is not part of the expression.
        if(w.getWordString().equals(";") || w.getWordString().equals(",") || w.getWordString().equals(")") || w.getWordString().equals("]")) {
            return finalWord;
        }
        switch (w.getWordString()) {
            case ")" :
                throw new ProgramException("'(' expected in line " + line);
            case "]" :
                throw new ProgramException("'[' expected in line " + line);
            // A '}' before any terminator means the statement was not closed with ';'.
            case "}" :
                throw new ProgramException("';' expected in line " + line);
            default :
                throw new ProgramException("unknown error in line " + line);
        }
    }
    /**
     * Collects the right operand into param1 and the left into param2 as Expressions. A plain word
     * becomes a new leaf, and an already folded Expression is reused. Rule signs decide which
     * sides are read. A "(" on the right or ")" on the left returns without changes, so the
     * operator waits until the bracket group is reduced on a later pass.
     */
    @SuppressWarnings("all")
    private void  handleOperator(ListNode<Object> p, String operator, byte[] rule) throws Exception{
        Expression param1 = null, param2 = null;
        // Right operand, read only when the rule says the operator takes one and a node exists
        // there.
        if(rule[1] == '>' && p.getRight() != null) {
            if (p.getRight().object.getClass() == Word.class) {
                switch (((Word) p.getRight().object).type) {
                    case Number:
                        param1 = new Expression();
                        param1.setResult(Double.parseDouble(((Word) p.getRight().object).getWordString()));
                        break;
                    case Id:
                        param1 = new Expression();
                        param1.setResult(((Word) p.getRight().object).getWordString());
                        break;
                    case String:
                        param1 = new Expression();
                        param1.setResult(new Variable(ClassStore.newStringInstance(((Word) p.getRight().object).getWordString())));
                        break;
                    case Boolean:
                        param1 = new Expression();
                        switch (((Word) p.getRight().object).getWordString()) {
                            case "true":
                                param1.setResult(new Variable(true));
                                break;
                            case "false":
                                param1.setResult(new Variable(false));
                                break;
                            default:
                                // On the right side, a Boolean word other than true or false
                                // throws.
                                throw new Exception("unknown boolean type " + ((Word) p.getRight().object).getWordString());
                        }
                        break;
                    case Byte:
                        param1 = new Expression();
                        byte[] bytes = ((Word) p.getRight().object).getWordString().getBytes();
                        param1.setResult(bytes[bytes.length - 1]);
                        break;
                    case Separator:
                        if (!(((Word) p.getRight().object).getWordString().equals("(")))
                            throw new ProgramException(((Word) p.getRight().object).getWordString() + " error");
                        return;
                    default:
                        param1 = null;
                }
            } else if (p.getRight().object.getClass() == Expression.class) {
                param1 = ((Expression) p.getRight().object);
            } else {
                param1 = null;
            }
        }
        // Left operand, read by the same cases as the right one.
        if(rule[0] == '<' && p.getLeft() != null) {
            if (p.getLeft().object.getClass() == Word.class) {
                switch (((Word) p.getLeft().object).type) {
                    case Number:
                        param2 = new Expression();
                        param2.setResult(Double.parseDouble(((Word) p.getLeft().object).getWordString()));
                        break;
                    case Id:
                        param2 = new Expression();
                        param2.setResult(((Word) p.getLeft().object).getWordString());
                        break;
                    case String:
                        param2 = new Expression();
                        param2.setResult(new Variable(ClassStore.newStringInstance(((Word) p.getLeft().object).getWordString())));
                        break;
                    case Boolean:
                        param2 = new Expression();
                        switch (((Word) p.getLeft().object).getWordString()) {
                            case "true":
                                param2.setResult(new Variable(true));
                                break;
                            case "false":
                                param2.setResult(new Variable(false));
                                break;
                            default:
                        }
                        break;
                    case Byte:
                        param2 = new Expression();
                        byte[] bytes = ((Word) p.getLeft().object).getWordString().getBytes();
                        param2.setResult(bytes[bytes.length - 1]);
                        break;
                    case Separator:
                        if (!(((Word) p.getLeft().object).getWordString().equals(")")))
                            throw new ProgramException(((Word) p.getLeft().object).getWordString() + " error");
                        return;
                    default:
                        param2 = null;
                }
            } else if (p.getLeft().object.getClass() == Expression.class) {
                param2 = ((Expression) p.getLeft().object);
            } else {
                param2 = null;
            }
        }
        // Operand nodes are removed only after both sides are read, so both neighbour lookups see
        // the list unchanged.
        int number = 0;
        if(param2 != null) {
            number++;
            // The operand now reports errors at the operator's line.
            param2.finalWord = ((Word) p.object);
            ListNode.remove(p.getLeft());
        }
        if(param1 != null) {
            number++;
            param1.finalWord = ((Word) p.object);
            ListNode.remove(p.getRight());
        }
        // Operands are stored as [left, right]. A one-sided operator such as '!' or '++' holds its
        // only operand at index 0.
        Expression[] params = new Expression[number];
        if(params.length == 1) {
            if(param2 == null) {
                params[0] = param1;
            } else {
                params[0] = param2;
            }
        } else {
            params[0] = param2;
            params[1] = param1;
        }
        // The operator node becomes the folded Expression, and its neighbours are now whatever lay
        // beyond the removed operands.
        p.object = new Expression(operator, params, (Word) p.object);

    }
    /**
     * Evaluates this node and stores its value in result. Each operator case runs its operands and
     * then reads them through getResult, throwing ProgramException when types do not fit. A
     * stopped Program throws before anything runs.
     */
    @SuppressWarnings("all")
    @java.lang.Override
    public void run(Program program) throws Exception {
        if(program.isStop())
            throw new Exception("program is stop.");
        // Member access. The left side is run and must give a Variable with an instance. A leaf on
        // the right reads a field; a call node on the right runs a method of that instance.
        if(operator != null && operator.equals(".")) {
            params[0].run(program);
            Instance running = ((Variable) params[0].getResult(program)).getInstance();
            if(running == null)
                throw new ProgramException("null pointer exception in line " + finalWord.line);
            if(params[1].params == null) {
                Variable v = running.getVariableMember(params[1].result.linkName);
                if(v != null) {
                    setResult(v);
                    return;
                }
                throw new ProgramException("Cannot resolve symbol '" + params[1].result.linkName + "' in line " + finalWord.line);
            } else {
                // params[1] is the "run" node, and its first param holds the method key, such as
                // g(1).
                Method m = running.getMethodMember(params[1].params[0].result.linkName);
                if(m == null) {
                    throw new ProgramException("Cannot resolve method " + params[1].params[0].result.linkName + " in line "+finalWord.line);
                }
                // Arguments run while the caller's instance is still the running one, so their
                // names resolve in the caller's context.
                for(int i = 1; i < params[1].params.length; i++) {
                    params[1].params[i].run(program);
                }
                Variable[] Vparams = new Variable[params[1].params.length - 1];
                for(int i = 0; i < Vparams.length; i++) {
                    Vparams[i] = ((Variable) params[1].params[i + 1].getResult(program)).copy();
                }

                // The method runs with the target instance pushed as the running instance; it is
                // popped after its result is taken.
                program.pushInstance(running);
                m.run(program, Vparams);
                setResult(m.getResult());
                program.popInstance();
            }

        } else if(operator != null) {
            switch (operator) {
                // runParams first runs the left leaf, whose empty-operator case puts a name
                // missing from the running table in with value 0.0. That is what lets x = 5 assign
                // to a new name.
                case "=": {
                    if(params == null) throw new ProgramException("Unknown error in line " + finalWord.line);
                    runParams(program);
                    ((Variable) params[0].getResult(program)).setValue((Variable) params[1].getResult(program));
                        break;
                    }
                // Calls a method found by its key. getResult is called again on the callee leaf to
                // run it, after its value has been checked.
                case "run": {
                    if(params != null)
                        runParams(program);
                    Object objM = params[0].getResult(program);
                    if (objM == null || !(objM instanceof Method))
                        throw new ProgramException("Cannot resolve method " + params[0].result.linkName + " in line "
                                + finalWord.line + ".\n(Additionally non-static method cannot be referenced in a static context)");
                    // Each argument is passed as the Variable its copy() returns.
                    Variable[] Vparams = new Variable[params.length - 1];
                    for (int i = 0; i < Vparams.length; i++) {
                        Vparams[i] = ((Variable) params[i + 1].getResult(program)).copy();
                    }
                    ((Method) params[0].getResult(program)).run(program, Vparams);
                    setResult(((Method) objM).getResult());
                    break;
                }
                // Both sides must be NUMBER. The new value is written into the left Variable in
                // place; with x = 3, x += 2 leaves x at 5.
                case "+=":
                case "-=":
                case "*=":
                case "/=": {
                    if(params == null) throw new ProgramException("Unknown error in line " + finalWord.line);
                    runParams(program);
                    Variable param0 = ((Variable) params[0].getResult(program));
                    Variable param1 = ((Variable) params[1].getResult(program));
                    if(param0.getType() != Variable.Type.NUMBER || param1.getType() != Variable.Type.NUMBER)
                        throw new ProgramException("Operator '"+ operator +"' cannot be applied to " + param0.getType() + " " + operator + " " + param1.getType() +" in line " + finalWord.line);
                    if(operator.equals("+=")) ((Variable) params[0].getResult(program)).setValue(param0.getNumber() + param1.getNumber());
                    if(operator.equals("-=")) ((Variable) params[0].getResult(program)).setValue(param0.getNumber() - param1.getNumber());
                    if(operator.equals("*=")) ((Variable) params[0].getResult(program)).setValue(param0.getNumber() * param1.getNumber());
                    if(operator.equals("/=")) ((Variable) params[0].getResult(program)).setValue(param0.getNumber() / param1.getNumber());
                    break;
                }
                // NUMBER plus NUMBER adds. An OBJECT on the left joins the toString text of both
                // sides into a new string instance, whatever the right side's type.
                case "+": {
                    if (params != null) {
                        runParams(program);
                    }
                    Variable param0 = ((Variable) params[0].getResult(program));
                    if (param0 == null) {
                        throw new ProgramException("expected STRING or NUMBER but it's a NULL value");
                    }
                    switch (param0.getType()) {
                        case NUMBER: {
                            if (((Variable) params[1].getResult(program)).getType() != Variable.Type.NUMBER) {
                                throw new ProgramException("Operator '+' cannot be applied to NUMBER " + operator + " "
                                        + ((Variable) params[1].getResult(program)).getType().toString() + " in line " + finalWord.line);
                            }
                            double param = ((Variable) params[0].getResult(program)).getNumber();
                            setResult(((Variable) params[1].getResult(program)).getNumber() + param);
                            break;
                        }
                        case OBJECT:
                            setResult(new Variable(ClassStore.newStringInstance(params[0].getResult(program).toString()
                                    + params[1].getResult(program).toString())));
                            break;
                        default:
                            throw new ProgramException("Operator '+' cannot be applied to " + param0.getType().toString() + " "
                                    + operator + " " + ((Variable) params[1].getResult(program)).getType().toString() + " in line " + finalWord.line);
                    }
                    break;
                }
                // All of these need two NUMBER operands. The four comparisons store a boolean, and
                // the rest store a number.
                case "<":
                case ">":
                case "<=":
                case ">=":
                case "-":
                case "*":
                case "/":
                case "%": {
                    if (params != null) {
                        runParams(program);
                    }
                    Variable.Type param1Type = ((Variable) params[0].getResult(program)).getType();
                    Variable.Type param2Type = ((Variable) params[1].getResult(program)).getType();
                    if(param1Type != Variable.Type.NUMBER || param2Type != Variable.Type.NUMBER) {
                        throw new ProgramException("Operator '"+ operator +"' cannot be applied to " + param1Type.toString() + " " + operator + " " + param2Type.toString() +" in line " + finalWord.line);
                    }
                    switch (operator) {
                        case "-":
                            setResult(((Variable) params[0].getResult(program)).getNumber() - ((Variable) params[1].getResult(program)).getNumber());
                            break;
                        case "*": {
                            double param = ((Variable) params[0].getResult(program)).getNumber();
                            setResult(param * ((Variable) params[1].getResult(program)).getNumber());
                            break;
                        }
                        case "/":
                            setResult(((Variable) params[0].getResult(program)).getNumber() / ((Variable) params[1].getResult(program)).getNumber());
                            break;
                        case "%":
                            setResult(((Variable) params[0].getResult(program)).getNumber() % ((Variable) params[1].getResult(program)).getNumber());
                            break;
                        case "<":
                            setResult(((Variable) params[0].getResult(program)).getNumber() < ((Variable) params[1].getResult(program)).getNumber());
                            break;
                        case ">":
                            setResult(((Variable) params[0].getResult(program)).getNumber() > ((Variable) params[1].getResult(program)).getNumber());
                            break;
                        case "<=":
                            setResult(((Variable) params[0].getResult(program)).getNumber() <= ((Variable) params[1].getResult(program)).getNumber());
                            break;
                        case ">=":
                            setResult(((Variable) params[0].getResult(program)).getNumber() >= ((Variable) params[1].getResult(program)).getNumber());
                            break;
                        default:
                            break;
                    }
                    break;
                }
                // True when both sides have the same null state and equal getNumber values.
                case "==": {
                    if (params != null) {
                        runParams(program);
                    }
                    boolean op;
                    if(((Variable) params[0].getResult(program)).isNull() == ((Variable) params[1].getResult(program)).isNull()) op = true; else op = false;
                    if (op && ((Variable) params[0].getResult(program)).getNumber() == ((Variable) params[1].getResult(program)).getNumber()) op = true; else op = false;
                    setResult(op);
                    break;
                }
                // True when exactly one side is null, or when both are non-null with different
                // getNumber values.
                case "!=": {
                    if (params != null) {
                        runParams(program);
                    }
                    boolean op;
                    if(((Variable) params[0].getResult(program)).isNull() != ((Variable) params[1].getResult(program)).isNull()) op = true; else op = false;
                    // both sides are non-null: compare their values
                    if (!op && !((Variable) params[0].getResult(program)).isNull() && !((Variable) params[1].getResult(program)).isNull()) {
                        if (((Variable) params[0].getResult(program)).getNumber() != ((Variable) params[1].getResult(program)).getNumber()) op = true; else op = false;
                    }
                    setResult(op);
                    break;
                }
                // The right side runs only when the left does not already decide the result. For
                // "||", a left getNumber above 0 gives true at once; for "&&", a left getNumber
                // below 0 gives false at once.
                case "&&":
                case "||": {
                    params[0].run(program);
                    Variable.Type param1Type = ((Variable) params[0].getResult(program)).getType();
                    if(param1Type != Variable.Type.BOOLEAN) {
                        throw new ProgramException("Operator '"+ operator +"' cannot be applied to " + param1Type.toString() + " " + operator + " exp"+" in line " + finalWord.line);
                    }
                    switch (operator) {
                        case "||": {
                            if(((Variable) params[0].getResult(program)).getNumber() > 0) {
                                setResult(true);
                            } else {
                                params[1].run(program);
                                Variable.Type param2Type = ((Variable) params[1].getResult(program)).getType();
                                if(param2Type != Variable.Type.BOOLEAN) {
                                    throw new ProgramException("Operator '"+ operator +"' cannot be applied to exp" + " " + operator + " " + param2Type.toString()+" in line " + finalWord.line);
                                }
                                setResult(((Variable) params[1].getResult(program)).getNumber() > 0);
                            }
                            break;
                        }
                        case "&&": {
                            if(((Variable) params[0].getResult(program)).getNumber() < 0) {
                                setResult(false);
                            } else {
                                params[1].run(program);
                                Variable.Type param2Type = ((Variable) params[1].getResult(program)).getType();
                                if(param2Type != Variable.Type.BOOLEAN) {
                                    throw new ProgramException("Operator '"+ operator +"' cannot be applied to exp" + " " + operator + " " + param2Type.toString()+" in line " + finalWord.line);
                                }
                                setResult(((Variable) params[1].getResult(program)).getNumber() > 0);
                            }
                            break;
                        }
                    }
                    break;
                }
                // The one operand must be BOOLEAN, and the stored result is a boolean derived from
                // its getNumber value.
                case "!": {
                    if(params == null || params[0] == null) throw new ProgramException("Unknown error in line " + finalWord.line);
                    params[0].run(program);
                    Variable.Type param0Type = ((Variable) params[0].getResult(program)).getType();
                    if(param0Type != Variable.Type.BOOLEAN) {
                        throw new ProgramException("Operator '!' cannot be applied to !" + param0Type.toString() + " in line " + finalWord.line);
                    }
                    setResult(((Variable) params[0].getResult(program)).getNumber() < 0);
                    break;
                }
                // The operand is resolved without being run, so it must already name a NUMBER
                // variable. It is changed in place, and the result is that same Variable.
                case "++":
                case "--": {
                    Object param0 = params[0].getResult(program);
                    if(((Variable) param0).getType() != Variable.Type.NUMBER) {
                        throw new ProgramException("Operator '" + operator + "' cannot be applied to " + ((Variable) param0).getType());
                    } else {
                        if(operator.equals("++")) {
                            ((Variable) param0).increase1();
                        } else {
                            ((Variable) param0).decrease1();
                        }
                        setResult(((Variable) param0));
                    }
                    break;
                }
                // A leaf. Running it makes sure its link name exists in the running table, adding
                // a 0.0 variable when the lookup returns null.
                case "":
                    Variable v = program.getRunningTable().getVariable(result.linkName);
                    if(v == null) program.getRunningTable().put(result.linkName,new Variable(0.0));
                    break;
                default:
                    throw new ProgramException("Unknown operator '"+operator+"' in line " + finalWord.line);
            }
        } else {
            throw new ProgramException("Unknown error in line " + finalWord.line);
        }
    }
}

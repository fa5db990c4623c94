/*
 * Holds one runtime value tagged as NULL, BOOLEAN, NUMBER or OBJECT, with numbers and booleans
 * sharing the double field and objects kept in the instance field. setValue overwrites a variable
 * in place, so references held elsewhere see the change. copy gives a separate holder that still
 * points at the same instance.
 */
package com.solnotro.compiler.store.variable;

import com.solnotro.compiler.bean.Instance;
import com.solnotro.compiler.store.instance.NativeInstance;

/**
 * 变量
 */
public class Variable {
    private Variable.Type type = Type.NULL;
    private double number;
    private Instance instance;

    public Variable() {

    }

    public Variable(double number) {
        this.number = number;
        this.type = Type.NUMBER;
    }

    public Variable(Instance instance) {
        this.instance = instance;
        this.type = Variable.Type.OBJECT;
    }

    public Variable(boolean bool) {
        // Booleans are stored as 1 or -1, so toString treats any positive number as true.
        if (bool) {
            number = 1;
        } else {
            number = -1;
        }
        type = Variable.Type.BOOLEAN;
    }

    public Variable.Type getType() {
        return type;
    }

    public double getNumber() {
        return number;
    }

    public Instance getInstance() {
        return instance;
    }

    public Variable copy() {
        Variable result = new Variable(this.number);
        // Only the reference is carried over, so both variables then point at the same instance.
        result.instance = this.instance;
        result.type = this.type;
        return result;
    }

    public void setValue(Variable var) {
        this.number = var.number;
        this.instance = var.instance;
        this.type = var.type;
    }

    public void setValue(double number) {
        this.number = number;
        this.instance = null;
        this.type = Variable.Type.NUMBER;
    }

    public String toString() {
        String result;
        if (type == Type.NULL) {
            result = "null";
        } else {
            switch (type) {
                case NUMBER:
                    result = numberToString(number);
                    break;

                case OBJECT:
                    // For the class named String the wrapped Java object is printed; any other
                    // object prints just its class name.
                    result = (instance.sClass().getName().equals("String") ? ("" + ((NativeInstance) instance).o) : (instance.sClass().getName()));
                    break;

                case BOOLEAN:
                    result = (number > 0 ? "true" : "false");
                    break;

                default:
                    result = numberToString(number);
                    break;
            }
        }
        return result;
    }

    public boolean isNull() {
        return (type == Type.NULL);
    }

    public void increase1() {
        number++;
    }

    public void decrease1() {
        number--;
    }

    /**
     * Trims trailing fractional zeros and a bare dot from Java's double text. For example, 3.0
     * gives "3.0", then "3.", then "3". For 100.0 the trimming stops at the dot, so the integer
     * zeros survive as "100".
     */
    private static String numberToString(double number) {
        String text = "" + number;
        // 科学计数法的指数部分不能去掉末尾的0
        if (text.indexOf('E') >= 0) {
            return text;
        }
        byte[] bytes = text.getBytes();
        int index = bytes.length - 1;

        while (bytes[index] == '0') {
            index -= 1;
        }

        if (bytes[index] == '.') {
            index -= 1;
        }

        return new String(bytes, 0, index + 1);
    }

    public enum Type {
        NULL, BOOLEAN, NUMBER, OBJECT
    }
}

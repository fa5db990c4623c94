/*
 * Wraps a Java object in field o so script code can reach it through the owning NativeClass's
 * methods. Variable lookup always yields null, and the instance's table is an empty one with no
 * parent.
 */
package com.solnotro.compiler.store.instance;

import com.solnotro.compiler.bean.Instance;
import com.solnotro.compiler.bean.Method;
import com.solnotro.compiler.bean.SClass;
import com.solnotro.compiler.store.variable.Variable;
import com.solnotro.compiler.store.variable.VariableTable;
import com.solnotro.compiler.syntax.sclass.NativeClass;

/**
 * 代表java中的类的实例
 */
public class NativeInstance extends Instance {
    /**
     * Has no father table, so lookups through it find nothing unless something is put into it.
     */
    private VariableTable table = new VariableTable(null);
    private NativeClass nativeClass;
    private boolean isStatic;
    /**
     * The wrapped Java object, handed to every non-constructor NativeMethod callback;
     * Variable.toString prints it directly for the class named String.
     */
    public Object o;

    public NativeInstance(NativeClass sClass, boolean isStatic, Object object) {
        this.nativeClass = sClass;
        this.isStatic = isStatic;
        this.o = object;
    }

    @Override
    public Variable getVariableMember(String name) {
        return null;
    }

    @Override
    public Method getMethodMember(String name) {
        Method result = nativeClass.getMethod(name);
        if (result == null) {
            result = null;
        } else {
            if (this.isStatic && (!result.isStatic())) {
                result = null;
            }
        }
        return result;
    }

    @Override
    public SClass sClass() {
        return this.nativeClass;
    }

    @Override
    public boolean isStatic() {
        return this.isStatic;
    }

    @Override
    public VariableTable getTable() {
        return this.table;
    }
}

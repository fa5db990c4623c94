/*
 * Wraps a user-defined class instance, either per-object or class-level (static). Variable members
 * are looked up through the instance's VariableTable and its parent chain. Method members come
 * from the class's method map, and a static instance hides any method that is not static.
 */
package com.solnotro.compiler.store.instance;

import com.solnotro.compiler.bean.Instance;
import com.solnotro.compiler.bean.Method;
import com.solnotro.compiler.bean.SClass;
import com.solnotro.compiler.store.variable.Variable;
import com.solnotro.compiler.store.variable.VariableTable;
import com.solnotro.compiler.syntax.sclass.CommonClass;

/**
 * 一个简单的，可以通过的变量表来获取自己的所有东西的实例
 */
public class CommonInstance extends Instance {
    private VariableTable table;
    private CommonClass sClass;
    private boolean isStatic;

    public CommonInstance(VariableTable table, CommonClass sClass, boolean isStatic) {
        this.table = table;
        this.sClass = sClass;
        this.isStatic = isStatic;
    }

    @Override
    public Variable getVariableMember(String name) {
        return table.getVariable(name);
    }

    @Override
    public Method getMethodMember(String name) {
        // Keys carry the arity, e.g. "draw(0)". A static instance asking for a non-static method
        // gets null, the same as for an unknown name.
        Method result = sClass.getMethod(name);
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
        return sClass;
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

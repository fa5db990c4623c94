/*
 * Acts as the single static instance of the System class. It owns no fields, so every variable
 * lookup yields a fresh empty Variable. Method lookups read the name-to-SystemMethod map shared
 * with SystemClass and SystemManager, and return null for an unknown name.
 */
package com.solnotro.compiler.store.instance;

import com.solnotro.compiler.bean.Instance;
import com.solnotro.compiler.bean.Method;
import com.solnotro.compiler.bean.SClass;
import com.solnotro.compiler.store.variable.Variable;
import com.solnotro.compiler.store.variable.VariableTable;
import com.solnotro.compiler.syntax.method.SystemMethod;
import com.solnotro.compiler.syntax.sclass.SystemClass;

import java.util.HashMap;

public class SystemInstance extends Instance{
    private VariableTable table;
    private HashMap<String,SystemMethod> methods = new HashMap<>();
    private SystemClass systemClass;
    public SystemInstance(SystemClass systemClass,VariableTable programStaticTable,
                          HashMap<String,SystemMethod> methods) {
        // A new table is built from the program's static table, so this instance has its own table
        // over that shared static scope.
        table = new VariableTable(programStaticTable);
        this.methods = methods;
        this.systemClass = systemClass;
    }

    @Override
    public Variable getVariableMember(String name) {
        return new Variable();
    }

    @Override
    public Method getMethodMember(String name) {
        return methods.get(name);
    }

    @Override
    public SClass sClass() {
        return systemClass;
    }

    @Override
    public boolean isStatic() {
        return true;
    }

    @Override
    public VariableTable getTable() {
        return table;
    }
}

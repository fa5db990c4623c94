/*
 * Maps names to variables in one scope, linked to an enclosing father scope. put writes only to
 * this scope. getVariable checks this scope first, then each father in turn, and returns null once
 * the chain ends, so inner names shadow outer ones.
 */
package com.solnotro.compiler.store.variable;

import java.util.HashMap;

/**
 * 一张变量表
 */
public class VariableTable {
    private HashMap<String, Variable> variables = new HashMap<>();
    private VariableTable father;

    public VariableTable(VariableTable father) {
        this.father = father;
    }

    public void put(String name, Variable variable) {
        variables.put(name, variable);
    }

    public VariableTable getFather() {
        return this.father;
    }

    public Variable getVariable(String name) {
        Variable result = variables.get(name);

        if (result == null) {
            if (father == null) {
                result = null;
            } else {
                result = father.getVariable(name);
            }
        }

        return result;
    }
}

/*
 * Abstract contract for a class: it reports its name, looks up methods by name, and builds either
 * an ordinary Instance from a Program and argument variables or a static Instance tied to a parent
 * VariableTable.
 */
package com.solnotro.compiler.bean;

import com.solnotro.compiler.open.Program;
import com.solnotro.compiler.store.variable.Variable;
import com.solnotro.compiler.store.variable.VariableTable;

/** 描述类具有的属性和行为 */
public abstract class SClass {
    public abstract String getName();

    /** 取当前类中的方法 */
    public abstract Method getMethod(String methodName);

    /** 新建当前类实例 */
    public abstract Instance newInstance(Program program, Variable[] variables) throws Exception;

    /** 新建当前类静态实例 */
    public abstract Instance newStaticInstance(VariableTable parentTable);
}

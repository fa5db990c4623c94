package com.solnotro.compiler.bean;

import com.solnotro.compiler.store.variable.Variable;
import com.solnotro.compiler.store.variable.VariableTable;

/** 描述类实例所具有的属性和行为 */
public abstract class Instance {
    /** 取当前对象中方法成员 */
    public abstract Method getMethodMember(String methodName);

    /** 取当前对象中变量成员 */
    public abstract Variable getVariableMember(String variableName);

    /** 判断当前对象是否是静态实例 */
    public abstract boolean isStatic();

    /** 取当前对象类的实例 */
    public abstract SClass sClass();

    /** 取当前对象内部变量成员表 */
    public abstract VariableTable getTable();
}

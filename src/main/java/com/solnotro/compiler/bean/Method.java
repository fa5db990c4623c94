/*
 * Abstract contract for a class member method: callers can read its owning class, name, static
 * flag, parameter names by index and result variable, and run it against a Program with argument
 * variables.
 */
package com.solnotro.compiler.bean;

import com.solnotro.compiler.open.Program;
import com.solnotro.compiler.store.variable.Variable;

/** 描述类成员方法所具有的属性和行为 */
public abstract class Method {
    /** 取方法所在的类对象 */
    public abstract SClass getSClass();

    public abstract String getName();

    /** 判断当前方法是否是静态方法 */
    public abstract boolean isStatic();

    /** 取参数名称 */
    public abstract String getParamsName(int i);

    /** 取保存结果的Result变量 */
    public abstract Variable getResult();

    /** 运行当前方法 */
    public abstract void run(Program program, Variable[] var) throws Exception;
}

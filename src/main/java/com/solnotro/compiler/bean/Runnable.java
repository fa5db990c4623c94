package com.solnotro.compiler.bean;

import com.solnotro.compiler.open.Program;

/** 为执行方法而规范的接口 */
public abstract class Runnable {
    /**
     * 执行方法
     * 
     * @param program 运行的程序对象
     */
    public abstract void run(Program program) throws Exception;
}

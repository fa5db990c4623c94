/*
 * Adapts a Java callback as a script method: run passes the arguments to callback and stores what
 * it returns. The name must contain '(' because run compares the part before it with the class
 * name to detect constructors.
 */
package com.solnotro.compiler.syntax.method;

import com.solnotro.compiler.bean.Method;
import com.solnotro.compiler.bean.SClass;
import com.solnotro.compiler.open.Program;
import com.solnotro.compiler.store.instance.NativeInstance;
import com.solnotro.compiler.store.variable.Variable;
import com.solnotro.compiler.syntax.sclass.NativeClass;

/**
 * 代表java中的方法
 */
public class NativeMethod extends Method {
    public NativeMethodCallback callback;
    public String name;
    public NativeClass nativeClass;//这才是它的类
    public Variable result;
    public boolean isStatic;

    public NativeMethod(boolean isStatic) {
        this.isStatic = isStatic;
    }

    public void run(Program program, Variable[] params) throws Exception {
        if (program.isStop()) {
            throw new Exception("program is stop.");
        }

        // Constructors get a null receiver. Other calls get the Java object wrapped by the running
        // instance, which must be a NativeInstance.
        if (name.substring(0, name.indexOf("(")).equals(this.nativeClass.getName())) {
            result = callback.call(null, params);
        } else {
            result = callback.call(((NativeInstance) program.getRunningInstance()).o, params);
        }
    }

    public SClass getSClass() {
        return this.nativeClass;
    }

    public String getName() {
        return this.name;
    }

    public Variable getResult() {
        // A callback that returned null is reported as a NULL variable.
        return this.result == null ? (new Variable()) : result;
    }

    public String getParamsName(int index) {
        return "param" + index;
    }

    public boolean isStatic() {
        return true;
    }

    public interface NativeMethodCallback {
        Variable call(Object object, Variable[] params) throws Exception;
    }
}

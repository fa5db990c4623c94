/*
 * Describes a Java class to scripts through a name and a map of NativeMethods keyed by name and
 * arity. Both are filled in from outside through the public fields.
 */
package com.solnotro.compiler.syntax.sclass;

import com.solnotro.compiler.bean.Instance;
import com.solnotro.compiler.bean.Method;
import com.solnotro.compiler.bean.SClass;
import com.solnotro.compiler.open.Program;
import com.solnotro.compiler.open.ProgramException;
import com.solnotro.compiler.store.instance.NativeInstance;
import com.solnotro.compiler.store.variable.Variable;
import com.solnotro.compiler.store.variable.VariableTable;
import com.solnotro.compiler.syntax.method.NativeMethod;

import java.util.HashMap;

/**
 * 代表java中的类
 */
public class NativeClass extends SClass {
    public String name;
    public HashMap<String, NativeMethod> methodMap = new HashMap<>();

    public String getName() {
        return name;
    }

    public Method getMethod(String name) {
        return methodMap.get(name);
    }

    public Instance newInstance(Program program, Variable[] params) throws Exception {
        // Construction goes through the method named after the class plus the argument count, e.g.
        // "Box(1)", which NativeMethod.run calls with a null receiver. The instance in its
        // returned variable becomes the new object.
        NativeMethod method = methodMap.get(name + "(" + params.length + ")");
        if (method == null) {
            throw new ProgramException("Cannot resolve method " + name + "(" + params.length + ")");
        }

        method.run(program, params);
        return method.getResult().getInstance();
    }

    public Instance newStaticInstance(VariableTable rootTable) {
        // The root table is not used and no Java object is wrapped.
        return new NativeInstance(this, true, null);
    }
}

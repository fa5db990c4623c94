package com.solnotro.compiler.syntax.sclass;

import com.solnotro.compiler.bean.Instance;
import com.solnotro.compiler.bean.Method;
import com.solnotro.compiler.bean.SClass;
import com.solnotro.compiler.open.Program;
import com.solnotro.compiler.open.ProgramException;
import com.solnotro.compiler.store.instance.SystemInstance;
import com.solnotro.compiler.store.variable.Variable;
import com.solnotro.compiler.store.variable.VariableTable;
import com.solnotro.compiler.syntax.method.SystemMethod;

import java.util.HashMap;

/**
 * the 'System' class, whose methods are the names the host passed to SystemManager; it has no
 * construction method
 */
public class SystemClass extends SClass{
    private SystemInstance instance;
    private HashMap<String,SystemMethod> methodMap;
    public SystemClass(VariableTable programStaticTable,
                       HashMap<String,SystemMethod> methodMap) {
        // `this` is passed out before methodMap is assigned; SystemInstance only keeps the
        // reference, and both share one map, so methods added later appear in both
        instance = new SystemInstance(this,programStaticTable,methodMap);
        this.methodMap = methodMap;
    }
    /**
     * get name for text
     *
     * @return the text name of the SClass
     */
    @Override
    public String getName() {
        return "System";
    }

    /**
     * get the method of the SClass
     *
     * @param name is the method name
     * @return the reference of method
     */
    @Override
    public Method getMethod(String name) {
        // null when no system method has that name
        return methodMap.get(name);
    }

    /**
     * get the static instance of the SClass
     *
     * @return the static instance of that class
     */
    @Override
    public Instance newStaticInstance(VariableTable parentTable) {
        return instance;
    }

    /**
     * construction for the SClass, not supported by 'System'
     *
     * @param program is the reference of current program
     * @param var     is the variable list of the arguments
     * @throws Exception always, as the class has no construction method
     */
    @Override
    public Instance newInstance(Program program, Variable[] var) throws Exception {
        throw new ProgramException("class 'System' has no construction method");
    }
}

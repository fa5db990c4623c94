package com.solnotro.compiler.syntax.method;

import com.solnotro.compiler.bean.Method;
import com.solnotro.compiler.bean.SClass;
import com.solnotro.compiler.open.Program;
import com.solnotro.compiler.open.SystemManager;
import com.solnotro.compiler.store.variable.Variable;
import com.solnotro.compiler.syntax.sclass.SystemClass;

/**
 * a method whose body is run by the host: calls go out through the manager's callback and the
 * result comes back through its notify methods
 */
public class SystemMethod extends Method {
    private String name;
    private Variable result = new Variable();
    private SystemClass systemClass;
    private SystemManager manager;
    public SystemMethod(SystemClass systemClass, String name,SystemManager manager) {
        this.systemClass = systemClass;
        this.name = name;
        this.manager = manager;
    }

    /**
     * get the name of the method
     *
     * @return name of the method
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * get the result of the latest run
     *
     * @return result of the method running
     */
    @Override
    public Variable getResult() {
        return result;
    }

    /**
     * get the param name according to the position
     *
     * @param position is the index of params
     * @return name of the param
     */
    @Override
    public String getParamsName(int position) {
        // system methods declare no param names, so positions map to "param0", "param1", ...
        return "param"+position;
    }

    @Override
    public boolean isStatic() {
        return true;
    }

    /**
     * run method logic codes,
     * waiting until the manager is notified that the running finished
     *
     * @param program is the reference of current program
     * @param var     is the variable list of the arguments
     */
    @Override
    public void run(Program program, Variable[] var) throws InterruptedException {
        // the lock is taken before the callback is told, so a finishing call from another thread
        // cannot signal before wait() has begun
        synchronized (manager.getLatestSystemMethodRunningResult()) {
            manager.notifyMethodRun(name,var);
            try {
                manager.getLatestSystemMethodRunningResult().wait();
            } catch (InterruptedException e) {
                // an interrupt ends the call with the exception, so no stale result is read as
                // if the host had finished
                throw e;
            }
            // this is the manager's shared Variable, not a copy, so the next run of any system
            // method changes it too
            result = manager.getLatestSystemMethodRunningResult();
        }
    }

    /**
     * get the class which the method belongs to
     *
     * @return the class which the method belongs to
     */
    @Override
    public SClass getSClass() {
        return systemClass;
    }
}

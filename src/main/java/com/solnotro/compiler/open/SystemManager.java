/*
 * Bridges script calls to host code. The constructor builds one System class whose methods are
 * SystemMethod objects, and each call goes out through the callback. The host then reports back
 * through a notifySystemMethodRunningFinished overload. The result variable is both the shared
 * slot and the monitor: SystemMethod.run locks it, fires the callback and waits on it, and each
 * finished overload stores the value and wakes the waiters.
 */
package com.solnotro.compiler.open;

import com.solnotro.compiler.bean.Method;
import com.solnotro.compiler.store.variable.Variable;
import com.solnotro.compiler.syntax.method.SystemMethod;
import com.solnotro.compiler.syntax.sclass.SystemClass;

import java.util.HashMap;

/**
 * the system manager holds the system methods,
 * passes their calls to the callback
 * and hands the running results back to the program
 */
public class SystemManager {
    private static final String TAG = "SystemManager";
    private SystemMethodCallback callback;
    /**
     * Starts out holding 0. Every finished overload overwrites its value, so it only ever keeps
     * the latest result.
     */
    private final Variable latestSystemMethodRunningResult = new Variable(0d);
    private SystemClass sClass;
    public SystemManager(Program program, String[] methodName, SystemMethodCallback callback) {
        // The map is handed to SystemClass while still empty and filled afterwards. SystemClass
        // and its SystemInstance keep this same map, so names added in the loop become visible
        // through both. The class must exist first because each SystemMethod is given it.
        HashMap<String, SystemMethod> hashMap = new HashMap<>();
        sClass = new SystemClass(program.getStaticInstance().getTable(),hashMap);
        // A repeated name replaces the earlier SystemMethod under that key.
        for (String s : methodName) {
            hashMap.put(s,new SystemMethod(sClass,s, this));
        }
        this.callback = callback;
    }
    /**
     * Called by SystemMethod.run while it holds the result monitor. The host must later call a
     * finished overload, which waits for that monitor until run releases it in wait.
     */
    public void notifyMethodRun(String name, Variable[] variables) {
        callback.run(name, variables);
    }
    public Method getSystemMethod(String name) {
        return sClass.getMethod(name);
    }

    /**
     * With no value given, the result becomes an empty Variable, for methods that return nothing.
     */
    public void notifySystemMethodRunningFinished() {
        synchronized (latestSystemMethodRunningResult) {
            latestSystemMethodRunningResult.setValue(new Variable());
            latestSystemMethodRunningResult.notifyAll();
        }
    }
    public void notifySystemMethodRunningFinished(boolean result) {
        synchronized (latestSystemMethodRunningResult) {
            latestSystemMethodRunningResult.setValue(new Variable(result));
            latestSystemMethodRunningResult.notifyAll();
        }
    }
    public void notifySystemMethodRunningFinished(double result) {
        synchronized (latestSystemMethodRunningResult) {
            latestSystemMethodRunningResult.setValue(new Variable(result));
            latestSystemMethodRunningResult.notifyAll();
        }
    }
    public void notifySystemMethodRunningFinished(String result) {
        synchronized (latestSystemMethodRunningResult) {
            latestSystemMethodRunningResult.setValue(new Variable(ClassStore.newStringInstance(result)));
            latestSystemMethodRunningResult.notifyAll();
        }
    }
    public void notifySystemMethodRunningFinished(Variable result) {
        synchronized (latestSystemMethodRunningResult) {
            latestSystemMethodRunningResult.setValue(result);
            latestSystemMethodRunningResult.notifyAll();
        }
    }
    public Variable getLatestSystemMethodRunningResult() {
        return latestSystemMethodRunningResult;
    }

    public SystemClass getsClass() {
        return sClass;
    }

    public interface SystemMethodCallback {
        void run(String name, Variable[] var);
    }
}

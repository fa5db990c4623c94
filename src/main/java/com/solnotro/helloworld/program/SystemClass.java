/*
 * Bridges the script's native System class to the host app. When a script calls print,
 * printWebImage or input, the callback stores any arguments in params, tells every registered
 * listener which method ran, and blocks the script's thread on toNotify. The host acts on the
 * call, then calls methodFinish, which stores result and wakes that thread; input returns the
 * result as a script string. params and result are single static fields shared by all calls.
 */
package com.solnotro.helloworld.program;

import com.solnotro.compiler.open.ClassStore;
import com.solnotro.compiler.open.NativeClassBuilder;
import com.solnotro.compiler.store.variable.Variable;
import com.solnotro.compiler.syntax.method.NativeMethod;
import com.solnotro.compiler.syntax.sclass.NativeClass;

import java.util.ArrayList;

public class SystemClass {

    public enum SystemMethod {
        PRINT, INPUT, PRINT_WEB_IMAGE
    }

    /**
     * Arguments of the latest print or printWebImage call; input leaves this field unchanged.
     */
    public static Variable[] params;
    /**最终提供的System类
     */
    public static NativeClass getSystemClass() {

        return system;
    }

    private static final Object toNotify = new Object();

    /**
     * Must run on a thread other than the script's. Called from a listener on the script's own
     * thread, notifyAll would fire before wait begins and the script would never wake. From
     * another thread, this call blocks on the monitor until wait releases it, so the wake-up is
     * not lost.
     */
    public static void methodFinish( Object result) {
        SystemClass.result = result;
        synchronized (toNotify) {
           toNotify.notifyAll();
        }
    }

    public interface CallSystemMethodListener {
        void call(SystemMethod method);
    }


    public static void addListener(CallSystemMethodListener listener) {
        listeners.add(listener);
    }

    public static void clearListeners() {
        listeners.clear();
    }

    private static final ArrayList<CallSystemMethodListener> listeners = new ArrayList<>();

    private static Object result = null;

    /**
     * System {Class}
     */
    private static NativeClass system =  new NativeClassBuilder("System")
            .addMethod("print(1)", true, new NativeMethod.NativeMethodCallback()  {

                public Variable call(Object object, Variable[] params) throws Exception {
                    SystemClass.params = params;
                    synchronized (toNotify) {
                        // Listeners run on the script's thread while it holds the monitor. If none
                        // are registered, the call still waits for some methodFinish.
                        for (SystemClass.CallSystemMethodListener listener: listeners)
                            listener.call(SystemClass.SystemMethod.PRINT);
                        //save nothing to the variable stack
                        toNotify.wait();
                    }
                    return new Variable();
                }
            }).addMethod("printWebImage(1)", true, new NativeMethod.NativeMethodCallback()  {

                public Variable call(Object object, Variable[] params) throws Exception {
                    SystemClass.params = params;
                    synchronized (toNotify) {
                        for (SystemClass.CallSystemMethodListener listener: listeners)
                            listener.call(SystemClass.SystemMethod.PRINT_WEB_IMAGE);
                        //save nothing to the variable stack
                        toNotify.wait();
                    }
                    return new Variable();
                }
            })
             .addMethod("input(0)", true, new NativeMethod.NativeMethodCallback()  {

                public Variable call(Object object, Variable[] params) throws Exception {
                     synchronized (toNotify) {
                         for (SystemClass.CallSystemMethodListener listener : listeners)
                             listener.call(SystemClass.SystemMethod.INPUT);
                         // wait until methodFinish delivers the input
                         toNotify.wait();
                     }
                     // result is joined with an empty string, so a null result becomes the text
                     // "null".
                     return new Variable(ClassStore.newStringInstance(result + ""));
                }
            }).build();

}

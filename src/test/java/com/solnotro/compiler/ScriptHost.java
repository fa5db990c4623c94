package com.solnotro.compiler;

import com.solnotro.compiler.open.Program;
import com.solnotro.helloworld.program.SystemClass;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a script as RunningActivity does: System is in the library, a listener hears each System
 * call and another thread answers it with SystemClass.methodFinish. Prints are collected; inputs
 * are taken in order, and once they run out the program is stopped.
 */
public final class ScriptHost {
    public final List<String> printed = new ArrayList<>();
    public Exception error;
    private final Deque<String> inputs;
    private Program program;

    private ScriptHost(String... inputs) {
        this.inputs = new ArrayDeque<>(Arrays.asList(inputs));
    }

    public static ScriptHost run(String script, String... inputs) throws Exception {
        Program.addClassToLib(SystemClass.getSystemClass());
        ScriptHost host = new ScriptHost(inputs);
        host.program = new Program(script);
        ExecutorService answers = Executors.newSingleThreadExecutor();
        SystemClass.clearListeners();
        SystemClass.addListener(method -> {
            Object result = null;
            if (method == SystemClass.SystemMethod.INPUT) {
                result = host.inputs.poll();
                if (result == null) host.program.stop = true;
            } else {
                host.printed.add(SystemClass.params[0].toString());
            }
            Object answer = result;
            answers.execute(() -> SystemClass.methodFinish(answer));
        });
        try {
            host.program.run();
        } catch (Exception e) {
            host.error = e;
        } finally {
            answers.shutdown();
        }
        return host;
    }
}

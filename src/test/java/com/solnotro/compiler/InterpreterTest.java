/*
 * Runs scripts through ScriptHost and checks what they print and how they fail. It covers the
 * bundled demos, classes, statics, recursion, loops, strings, lists and regex matching. It also
 * covers parse errors with their line numbers, comments, tab indentation, single-class checks,
 * full-script rendering, and a SystemManager answered from another thread.
 */
package com.solnotro.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solnotro.compiler.open.Program;
import com.solnotro.compiler.open.ProgramException;
import com.solnotro.compiler.open.SystemManager;
import com.solnotro.compiler.open.Util;
import com.solnotro.compiler.syntax.sclass.CommonClass;
import com.solnotro.helloworld.program.Demos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class InterpreterTest {
    /**
     * Each print checks one feature: Point(3, 4).sum() is 3*10+4 = 34, the static counter is 1
     * after one construction, fact(5) is 120, and the loop breaks at 4. substring(6) with length
     * 11 gives "world11", then list item and size give "b2", and the regex finds "12" and "345".
     */
    private static final String LANGUAGE = "import System;\nimport List;\nimport Pattern;\nimport Matcher;\n"
            + "class Program {\n"
            + "    static main() {\n"
            + "        p = Point(3, 4);\n"
            + "        System.print(p.sum());\n"
            + "        System.print(Point.made);\n"
            + "        System.print(fact(5));\n"
            + "        i = 0;\n"
            + "        while (true) { i = i + 1; if (i > 3) break; }\n"
            + "        System.print(i);\n"
            + "        if (i == 2) System.print(\"two\"); else System.print(\"not two\");\n"
            + "        s = \"hello world\";\n"
            + "        System.print(s.substring(6) + s.length());\n"
            + "        l = List();\n"
            + "        l.add(\"a\");\n"
            + "        l.add(\"b\");\n"
            + "        System.print(l.get(1) + l.size());\n"
            + "        m = Pattern(\"[0-9]+\").matcher(\"ab12cd345\");\n"
            + "        while (m.find()) System.print(m.group());\n"
            + "    }\n"
            + "    static fact(n) {\n"
            + "        if (n < 2) return 1;\n"
            + "        return n * fact(n - 1);\n"
            + "    }\n"
            + "}\n"
            + "class Point {\n"
            + "    static made = 0;\n"
            + "    x = 0;\n"
            + "    y = 0;\n"
            + "    Point(a, b) { x = a; y = b; Point.made = Point.made + 1; }\n"
            + "    sum() { return x * 10 + y; }\n"
            + "}";

    @Test
    public void helloAndArrayDemosPrint() throws Exception {
        // Each demo's script, the second of its pair, must print exactly one line.
        assertEquals(Arrays.asList("hello, world"), ScriptHost.run(Demos.helloDemo.second).printed);
        assertEquals(Arrays.asList("一万"), ScriptHost.run(Demos.arrayDemo.second).printed);
    }

    @Test
    public void primeDemoAnswersEveryInput() throws Exception {
        // The prompt comes first, then one reply per input in order; 8 and 1 get the same reply.
        // Once the four inputs are used up, ScriptHost stops the program, and run ends with the
        // stop error.
        ScriptHost host = ScriptHost.run(Demos.primeDemo.second, "7", "8", "abc", "1");
        assertEquals(Arrays.asList("输入一个数字，我可以判断它是否是素数",
                "这是一个素数", "这不是一个素数。", "这不是一个数字好吗！", "这不是一个素数。"), host.printed);
        assertEquals("program is stop.", host.error.getMessage());
    }

    @Test
    public void classesMethodsAndStatementsRun() throws Exception {
        ScriptHost host = ScriptHost.run(LANGUAGE);
        assertNull(host.error);
        assertEquals(Arrays.asList("34", "1", "120", "4", "not two", "world11", "b2", "12", "345"),
                host.printed);
    }

    @Test
    public void errorsNameTheirLine() throws Exception {
        try {
            new Program("class Program {\n    static main() {\n        x = (1 + 2;\n    }\n}");
            fail();
        } catch (ProgramException e) {
            assertEquals("')' expected in line 3", e.getMessage());
        }
        ScriptHost host = ScriptHost.run("import System;\nclass Program {\n    static main() {\n"
                + "        System.print(\"before\");\n        x = 1;\n        y = x.foo();\n    }\n}");
        assertEquals(Arrays.asList("before"), host.printed);
        assertEquals(ProgramException.class, host.error.getClass());
        assertEquals("null pointer exception in line 6", host.error.getMessage());
    }

    @Test
    public void wordsStayWholeAndCommentsKeepLines() throws Exception {
        ScriptHost host = ScriptHost.run("import System;\nclass Program {\n    /** the start\n       of it all **/\n"
                + "    static main() { // runs first\n        ifCount = 1; returnValue = 2; trueLove = 3; falsehood = 4;\n"
                + "        System.print(ifCount + returnValue + trueLove + falsehood);\n        a = 5;\n"
                + "        System.print(a-1);\n        /* gone */\n        x = 1;\n        y = x.foo();\n    }\n}");
        assertEquals(Arrays.asList("10", "4"), host.printed);
        assertEquals("null pointer exception in line 12", host.error.getMessage());
    }

    @Test
    public void operatorsBindByPrecedenceAndRecursionKeepsResults() throws Exception {
        // 1 + 2 * (3 + 4) is 15 only if multiplication binds first. 14 appears both assigned and
        // double-parenthesised, and fib(10) = 55 needs each recursive call's result kept apart.
        ScriptHost host = ScriptHost.run("import System;\nclass Program {\n    static main() {\n"
                + "        a = 1; b = 2; c = 3; d = 4;\n        System.print(a + b * (c + d));\n"
                + "        x = b * (c + d);\n        System.print(x);\n        System.print((b * (c + d)));\n"
                + "        System.print(fib(10));\n    }\n"
                + "    static fib(n) {\n        if (n < 2) return n;\n        return fib(n - 1) + fib(n - 2);\n    }\n}");
        assertNull(host.error);
        assertEquals(Arrays.asList("15", "14", "14", "55"), host.printed);
    }

    /**
     * Fails the test if refusing "a b" takes more than ten seconds.
     */
    @Test(timeout = 10000)
    public void operandsSideBySideAreRefused() throws Exception {
        try {
            new Program("class Program {\n    static main() {\n        System.print(a b);\n    }\n}");
            fail();
        } catch (ProgramException e) {
            assertEquals("Not a expression in line 3", e.getMessage());
        }
    }

    @Test
    public void tabIndentedScriptRuns() throws Exception {
        // Tabs must count as whitespace like spaces.
        ScriptHost host = ScriptHost.run("import System;\nclass Program {\n\tstatic main() {\n"
                + "\t\tSystem.print(\"tab\");\n\t}\n}");
        assertNull(host.error);
        assertEquals(Arrays.asList("tab"), host.printed);
    }

    @Test
    public void checkClassScriptNamesTheClassOrRefuses() throws Exception {
        // For a one-class script the class name comes back; two classes are refused with the
        // message checked below.
        assertEquals("C", Util.checkClassScript(Demos.classInitDemo.second));
        try {
            Util.checkClassScript("class A {\n}\nclass B {\n}");
            fail();
        } catch (ProgramException e) {
            assertEquals("you can only define one class in this context.", e.getMessage());
        }
    }

    @Test
    public void fullScriptListsImportsThenClasses() throws Exception {
        // Puts Greeter in the library, so the script's import of it resolves.
        Program.addClassToLib(CommonClass.create("import System;\nclass Greeter {\n"
                + "    static greet(n) { System.print(\"hi \" + n); }\n}"));
        String script = "import Greeter;\nclass Program {\n    static main() { Greeter.greet(\"you\"); }\n}";
        // The expected text lists Array, String and System imports, then each class on one line,
        // tokens joined by single spaces. That text must still run and print.
        String full = new Program(script).getFullScript();
        assertEquals("import Array;\nimport String;\nimport System;\n"
                + "class Program { static main ( ) { Greeter . greet ( \"you\" ) ; } } \n"
                + "class Greeter { static greet ( n ) { System . print ( \"hi \" + n ) ; } } \n", full);
        assertEquals(Arrays.asList("hi you"), ScriptHost.run(full).printed);
    }

    @Test
    public void systemManagerAnswersFromAnotherThread() throws Exception {
        Program program = new Program("class Program {\n    static main() {\n"
                + "        System.print(\"name?\");\n        System.print(\"hi \" + System.input());\n    }\n}");
        List<String> calls = new ArrayList<>();
        // A one-element array lets the listener refer to the manager before the assignment that
        // creates it has finished.
        SystemManager[] manager = new SystemManager[1];
        // Each call is recorded with its first argument and answered from a new thread; input is
        // answered with a fixed name, which must then appear in the second print.
        manager[0] = new SystemManager(program, new String[]{"print(1)", "input(0)"}, (name, vars) -> {
            calls.add(name + (vars.length > 0 ? " " + vars[0] : ""));
            new Thread(() -> {
                if (name.equals("input(0)")) manager[0].notifySystemMethodRunningFinished("Ann");
                else manager[0].notifySystemMethodRunningFinished();
            }).start();
        });
        program.importClass(manager[0].getsClass());
        program.run();
        assertEquals(Arrays.asList("print(1) name?", "input(0)", "print(1) hi Ann"), calls);
        // After run returns, the program reports itself stopped.
        assertTrue(program.isStop());
    }
}

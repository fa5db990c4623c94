/*
 * Holds sample scripts as string constants, written in the app's script language, in which
 * execution starts at main(), System.print writes a line, and System.input reads a value that
 * offers isNumber and toNumber.
 */
package com.solnotro.helloworld.system;

public class Demos {

    /**
     * Reads two inputs and, when the first one was a number, reports on the second one relative to
     * that result.
     */
    public static final String readmeScript = "main() {\n" +
        "    System.print(\"HelloWorld is an app that has the capacity to run a simple script. This app can be used in learning programming, calculations, or querying files.\");\n" +
        "    System.print(\"For example.\");\n" +
        "    System.print(\"I can tell a number from your input.\");\n" +
        "    last = System.input().isNumber();\n" +
        "    if (last) System.print(\"It is a number.\");\n" +
        "    else System.print(\"It is not a number.\");\n" +
        "    now = System.input().isNumber();\n" +
        "    if (last) {\n" +
        "        if (now) System.print(\"It's a number as well\");\n" +
        "        else System.print(\"It certainly is not a number.\");\n" +
        "    }\n" +
        "    else {\n" +
        "        if (now) System.print(\"It certainly is a number.\");\n" +
        "        else System.print(\"It certainly is not a number.\");\n" +
        "    }\n" +
        "    System.print(\"My work was finished. Bye.\");\n" +
        "}";

    /**
     * Minimal script that prints a single greeting line.
     */
    public static final String initDemo = "main() {\n" +
        "    System.print(\"hello, world\");\n" +
        "}";

    /**
     * Loops forever: each input that is a number is tested with isp and the verdict is printed,
     * and any other input gets a reply asking whether the user is joking.
     */
    public static final String demo1 = "main() {\n" +
        "    System.print(\"I can judge whether a number is a prime or not.\");\n" +
        "    n;\n" +
        "    while(true) {\n" +
        "        n = System.input();\n" +
        "        if (!n.isNumber()) System.print(\"Are you sure you're not kidding me.\");\n" +
        "        else {\n" +
        "            if (isp(n.toNumber())) System.print(\"It's a prime.\");\n" +
        "            else System.print(\"It's not a prime.\");\n" +
        "        }\n" +
        "    }\n" +
        "}\n" +
        "\n" +
        "isp(n) {\n" +
        "    if (n < 2) return false;\n" +
        "    i = 2;\n" +
        "    while (i < n) {\n" +
        "        if (n % i < 1) return false;\n" +
        "        i = i + 1;\n" +
        "    }\n" +
        "    return true;\n" +
        "}";
}

/*
 * Holds the built-in sample scripts, each a Pair whose first value is a display title and whose
 * second is the full source in the app's own scripting language. Most scripts put their code in a
 * static main method of a Program class and reach the host through imported classes such as
 * System, HFile, JSONObject, HttpUtil, Pattern and Matcher. Each field is an independent constant,
 * and nothing here runs the scripts.
 */
package com.solnotro.helloworld.program;

import android.util.Pair;

public class Demos {

    /**
     * Smallest sample: one empty class, with no import and no main.
     */
    public static final Pair<String, String> classInitDemo = new Pair<>(
            "HelloWorld",
            "class C {\n" +
                    "}");

    /**
     * Prints one line through System.print, which blocks on the Java side until the host calls
     * SystemClass.methodFinish.
     */
    public static final Pair<String, String> helloDemo = new Pair<>(
            "HelloWorld",
            "import System;\n" +
                    "class Program {\n" +
                    "    static main() {\n" +
                    "        System.print(\"hello, world\");\n" +
                    "    }\n" +
                    "}");

    /**
     * Reads input in an endless loop and says whether each number is prime, with a separate
     * message for input that is not a number. isp divides by every i from 2 to n - 1, and n % i <
     * 1 means the remainder is zero. For example, 9 fails at i = 3, while 7 passes i = 2 to 6 and
     * returns true; values below 2 are never prime.
     */
    public static final Pair<String, String> primeDemo = new Pair<>(
            "判断素数",
            "import System;\n" +
                    "class Program {\n" +
                    "    static main() {\n" +
                    "        System.print(\"输入一个数字，我可以判断它是否是素数\");\n" +
                    "        n;\n" +
                    "        while(true) {\n" +
                    "            n = System.input();\n" +
                    "            if (!n.isNumber()) System.print(\"这不是一个数字好吗！\");\n" +
                    "            else {\n" +
                    "                if (isp(n.toNumber())) System.print(\"这是一个素数\");\n" +
                    "                else System.print(\"这不是一个素数。\");\n" +
                    "            }\n" +
                    "        }\n" +
                    "    }\n" +
                    "    static isp(n) {\n" +
                    "        if (n < 2) return false;\n" +
                    "        i = 2;\n" +
                    "        while (i < n) {\n" +
                    "            if (n % i < 1) return false;\n" +
                    "            i = i + 1;\n" +
                    "        }\n" +
                    "        return true;\n" +
                    "    }\n" +
                    "\n" +
                    "}");

    /**
     * Fills a five-slot Array at indices 0 to 4 and then overwrites index 4. Printing
     * l.get(l.length() - 1) therefore shows the replacement value, not the fifth one set.
     */
    public static final Pair<String, String> arrayDemo = new Pair<>(
            "数组",
            "import System;\n" +
                    "class Program {\n" +
                    "    static main() {\n" +
                    "        l = Array(5);\n" +
                    "        l.set(0, \"一\");\n" +
                    "        l.set(1, \"二\");\n" +
                    "        l.set(2, \"三\");\n" +
                    "        l.set(3, \"四\");\n" +
                    "        l.set(4, \"五\");\n" +
                    "        l.set(4, \"一万\");\n" +
                    "        System.print(l.get(l.length() - 1));\n" +
                    "    }\n" +
                    "}");

    /**
     * Lists the root directory with HFile("/").listFiles() and prints entry names. i starts at -1
     * because the post-increment in the loop condition raises it before the body runs, so the
     * first pass reads index 0.
     */
    public static final Pair<String, String> fileDemo = new Pair<>(
            "根目录",
            "import System;\n" +
                    "import HFile;\n" +
                    "class Program {\n" +
                    "    static main() {\n" +
                    "        files = HFile(\"/\").listFiles();\n" +
                    "        i = -1;\n" +
                    "        while (i++ < files.length()) System.print(files.get(i).getName());\n" +
                    "    }\n" +
                    "}");

    /**
     * Parses a JSON literal held in a script string and prints the name of the last entry in its
     * Class array. The array has three objects, so l is 3 and getJSONObject(2) yields "Program".
     * Each inner quote is written with an escaped backslash so that the script text keeps it
     * escaped inside its own string literal.
     */
    public static final Pair<String, String> jsonDemo = new Pair<>(
            "JSON",
            "import HttpUtil;\n" +
                    "import System;\n" +
                    "import JSONObject;\n" +
                    "import JSONArray;\n" +
                    "class Program {\n" +
                    "    static main() {\n" +
                    "        System.print(\"要解析的JSON数据：\");\n" +
                    "        s = \"{\n" +
                    "    \\\"Class\\\": [\n" +
                    "        {\n" +
                    "            \\\"name\\\": \\\"String\\\",\n" +
                    "            \\\"type\\\": \\\"NativeClass\\\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \\\"name\\\": \\\"Array\\\",\n" +
                    "            \\\"type\\\": \\\"NativeClass\\\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \\\"name\\\": \\\"Program\\\",\n" +
                    "            \\\"type\\\": \\\"CommonClass\\\"\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}\";\n" +
                    "        System.print(s);\n" +
                    "        j = JSONObject(s);\n" +
                    "        l = j.getJSONArray(\"Class\").length();\n" +
                    "        System.print(\"Class数组的最后一个类的名字是：\"+j.getJSONArray(\"Class\").getJSONObject(l - 1).getString(\"name\"));\n" +
                    "    }\n" +
                    "}");

    /**
     * Fetches the page at a URL the user types and stops with a message if getString returns null.
     * It then prints and displays at most five http links ending in .png or .jpg. m.find() is
     * tested before i < 5, so the matcher advances once more after the fifth hit. The regex
     * backslashes are doubled twice, once for Java and once for the script's string literal.
     */
    public static final Pair<String, String> crawlerDemo = new Pair<>(
            "图片爬虫",
            "import System;\n" +
                    "import HttpUtil;\n" +
                    "import Pattern;\n" +
                    "import Matcher;\n" +
                    "class Program {\n" +
                    "    static main() {\n" +
                    "        System.print(\"输入一个网址，例如：\nhttp://www.sina.com.cn\n我会从上面搜集至多5张图片\");\n" +
                    "        url = System.input();\n" +
                    "        html = HttpUtil.getString(url);\n" +
                    "        if (html == null) {\n" +
                    "            System.print(\"无法联网\");\n" +
                    "            return;\n" +
                    "        }\n" +
                    "        p = Pattern(\"http://[^\\\\s]*\\\\.(png|jpg)\", true);\n" +
                    "        m = p.matcher(html);\n" +
                    "        i = 0;\n" +
                    "        while (m.find() && i < 5) {\n" +
                    "            System.print(m.group(0));\n" +
                    "            System.printWebImage(m.group());\n" +
                    "            i++;\n" +
                    "        }\n" +
                    "        System.print(\"完成\");\n" +
                    "    }\n" +
                    "}");
}

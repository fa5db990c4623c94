/*
 * Holds one lexical token as a node of a doubly linked list. The constructor splices the node next
 * to the given neighbours, getFinal walks right to the tail, getFitBrackets scans right for the
 * matching closer, and followScript rebuilds source-like text from this node onward.
 */
package com.solnotro.compiler.lexical;

/** 表示一个基本词对象 */
public class Word {
    /** 当前词的内容 */
    private String word;
    /** 词所处的行 */
    public int line;
    /** 当前词前一个词 */
    public Word left;
    /** 当前词后一个词 */
    public Word right;
    /** 词的类型 */
    public Type type;

    /**
     * The constructor sets left.right and right.left to this node, so passing only the current
     * tail as left appends the node to the list.
     */
    public Word(String word, Type type, Word left, Word right, int line) {
        this.word = word;
        this.left = left;
        this.right = right;
        this.type = type;
        if (this.left != null) {
            this.left.right = this;
        }
        if (this.right != null) {
            this.right.left = this;
        }
        this.line = line;
    }

    /** 取最后一个词 */
    public Word getFinal() {
        Word mWord = this;
        while (mWord.right != null) {
            mWord = mWord.right;
        }
        return mWord;
    }

    /** 取当前词的字符串形式 */
    public String getWordString() {
        return word;
    }

    /** 取词所配对的括号 */
    public Word getFitBrackets() {
        // 用于标记嵌套括号符号的正确性
        int count = 1;
        String endBrackets;
        switch (word) {
            case "(":
                endBrackets = ")";
                break;
            case "[":
                endBrackets = "]";
                break;
            case "{":
                endBrackets = "}";
                break;
            default:
                return null;
        }
        // Only (, [ and { reach here. Depth starts at 1, same-kind openers raise it and closers
        // lower it, so in ( a ( b ) ) the last ) is returned; null means no match before the list
        // end.
        Word mWord = right;
        while (mWord != null) {
            if (mWord.word.equals(endBrackets)) {
                count--;
                if (count == 0) {
                    return mWord;
                }
            } else if (mWord.word.equals(word)) {
                count++;
            }
            mWord = mWord.right;
        }
        return null;
    }

    /** 词的类型 */
    public enum Type {
        /** 未知 */
        Unknown,
        /** 数字 */
        Number,
        /** 操作符 */
        Operator,
        /** 分割符 */
        Separator,
        /** 标识符 */
        Id,
        /** 字符串 */
        String,
        /** 字节 */
        Byte,
        /** 布尔值 */
        Boolean,
        /** 关键字 */
        Key;
    }

    /** 以当前词为标头链接所有后面的词 */
    public String followScript() {
        String string = "";
        Word word = this;
        String wordString;
        while (word != null) {
            wordString = word.getWordString();
            boolean add = word.type == Type.String;
            // String tokens get their quotes back because the reader strips them, and every token,
            // the last included, is followed by a space.
            string += (add ? "\"" : "") + wordString + (add ? "\"" : "") + " ";
            word = word.right;
        }
        return string;
    }
}

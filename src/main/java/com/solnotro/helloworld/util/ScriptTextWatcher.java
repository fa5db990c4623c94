/*
 * Gives an EditText used for script source some editor help. Typing { or ( inserts the matching
 * closing bracket. Enter copies the previous line's indentation, plus four spaces after {.
 * Backspacing a space inside pure indentation removes the whole indent and the line break before
 * it. The before and on callbacks record how many characters were removed and added and what they
 * were, and afterTextChanged acts only on single-character edits.
 */
package com.solnotro.helloworld.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class ScriptTextWatcher implements TextWatcher {

    private EditText editText;

    public ScriptTextWatcher(EditText editText) {
        this.editText = editText;
    }

    /**
     * Set by every edit, including the watcher's own; nothing in this class clears it.
     */
    public boolean textChanged = false;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        textChanged = true;
        if (autoChange) return;
        delete = count;
        append = after;
        if (delete > 0)
            changeString = s.subSequence(start, start + delete).toString();
    }

    private int append, delete;
    private String changeString = "";
    private boolean autoChange = false;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (autoChange) return;
        if (append > 0)
            changeString = s.subSequence(start, start + append).toString();
    }

    private static final String SPACES = "    ";

    @Override
    public void afterTextChanged(Editable s) {
        // autoChange is set just before an indentation insert, so this skips the nested callbacks
        // that the insert triggers instead of treating the added spaces as typing.
        if (autoChange) {
            autoChange = false;
            return;
        }
        if (append > 1 || delete > 1) return;
        int pos = editText.getSelectionStart();
        String text = s.toString();

        if (append == 1 && delete == 0)
        switch (changeString) {
            case "{":
                // autoChange is not needed here, because the nested callbacks see a single "}" or
                // ")", which matches no case. setSelection(pos) then puts the cursor back between
                // the brackets.
                s.insert(pos, "}");
                editText.setSelection(pos);
                break;
            case "(":
                s.insert(pos, ")");
                editText.setSelection(pos);
                break;
            case "\n":
                // Example: pressing Enter inside "  f {}" gives prefix "  " and finds "}" next, so
                // the text becomes "  f {", then a six-space line holding the cursor, then "  }".
                boolean addExtraSpace = pos >= 2 && text.substring(pos - 2, pos - 1).equals("{");
                String prefix = getLastLineFront(pos - 1, text);
                if (addExtraSpace && pos < text.length() &&
                                text.substring(pos, pos + 1).equals("}")) {
                    autoChange = true;
                    s.insert(pos, SPACES + prefix + "\n" + prefix);
                    editText.setSelection(pos + SPACES.length() + prefix.length());
                } else {
                    autoChange = true;
                    s.insert(pos, addExtraSpace ? prefix + SPACES : prefix);
                }
                break;
        }

        if (append == 0 && delete == 1)
            switch (changeString) {
                case " ":
                    // startPos is the index of the line break when only spaces lie between it and
                    // the cursor, otherwise -1. Example: removing one indent space in "a\n    b"
                    // makes this delete from 1 to the cursor, which leaves "ab". Spaces followed
                    // by "}" are left alone.
                    int startPos = endWithSpace(text, pos - 1);
                    if (getRightChar(pos, text).startsWith("}"))
                        break;
                    if (startPos > 0)
                        s.delete(startPos, pos);
                    break;
            }
    }

    private String getLastLineFront(int pos, String text) {
        for (int i = pos - 1; i >= 0; i--) {
            if (text.substring(i, i + 1).equals("\n")) {
                String spaces = "";
                while (text.substring(i + 1, i + 2).equals(" ")) {
                    spaces += " ";
                    i++;
                }
                return spaces;
            }
        }
        return "";
    }

    private int endWithSpace(String text, int pos) {
        while (pos >= 0) {
            if (!text.substring(pos, pos + 1).equals(" ")) break;
            pos--;
        }
        if (pos > -1 && text.substring(pos, pos + 1).equals("\n"))
            return pos;

        return -1;

    }

    private String getLeftChar(int pos, String text) {
        for (int i = pos - 1; i > 0; i--)
            if (!text.substring(i, i + 1).equals(" "))
                return text.substring(0, i + 1);
        return "";
    }

    private String getRightChar(int pos, String text) {
        int len = text.length();
        for (; pos < len; pos++)
            if (!text.substring(pos, pos + 1).equals(" "))
                return text.substring(pos, len);
        return "";
    }
}

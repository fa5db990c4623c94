/*
 * Covers the program editor reached from MainActivity's floating button. It checks the hello demo
 * template, the blank-field checks before saving, saving into the local program list, the
 * save-or-discard prompt on back after an edit, and the script box's automatic closing brackets
 * and indentation. newProgram builds a fresh MainActivity on each call and keeps it in main, which
 * the list checks read.
 */
package com.solnotro.helloworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.solnotro.helloworld.activity.MainActivity;
import com.solnotro.helloworld.activity.ProgramEditActivity;
import com.solnotro.helloworld.program.Demos;
import com.solnotro.model.LocalProgram;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgramEditorTest {
    private MainActivity main;

    private ProgramEditActivity newProgram() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab).performClick();
        // The positive button of the creation dialog picks a program rather than a class.
        Screens.press(AlertDialog.BUTTON_POSITIVE);
        return Screens.next(main);
    }

    @Test
    public void newProgramIsCheckedSavedAndListed() throws Exception {
        ProgramEditActivity edit = newProgram();
        EditText name = edit.findViewById(R.id.program_name);
        EditText script = edit.findViewById(R.id.program_script);
        assertEquals(Demos.helloDemo.first, name.getText().toString());
        assertEquals(Demos.helloDemo.second, script.getText().toString());
        String blank = edit.getString(R.string.common_field_cannot_blank);

        // Whitespace-only text counts as blank: two spaces in the name, or a space and a newline
        // in the script, each stop the save with an error on that field, and nothing is stored.
        name.setText("  ");
        shadowOf(edit).clickMenuItem(R.id.save);
        assertEquals(blank, name.getError());
        name.setText("first");
        script.setText(" \n");
        shadowOf(edit).clickMenuItem(R.id.save);
        assertEquals(blank, script.getError());
        assertTrue(LocalProgram.getLocalProgramGroup(edit).isEmpty());

        script.setText(Demos.helloDemo.second);
        shadowOf(edit).clickMenuItem(R.id.save);
        List<LocalProgram> saved = LocalProgram.getLocalProgramGroup(edit);
        assertEquals(1, saved.size());
        assertEquals("first", saved.get(0).name);
        assertEquals(Demos.helloDemo.second, saved.get(0).script);
        RecyclerView list = main.findViewById(R.id.program_list);
        Screens.idleUntil(() -> list.getChildCount() == 1);
        // Index 1 of the row's texts is the program name.
        assertEquals("first", Screens.texts(list.getChildAt(0)).get(1));
        // Once the program is saved, back leaves without a prompt.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void backAfterAnEditAsksToSaveOrDiscard() throws Exception {
        ProgramEditActivity edit = newProgram();
        ((EditText) edit.findViewById(R.id.program_script)).setText("class Discarded {}");
        edit.onBackPressed();
        // The negative button discards and closes, and the positive button used below saves and
        // closes.
        Screens.press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(edit.isFinishing());
        assertTrue(LocalProgram.getLocalProgramGroup(edit).isEmpty());

        edit = newProgram();
        ((EditText) edit.findViewById(R.id.program_script)).setText("class Kept {}");
        edit.onBackPressed();
        Screens.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(edit.isFinishing());
        assertEquals("class Kept {}", LocalProgram.getLocalProgramGroup(edit).get(0).script);
    }

    @Test
    public void scriptBoxClosesBracketsAndIndents() throws Exception {
        EditText script = newProgram().findViewById(R.id.program_script);
        script.setText("class A ");
        // Trace: inserting { at 8 in "class A " adds the closing }, giving "class A {}" with the
        // cursor between them. A newline there opens a four-space line and pushes } down, so the
        // cursor lands at 14, which is 9 characters plus the newline plus four spaces. Typing f
        // and then ( at 15 gives f(), and a newline at 17, just after the ), keeps the four-space
        // indent.
        script.setSelection(8);
        script.getText().insert(8, "{");
        assertEquals("class A {}", script.getText().toString());
        script.getText().insert(script.getSelectionStart(), "\n");
        assertEquals("class A {\n    \n}", script.getText().toString());
        assertEquals(14, script.getSelectionStart());
        script.getText().insert(14, "f");
        script.getText().insert(15, "(");
        assertEquals("class A {\n    f()\n}", script.getText().toString());
        script.setSelection(17);
        script.getText().insert(17, "\n");
        assertEquals("class A {\n    f()\n    \n}", script.getText().toString());
    }
}

/*
 * Exercises the class library. A new class starts from a template and is saved once under the name
 * its script declares, while a duplicate or a script with a syntax error is refused. A saved class
 * can be opened, run or deleted from its row, and a program can import it. GREETER is the shared
 * fixture: its main lets the class run on its own, and its greet lets a program call it.
 */
package com.solnotro.helloworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.solnotro.helloworld.activity.ClassEditActivity;
import com.solnotro.helloworld.activity.MainActivity;
import com.solnotro.helloworld.activity.RunningActivity;
import com.solnotro.helloworld.program.Demos;
import com.solnotro.model.LocalClass;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private static final String GREETER = "import System;\nclass Greeter {\n"
            + "    static main() { greet(\"main\"); }\n"
            + "    static greet(n) { System.print(\"hi \" + n); }\n}";

    /**
     * The floating button asks what to create, the negative button picks a class, and the class
     * editor it opens is returned.
     */
    private static ClassEditActivity newClass(MainActivity main) throws Exception {
        main.findViewById(R.id.fab).performClick();
        Screens.press(AlertDialog.BUTTON_NEGATIVE);
        return Screens.next(main);
    }

    /**
     * Message of the most recent alert dialog, where save reports its errors.
     */
    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void classIsSavedUnderItsNameOnceAndListed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_library, 0);
        ClassEditActivity edit = newClass(main);
        EditText script = edit.findViewById(R.id.class_script);
        // A new class starts with the classInitDemo script, which declares class C, so saving
        // stores it under C.
        assertEquals(Demos.classInitDemo.second, script.getText().toString());
        shadowOf(edit).clickMenuItem(R.id.save);
        assertEquals(edit.getString(R.string.common_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("C", LocalClass.getLocalClass(edit).get(0).name);
        RecyclerView list = main.findViewById(R.id.class_list);
        Screens.idleUntil(() -> list.getChildCount() == 1);
        assertTrue(Screens.texts(list).contains("C"));

        // A second new class gets the same template, so its save must fail as already existing.
        ClassEditActivity again = newClass(main);
        shadowOf(again).clickMenuItem(R.id.save);
        assertEquals(again.getString(R.string.activity_class_edit_class_exist), dialogMessage());
        ((EditText) again.findViewById(R.id.class_script)).setText("class D {\n    f() { x = (1; }\n}");
        shadowOf(again).clickMenuItem(R.id.save);
        assertEquals("')' expected in line 2", dialogMessage());
        // Back after an edit asks first, and choosing to save runs the check again, which fails,
        // so the screen stays open and C is still the only stored class.
        again.onBackPressed();
        Screens.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("')' expected in line 2", dialogMessage());
        assertFalse(again.isFinishing());
        assertEquals(1, LocalClass.getLocalClass(again).size());
    }

    @Test
    public void tapEditsAndLongPressRunsOrDeletes() throws Exception {
        new LocalClass("Greeter", GREETER, false).save(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_library, 0);
        Screens.idleUntil(() -> main.findViewById(R.id.class_list) != null);
        RecyclerView list = main.findViewById(R.id.class_list);
        Screens.idleUntil(() -> list.getChildCount() == 1);

        // A tap opens the editor holding the stored script.
        list.getChildAt(0).performClick();
        ClassEditActivity edit = Screens.next(main);
        assertEquals(GREETER, ((EditText) edit.findViewById(R.id.class_script)).getText().toString());
        // performLongClick must report the press as handled; item 0 of its menu runs the class and
        // item 1 deletes it after a confirmation.
        assertTrue(list.getChildAt(0).performLongClick());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        RunningActivity run = Screens.next(main);
        // Running a class calls its main, so the only row comes from greet("main").
        Screens.idleUntil(() -> RunScreenTest.talk(run).size() == 1);
        assertEquals(Arrays.asList("hi main"), RunScreenTest.talk(run));

        list.getChildAt(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Screens.press(AlertDialog.BUTTON_POSITIVE);
        // The store is already empty here, but the list adapter catches up only later, hence the
        // wait.
        assertTrue(LocalClass.getLocalClass(main).isEmpty());
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void programImportsALibraryClass() throws Exception {
        new LocalClass("Greeter", GREETER, false).save(RuntimeEnvironment.getApplication());
        // The import resolves against the Greeter class saved in the library above.
        RunningActivity run = RunScreenTest.run("import Greeter;\nclass Program {\n"
                + "    static main() { Greeter.greet(\"program\"); }\n}");
        Screens.idleUntil(() -> RunScreenTest.talk(run).size() == 1);
        assertEquals(Arrays.asList("hi program"), RunScreenTest.talk(run));
    }
}

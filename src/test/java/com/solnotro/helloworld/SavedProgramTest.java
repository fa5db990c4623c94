/*
 * Saves two local programs, the second with its third constructor argument true, then drives the
 * main screen's program list through Robolectric. A tap on the first row opens the editor with the
 * save item shown, and a tap on the second starts the run screen straight away. A long press
 * offers run, upload and delete, which the test takes in turn. Screens supplies the waiting, menu
 * and dialog helpers, and RunScreenTest.talk reads the lines a running script printed.
 */
package com.solnotro.helloworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.solnotro.helloworld.activity.MainActivity;
import com.solnotro.helloworld.activity.ProgramEditActivity;
import com.solnotro.helloworld.activity.RunningActivity;
import com.solnotro.model.LocalProgram;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SavedProgramTest {
    /**
     * A script that prints exactly one line, "saved", so the waits below can tell a run has
     * finished once one printed line is there.
     */
    private static final String SCRIPT = "import System;\nclass Program {\n    static main() { System.print(\"saved\"); }\n}";

    @Test
    public void tapEditsOrRunsAndLongPressRunsUploadsOrDeletes() throws Exception {
        new LocalProgram("open", SCRIPT, false).save(RuntimeEnvironment.getApplication());
        new LocalProgram("secret", SCRIPT, true).save(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.program_list);
        // The list fills through posted work, so the test waits for both rows before it reaches
        // children by index; row 0 holds "open" and row 1 holds "secret", as the assertions below
        // rely on.
        Screens.idleUntil(() -> list.getChildCount() == 2);

        list.getChildAt(0).performClick();
        ProgramEditActivity edit = Screens.next(main);
        assertEquals("open", ((EditText) edit.findViewById(R.id.program_name)).getText().toString());
        assertTrue(Screens.menu(edit).findItem(R.id.save).isVisible());
        // Unlike the first row, this program skips the editor and runs on tap.
        list.getChildAt(1).performClick();
        RunningActivity secret = Screens.next(main);
        Screens.idleUntil(() -> RunScreenTest.talk(secret).size() == 1);
        assertEquals(Arrays.asList("saved"), RunScreenTest.talk(secret));

        // Long-press menu items are run (0), upload (1) and delete (2); performLongClick returns
        // true only when the row consumed the press.
        assertTrue(list.getChildAt(0).performLongClick());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        RunningActivity run = Screens.next(main);
        Screens.idleUntil(() -> RunScreenTest.talk(run).size() == 1);
        list.getChildAt(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // No user is logged in here, so upload stops at the not-logged-in toast.
        assertEquals(main.getString(R.string.common_not_login), ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Cancelling the delete confirmation must leave both saved programs in place.
        Screens.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, LocalProgram.getLocalProgramGroup(main).size());
        list.getChildAt(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Screens.press(AlertDialog.BUTTON_POSITIVE);
        // After confirming, "secret" is the only saved program left, and the list shrinks once its
        // posted update has run.
        assertEquals("secret", LocalProgram.getLocalProgramGroup(main).get(0).name);
        Screens.idleUntil(() -> list.getChildCount() == 1);
        assertFalse(Screens.texts(list).contains("open"));
    }
}

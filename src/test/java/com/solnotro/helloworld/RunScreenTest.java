/*
 * Runs small scripts on the run screen and checks the rows it shows. These are printed lines, the
 * echoed input with the program's reply, the messages for a syntax error and for failures while
 * running, and the proof that leaving the screen stops a looping program. run and talk are shared
 * helpers that other screen tests call as well.
 */
package com.solnotro.helloworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.solnotro.helloworld.activity.MainActivity;
import com.solnotro.helloworld.activity.RunningActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RunScreenTest {
    /** the run screen for the script, started as the app starts it */
    static RunningActivity run(String script) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Under Robolectric, starting an activity only records the intent, and the started
        // RunningActivity is then taken from main through Screens.next.
        RunningActivity.startActivity(main, "test", script);
        return Screens.next(main);
    }

    /** the texts of the rows that the run screen shows */
    static List<String> talk(RunningActivity run) {
        RecyclerView list = run.findViewById(R.id.talk_list);
        List<String> texts = new ArrayList<>();
        // Only rows laid out as children are read, so rows scrolled out of the list are left out.
        for (int i = 0; i < list.getChildCount(); i++) texts.addAll(Screens.texts(list.getChildAt(i)));
        return texts;
    }

    @Test
    public void printsAndAnInputTalkWithTheScript() throws Exception {
        RunningActivity run = run("import System;\nclass Program {\n    static main() {\n"
                + "        System.print(\"name?\");\n        System.print(\"hi \" + System.input());\n    }\n}");
        EditText input = run.findViewById(R.id.input);
        android.view.View button = run.findViewById(R.id.button);
        // The input box is enabled once the script waits in System.input(), and by then the first
        // print is already shown.
        Screens.idleUntil(input::isEnabled);
        assertTrue(button.isClickable());
        assertEquals(Arrays.asList("name?"), talk(run));
        input.setText("Ann");
        button.performClick();
        // Sending turns the button off, and the rows then grow by the echoed input and the reply.
        assertFalse(button.isClickable());
        Screens.idleUntil(() -> talk(run).size() == 3);
        assertEquals(Arrays.asList("name?", "Ann", "hi Ann"), talk(run));
    }

    @Test
    public void syntaxAndRunningErrorsShowTheirMessages() throws Exception {
        // A parse error is shown without any idling and leaves both the input box and the button
        // off.
        RunningActivity syntax = run("class Program {\n    static main() {\n        x = (1;\n    }\n}");
        assertEquals(Arrays.asList("There's a syntax error in this program:\n')' expected in line 3"),
                talk(syntax));
        assertFalse(syntax.findViewById(R.id.button).isClickable());
        assertFalse(syntax.findViewById(R.id.input).isEnabled());
        // Reading index 3 of a one-element Array fails while running, after start is printed, and
        // the screen shows the generic unknown error text.
        RunningActivity failed = run("import System;\nclass Program {\n    static main() {\n"
                + "        System.print(\"start\");\n        a = Array(1);\n        a.get(3);\n    }\n}");
        Screens.idleUntil(() -> talk(failed).size() == 2);
        assertEquals(Arrays.asList("start", failed.getString(R.string.common_unknown_program_error)),
                talk(failed));
        RunningActivity nullPointer = run("class Program {\n    static main() {\n        x = 1;\n        x.foo();\n    }\n}");
        Screens.idleUntil(() -> talk(nullPointer).size() == 1);
        assertEquals(Arrays.asList("There's a syntax error in this program:\nnull pointer exception in line 4"),
                talk(nullPointer));
    }

    @Test
    public void leavingTheScreenStopsTheProgram() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RunningActivity.startActivity(main, "loop", "import System;\nclass Program {\n    static main() {\n"
                + "        i = 0;\n        while (true) { i = i + 1; System.print(i); }\n    }\n}");
        // The controller is built by hand so the test can pause, stop and destroy the screen.
        ActivityController<RunningActivity> controller = Robolectric.buildActivity(RunningActivity.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup();
        RunningActivity run = controller.get();
        // At least three printed rows show that the loop is running.
        Screens.idleUntil(() -> talk(run).size() >= 3);
        controller.pause().stop().destroy();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) run.findViewById(R.id.talk_list)).getAdapter();
        // A one-element array lets the lambda keep the last seen count, and idling ends when two
        // checks in a row see the same count.
        int[] rows = {-1};
        Screens.idleUntil(() -> {
            boolean still = rows[0] == adapter.getItemCount();
            rows[0] = adapter.getItemCount();
            return still;
        });
        // After the sleep, one more idle lets any late posts land, and the count must not have
        // grown, which shows the program stopped printing.
        Thread.sleep(300);
        Screens.idleUntil(() -> true);
        assertEquals(rows[0], adapter.getItemCount());
    }
}

/*
 * Opens each built-in demo from the drawer's demo list, checks in the editor that it cannot be
 * saved, runs it, and compares the rows the run screen shows. The h2000dp qualifier gives a screen
 * tall enough that all five demos and all output rows are laid out as children. The child-count
 * waits and talk only see views that exist, so rows outside the screen would not count.
 */
package com.solnotro.helloworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.solnotro.helloworld.activity.MainActivity;
import com.solnotro.helloworld.activity.ProgramEditActivity;
import com.solnotro.helloworld.activity.RunningActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DemosTest {
    /** opens the demo at position in the demo list, checks it is read-only and runs it */
    private static ActivityController<RunningActivity> runDemo(int position) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_demo, 0);
        // The demo section's view appears only after the switch is done, so this waits for it
        // before looking up the list.
        Screens.idleUntil(() -> main.findViewById(R.id.demo_list) != null);
        RecyclerView list = main.findViewById(R.id.demo_list);
        // Five children means every demo row is bound, and position indexes into that list.
        Screens.idleUntil(() -> list.getChildCount() == 5);
        list.getChildAt(position).performClick();
        ProgramEditActivity edit = Screens.next(main);
        // The save item is hidden for demos, which is what keeps them read-only.
        assertFalse(Screens.menu(edit).findItem(R.id.save).isVisible());
        shadowOf(edit).clickMenuItem(R.id.run);
        // The run intent started by the editor is built into a controller so that callers can also
        // drive its lifecycle.
        return Robolectric.buildActivity(RunningActivity.class, shadowOf(edit).getNextStartedActivity()).setup();
    }

    private static List<String> finish(RunningActivity run, int rows) throws Exception {
        RecyclerView talk = run.findViewById(R.id.talk_list);
        // Both the adapter count and the laid-out child count must equal rows exactly before the
        // texts are read.
        Screens.idleUntil(() -> talk.getAdapter().getItemCount() == rows && talk.getChildCount() == rows);
        return RunScreenTest.talk(run);
    }

    private static void input(RunningActivity run, String text) throws Exception {
        EditText input = run.findViewById(R.id.input);
        // Waits until the input box is enabled, as it is when the script is waiting for input,
        // then types the text and sends it.
        Screens.idleUntil(input::isEnabled);
        input.setText(text);
        run.findViewById(R.id.button).performClick();
    }

    @Test
    public void arrayAndFileDemosRun() throws Exception {
        assertEquals(Arrays.asList("一万"), finish(runDemo(0).get(), 1));
        // The file demo lists the root directory, so the expected rows are whatever
        // File("/").list() gives on the machine running the test, one row per entry.
        String[] root = new File("/").list();
        List<String> files = finish(runDemo(1).get(), root.length);
        assertEquals(Arrays.asList(root), files);
    }

    @Test
    public void primeDemoAnswersTheInput() throws Exception {
        ActivityController<RunningActivity> controller = runDemo(2);
        input(controller.get(), "7");
        // Three rows: the prompt, the echoed input and the answer for 7.
        assertEquals(Arrays.asList("输入一个数字，我可以判断它是否是素数", "7", "这是一个素数"),
                finish(controller.get(), 3));
        // The screen is torn down so its program stops, as RunScreenTest checks for a looping
        // script.
        controller.pause().stop().destroy();
    }

    @Test
    public void jsonDemoRuns() throws Exception {
        List<String> talk = finish(runDemo(3).get(), 3);
        assertEquals("Class数组的最后一个类的名字是：Program", talk.get(2));
    }

    @Test
    public void crawlerDemoShowsTheImagesOfAPage() throws Exception {
        // Port 0 lets the system choose a free port, which is read back to build the base url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Every path, the image paths included, gets the same HTML page with two img tags pointing
        // back at this server.
        server.createContext("/", exchange -> {
            byte[] body = ("<img src=\"" + base + "/a.png\"> <img src=\"" + base + "/b.jpg\">")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            RunningActivity run = runDemo(4).get();
            input(run, base + "/page");
            // Seven rows in all, where rows 1 to 4 are the page url, the two image urls in page
            // order, and the closing text.
            List<String> talk = finish(run, 7);
            assertEquals(Arrays.asList(base + "/page", base + "/a.png", base + "/b.jpg", "完成"),
                    talk.subList(1, 5));
        } finally {
            server.stop(0);
        }
    }
}

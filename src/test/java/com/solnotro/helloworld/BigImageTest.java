/*
 * Runs a script that prints one web image, taps that image row on the run screen, and opens the
 * big image screen. Pressing the second and then the first button of its bar must give the toasts
 * for the final and the first image.
 */
package com.solnotro.helloworld;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.solnotro.helloworld.activity.MainActivity;
import com.solnotro.helloworld.activity.RunningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import solnotro.helloworld.app.common.BigImageActivity;

@RunWith(RobolectricTestRunner.class)
public class BigImageTest {
    @Test
    public void imageRowOpensTheBigImageScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The image address is built from the package name and the id of the default_avatar
        // drawable, not from a web host.
        RunningActivity.startActivity(main, "picture", "import System;\nclass Program {\n"
                + "    static main() { System.printWebImage(\"res://com.solnotro.helloworld/"
                + R.drawable.default_avatar + "\"); }\n}");
        RunningActivity run = Screens.next(main);
        RecyclerView talk = run.findViewById(R.id.talk_list);
        // Waits until the single printed row is laid out before clicking into it.
        Screens.idleUntil(() -> talk.getChildCount() == 1);
        talk.getChildAt(0).findViewById(R.id.image_container).performClick();

        BigImageActivity big = Screens.next(run);
        // The button bar is taken as the second child of the zoom view's parent, so this lookup
        // depends on that layout order.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) big.findViewById(R.id.zoom_view).getParent()).getChildAt(1);
        buttons.getChildAt(1).performClick();
        assertEquals(big.getString(R.string.activity_big_image_final_image), ShadowToast.getTextOfLatestToast());
        buttons.getChildAt(0).performClick();
        assertEquals(big.getString(R.string.activity_big_image_first_image), ShadowToast.getTextOfLatestToast());
    }
}

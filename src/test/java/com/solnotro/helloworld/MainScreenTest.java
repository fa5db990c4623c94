/*
 * Switches MainActivity between drawer sections and checks that exactly one fragment is shown in
 * the fragment area each time. A section revisited must show the same fragment instance, and a
 * recreated activity must keep its fragments and still switch them. Back first goes to an open
 * drawer and then needs two presses to quit.
 */
package com.solnotro.helloworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.solnotro.helloworld.activity.MainActivity;
import com.solnotro.helloworld.fragment.ClassFragment;
import com.solnotro.helloworld.fragment.DemoFragment;
import com.solnotro.helloworld.fragment.LocalProgramFragment;
import com.solnotro.helloworld.fragment.WebProgramFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @SuppressWarnings("deprecation")
    private static List<Fragment> visible(MainActivity activity) {
        activity.getFragmentManager().executePendingTransactions();
        List<Fragment> visible = new java.util.ArrayList<>();
        for (Fragment f : activity.getFragmentManager().getFragments()) if (f.getId() == R.id.fragment_layout && !f.isHidden()) visible.add(f);
        return visible;
    }

    @Test
    @SuppressWarnings("deprecation")
    public void drawerSwitchesAndKeepsTheListsAndBackQuits() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The last item revisits library, so the fifth visible fragment must be the very object
        // seen first.
        int[] items = {R.id.nav_library, R.id.nav_demo, R.id.nav_web, R.id.nav_program, R.id.nav_library};
        Class<?>[] shown = {ClassFragment.class, DemoFragment.class, WebProgramFragment.class,
                LocalProgramFragment.class, ClassFragment.class};
        Fragment firstLibrary = null;
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            List<Fragment> visible = visible(activity);
            assertEquals(1, visible.size());
            assertEquals(shown[i], visible.get(0).getClass());
            if (i == 0) firstLibrary = visible.get(0);
            if (i == 4) assertTrue(firstLibrary == visible.get(0));
        }
        // recreated, as on rotation, the screen keeps the fragments it had and still switches them
        activity = controller.recreate().get();
        assertEquals(ClassFragment.class, visible(activity).get(0).getClass());
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_program, 0);
        assertEquals(1, visible(activity).size());
        assertEquals(LocalProgramFragment.class, visible(activity).get(0).getClass());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, and idling waits until it reports open.
        drawer.openDrawer(GravityCompat.START, false);
        Screens.idleUntil(() -> drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        // the drawer slides shut only as it is drawn, which the host doesn't do: no toast means
        // back went to the drawer
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        drawer.closeDrawer(GravityCompat.START, false);
        // With the drawer shut, the first back only shows the double-press toast and the second
        // one finishes the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.common_double_click_to_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

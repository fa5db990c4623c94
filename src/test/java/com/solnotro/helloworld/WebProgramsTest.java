/*
 * Drives the web program list reached from the navigation drawer, on the in-memory cloud stubs.
 * With nobody logged in, the list shows only the not-logged-in text. With 25 uploads it loads a
 * page of 20, loads the rest on scrolling, reloads on refresh, runs a row on tap and deletes rows
 * through the long-press menu. AVUser keeps one current user for the whole process, so the @After
 * logOut stops one test's login from reaching the next.
 */
package com.solnotro.helloworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.avos.avoscloud.AVUser;
import com.solnotro.base.view.BaseListView;
import com.solnotro.helloworld.activity.MainActivity;
import com.solnotro.helloworld.activity.RunningActivity;
import com.solnotro.model.User;
import com.solnotro.model.WebProgram;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebProgramsTest {
    @After
    public void logOut() {
        AVUser.logOut();
    }

    /**
     * Selecting nav_web through the drawer's menu swaps in the web list, which only appears after
     * posted work, hence the wait before looking it up.
     */
    private static BaseListView openWebList(MainActivity main) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_web, 0);
        Screens.idleUntil(() -> main.findViewById(R.id.web_list) != null);
        return main.findViewById(R.id.web_list);
    }

    @Test
    public void loggedOutTheListSaysSo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseListView web = openWebList(main);
        assertEquals(Arrays.asList(main.getString(R.string.common_not_login)), Screens.texts(web));
    }

    @Test
    public void uploadsComeInPagesRefreshRunAndDelete() throws Exception {
        User user = new User(Accounts.signUp("writer", "w"));
        for (int i = 0; i < 25; i++)
            WebProgram.upload(user, 1, "web" + i, "import System;\nclass Program {\n"
                    + "    static main() { System.print(\"web " + i + "\"); }\n}").toBlocking().single();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseListView web = openWebList(main);
        // The RecyclerView is taken as the refresh layout's last child.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) web.getChildAt(0);
        RecyclerView list = (RecyclerView) refresh.getChildAt(refresh.getChildCount() - 1);
        // 25 uploads but 20 rows: the first page holds 20.
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 20);

        // Scrolling far past the end asks for the next page, which adds the remaining 5, making
        // 25.
        list.scrollBy(0, 100000);
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 25);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field so the
        // test can fire a refresh as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // A refresh empties the adapter at once, before the first page comes back; the next wait
        // sees it filled to 20 again.
        assertEquals(0, list.getAdapter().getItemCount());
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 20);

        // After the deep scroll, row 0 must be laid out again before it can be clicked.
        list.scrollToPosition(0);
        Screens.idleUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        RunningActivity run = Screens.next(main);
        Screens.idleUntil(() -> RunScreenTest.talk(run).size() == 1);
        // The first row is the earliest upload, whose script prints "web 0".
        assertEquals(Arrays.asList("web 0"), RunScreenTest.talk(run));

        assertTrue(list.getChildAt(0).performLongClick());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Here item 0 of the long-press menu deletes, so the row leaves the adapter and the
        // creator's cloud count drops from 25 to 24.
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 19);
        // Index 1 of a row's shown texts holds the title, so web1 now leads the list.
        assertEquals("web1", Screens.texts((ViewGroup) list.getChildAt(0)).get(1));
        assertEquals(24, WebProgram.getWebProgram(user, 0, 30).count().toBlocking().single().intValue());

        // a refresh while a delete runs reloads the list; the delete then takes no other row
        list.getChildAt(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        while (WebProgram.getWebProgram(user, 0, 30).count().toBlocking().single() != 23) Thread.sleep(10);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 20 && list.getChildCount() > 0);
        // After the reload the list starts at web2: web0 and web1 are both gone, so the second
        // delete removed only web1.
        assertEquals("web2", Screens.texts((ViewGroup) list.getChildAt(0)).get(1));
    }
}

/*
 * Finds the launcher activity through the package manager, as a launcher does, and builds it with
 * Robolectric. It then checks that this activity is MainActivity and that its first screen shows
 * the empty program list message. Screens.texts collects the texts under the content view, and
 * both the printed line and the assertion use it.
 */
package com.solnotro.helloworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, the application class and then the launcher activity named in
 * the manifest, and prints what its first screen shows (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    @SuppressWarnings("unchecked")
    public void launcherShowsTheEmptyProgramList() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // get(0) throws if no activity answers the launcher intent, and with several matches only
        // the first one is checked.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        // The unchecked cast here is why the method suppresses warnings.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        // Passing the same intent lets the activity see the launch intent a launcher would send.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        View content = activity.findViewById(android.R.id.content);
        System.out.println("First screen of " + app.getString(R.string.app_name) + ": "
                + Screens.texts(content));
        assertEquals("com.solnotro.helloworld.activity.MainActivity", type.getName());
        assertTrue(Screens.texts(content).contains(app.getString(R.string.fragment_local_program_no_program_message)));
    }
}

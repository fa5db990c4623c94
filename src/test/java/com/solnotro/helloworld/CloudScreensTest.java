/*
 * Drives the screens that talk to the AVOS cloud backend: cropping and uploading an avatar,
 * uploading a local program, sending feedback, and the update check on start. Tests that sign up
 * leave a current user, and logOut clears it after each test so the next one starts logged out.
 * The main field is set inside each test or by updateDialog before drawer or any assertion reads
 * it. updateDialog saves a version record, starts MainActivity and deletes the record again, so
 * records don't pile up from one call to the next.
 */
package com.solnotro.helloworld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.widget.EditText;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.solnotro.base.activity.CropImageActivity;
import com.solnotro.compiler.open.Program;
import com.solnotro.helloworld.activity.MainActivity;
import com.solnotro.helloworld.base.Config;
import com.solnotro.model.LocalClass;
import com.solnotro.model.LocalProgram;
import com.solnotro.model.User;
import com.solnotro.model.WebProgram;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CloudScreensTest {
    private MainActivity main;

    @After
    public void logOut() {
        AVUser.logOut();
    }

    /**
     * Acts as if the drawer item with this menu id were tapped, so main must already be built.
     */
    private void drawer(int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void avatarIsCroppedUploadedAndShown() throws Exception {
        Accounts.signUp("face", "f");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.imageView).performClick();
        CropImageActivity crop = Screens.next(main);
        File picked = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // The picked file is a 30 by 20 PNG, and the crop is checked below as 20 by 20, a
            // square as wide as the shorter side.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The crop screen asks for a picture with ACTION_GET_CONTENT, and the test answers that
        // request with the temp file's Uri as a picker would.
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Once it has the result, the crop screen finishes and leaves its output at
        // Config.CROP_TEMP.
        assertTrue(crop.isFinishing());
        Bitmap cropped = BitmapFactory.decodeFile(Config.CROP_TEMP);
        assertEquals(20, cropped.getWidth());
        assertEquals(20, cropped.getHeight());
        // The upload ends with a toast some time later, so the test idles until the success text
        // is the latest toast.
        Screens.idleUntil(() -> main.getString(R.string.activity_main_update_image_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        // The current user's image uri points at a local file whose bytes must equal those of the
        // cropped file.
        File stored = new File(User.getCurrentUser().getImageUri().getPath());
        assertArrayEquals(Files.readAllBytes(new File(Config.CROP_TEMP).toPath()), Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void uploadSendsTheFullScriptWhenLoggedIn() throws Exception {
        // Greeter is saved as a library class so that the program's import of it can be resolved.
        LocalClass greeter = new LocalClass("Greeter", "import System;\nclass Greeter {\n"
                + "    static greet() { System.print(\"hi\"); }\n}", false);
        greeter.save(RuntimeEnvironment.getApplication());
        String script = "import Greeter;\nclass Program {\n    static main() { Greeter.greet(); }\n}";
        new LocalProgram("shared", script, false).save(RuntimeEnvironment.getApplication());
        User user = new User(Accounts.signUp("uploader", "u"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.support.v7.widget.RecyclerView list = main.findViewById(R.id.program_list);
        Screens.idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performLongClick();
        // Item 1 of the long-press menu is upload.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Screens.idleUntil(() -> main.getString(R.string.fragment_local_program_upload_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        // Reads back the first page of 20 of this user's programs and blocks on the observable.
        List<WebProgram> uploaded = WebProgram.getWebProgram(user, 0, 20).toList().toBlocking().single();
        assertEquals("shared", uploaded.get(0).getTitle());
        // The server copy must equal what Program.getFullScript makes of the typed script, not the
        // typed text itself.
        assertEquals(new Program(script).getFullScript(), uploaded.get(0).getScript());
    }

    @Test
    public void feedbackIsCheckedSentAndStored() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(R.id.nav_feedback);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A press with the box empty must set the blank-field error instead of sending.
        dialog.findViewById(R.id.button).performClick();
        assertEquals(main.getString(R.string.common_field_cannot_blank),
                ((EditText) dialog.findViewById(R.id.suggestion)).getError());
        ((EditText) dialog.findViewById(R.id.suggestion)).setText("  more demos  ");
        dialog.findViewById(R.id.button).performClick();
        Screens.idleUntil(() -> !dialog.isShowing());
        assertEquals(main.getString(R.string.dialog_feedback_success), ShadowToast.getTextOfLatestToast());
        List<AVObject> stored = AVQuery.getQuery("feedback").find();
        // The newest feedback row is taken to be the last one in the query result.
        assertEquals("more demos", stored.get(stored.size() - 1).getString("msg"));
    }

    /**
     * Returns the dialog that the update check opens for a version record with these numbers, or
     * null if none shows within about one second. The record is deleted in finally even if the
     * start fails, so the next call sees only its own record.
     */
    private AlertDialog updateDialog(int code, int minEnableVersion) throws Exception {
        AVObject version = new AVObject("version");
        version.put("code", code);
        version.put("minEnableVersion", minEnableVersion);
        version.put("versionName", "2.0");
        version.put("url", "http://example.com/app.apk");
        version.save();
        try {
            // Clears the latest dialog so that a dialog from an earlier call cannot be returned.
            ShadowAlertDialog.reset();
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // 1_000_000_000 ns is one second, and idling ends once a dialog is up or that second
            // has passed.
            long quiet = System.nanoTime() + 1_000_000_000L;
            Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null || System.nanoTime() > quiet);
            return ShadowAlertDialog.getLatestAlertDialog();
        } finally {
            version.delete();
        }
    }

    @Test
    public void updateCheckOffersANewerVersion() throws Exception {
        // Code 1 with minEnableVersion 0 must show no dialog at all.
        assertEquals(null, updateDialog(1, 0));
        // Code 2 with minEnableVersion 1 gives an optional update whose message ends with the
        // version name, and its positive button starts an ACTION_VIEW intent for the apk url.
        AlertDialog optional = updateDialog(2, 1);
        assertEquals(main.getString(R.string.dialog_latest_version) + "2.0",
                shadowOf(optional).getMessage().toString());
        Screens.press(AlertDialog.BUTTON_POSITIVE);
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://example.com/app.apk", download.getDataString());
        // Code 3 with minEnableVersion 2 must show the forced-update text in a new dialog.
        AlertDialog must = updateDialog(3, 2);
        assertEquals(main.getString(R.string.dialog_must_update_version_text), shadowOf(must).getMessage().toString());
        assertFalse(must == optional);
    }
}

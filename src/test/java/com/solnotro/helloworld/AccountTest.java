/*
 * Drives the account flow of MainActivity under Robolectric. It logs in and registers through the
 * dialogs opened from the drawer's account item and checks each field's error in the order the
 * dialogs validate. It then checks that the drawer header follows the account through register,
 * log out and log in. The current user is logged out after each test, so none carries over.
 */
package com.solnotro.helloworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.solnotro.helloworld.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private MainActivity main;

    @After
    public void logOut() {
        AVUser.logOut();
    }

    /**
     * The same menu item opens the login dialog when logged out and logs out when logged in; the
     * latest dialog is returned either way.
     */
    private AlertDialog accountItem() {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_login_logout, 0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void fill(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static CharSequence error(AlertDialog dialog, int id) {
        return ((EditText) dialog.findViewById(id)).getError();
    }

    /** presses the button and runs the callback it posts */
    private static void press(AlertDialog dialog, int id) throws Exception {
        dialog.findViewById(id).performClick();
        Screens.idleUntil(() -> true);
    }

    /**
     * The first header of the drawer, which holds the username and email views.
     */
    private View header() {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    @Test
    public void registerLogOutAndLogIn() throws Exception {
        // Creates an account and logs it out, so the activity starts logged out and this username
        // already exists.
        Accounts.signUp("carol", "c");
        AVUser.logOut();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(main.getString(R.string.activity_main_need_login),
                ((TextView) header().findViewById(R.id.username)).getText().toString());

        // Login checks the username before the password: each press shows one error, with only the
        // earlier fields filled.
        AlertDialog login = accountItem();
        press(login, R.id.login);
        assertEquals(main.getString(R.string.dialog_login_username_cannot_blank), error(login, R.id.username));
        fill(login, R.id.username, "carol");
        press(login, R.id.login);
        assertEquals(main.getString(R.string.dialog_login_password_cannot_blank), error(login, R.id.password));

        press(login, R.id.to_register);
        AlertDialog register = ShadowAlertDialog.getLatestAlertDialog();
        // Register validates email, username, password and then the confirmation match, one error
        // per press.
        press(register, R.id.register);
        assertEquals(main.getString(R.string.dialog_register_email_blank), error(register, R.id.email));
        fill(register, R.id.email, "dave@example.com");
        press(register, R.id.register);
        assertEquals(main.getString(R.string.dialog_register_username_blank), error(register, R.id.username));
        fill(register, R.id.username, "carol");
        press(register, R.id.register);
        assertEquals(main.getString(R.string.dialog_register_password_blank), error(register, R.id.password));
        fill(register, R.id.password, "secret");
        fill(register, R.id.password_confirm, "other");
        press(register, R.id.register);
        assertEquals(main.getString(R.string.dialog_register_password_not_match), error(register, R.id.password_confirm));
        fill(register, R.id.password_confirm, "secret");
        press(register, R.id.register);
        assertEquals(main.getString(R.string.dialog_register_username_exists), error(register, R.id.username));
        fill(register, R.id.username, "dave");
        // Accounts.signUp gave the first user the username plus "@example.com", so that address is
        // already taken.
        fill(register, R.id.email, "carol@example.com");
        press(register, R.id.register);
        assertEquals(main.getString(R.string.dialog_register_email_exists), error(register, R.id.email));
        fill(register, R.id.email, "dave@example.com");
        // Success shows a toast, closes the dialog and logs the new user in, as the header shows.
        press(register, R.id.register);
        assertEquals(main.getString(R.string.dialog_register_success), ShadowToast.getTextOfLatestToast());
        assertFalse(register.isShowing());
        assertEquals("dave", ((TextView) header().findViewById(R.id.username)).getText().toString());
        assertEquals("dave@example.com", ((TextView) header().findViewById(R.id.user_email)).getText().toString());

        // Pressing the item while logged in logs out: the header returns to the prompt, and the
        // email view is hidden.
        accountItem();
        assertEquals(main.getString(R.string.activity_main_need_login),
                ((TextView) header().findViewById(R.id.username)).getText().toString());
        assertEquals(View.GONE, header().findViewById(R.id.user_email).getVisibility());

        login = accountItem();
        fill(login, R.id.username, "dave");
        fill(login, R.id.password, "wrong");
        // A wrong password brings a toast and clears the password field, and the dialog stays
        // open.
        press(login, R.id.login);
        assertEquals(main.getString(R.string.dialog_login_incorrect_info), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
        fill(login, R.id.password, "secret");
        // The right password closes the dialog and shows the user with the email visible.
        press(login, R.id.login);
        assertFalse(login.isShowing());
        assertEquals("dave", ((TextView) header().findViewById(R.id.username)).getText().toString());
        assertTrue(header().findViewById(R.id.user_email).getVisibility() == View.VISIBLE);
    }
}

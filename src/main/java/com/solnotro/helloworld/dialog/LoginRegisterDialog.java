/*
 * Builds two AlertDialogs on one Context: a login form and a registration form, each with a button
 * that switches to the other by dismissing one and showing the other. Each form checks its trimmed
 * fields locally, then calls the AVUser background login or sign-up. While a call is pending, the
 * form's buttons are disabled and relabeled, and the callback restores them whatever the outcome.
 * On success it shows a toast, closes the dialog and publishes an AccountChangeEvent on RxBus
 * carrying the username, so other parts of the app can react to the account change.
 */
package com.solnotro.helloworld.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SignUpCallback;
import com.solnotro.base.base.RxBus;
import com.solnotro.helloworld.R;
import com.solnotro.helloworld.event.AccountChangeEvent;

public class LoginRegisterDialog {
    /**
     * Both dialogs are created in the constructor and are non-null from then on; the switch
     * listeners read them only when tapped.
     */
    private AlertDialog registerDialog;
    private AlertDialog loginDialog;
    private Context context;

    public LoginRegisterDialog(Context context) {
        this.context = context;
        // The login dialog is created first even though its switch button refers to
        // registerDialog. This works because that field is read only on a click, after both
        // dialogs exist.
        newLoginDialog();
        newRegisterDialog();
    }

    private void newLoginDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_login, null, false);
        final EditText username = (EditText) view.findViewById(R.id.username);
        final EditText password = (EditText) view.findViewById(R.id.password);
        final Button login = (Button) view.findViewById(R.id.login);
        final Button toRegister = (Button) view.findViewById(R.id.to_register);
        // Focus is set inside the inflated view before the dialog exists, so the username field is
        // focused when the dialog first opens.
        username.requestFocus();
        loginDialog = new AlertDialog.Builder(context).setView(view).create();
        // Taps outside the dialog do not close it, which keeps typed credentials. The back key
        // still follows the dialog's default cancel behaviour.
        loginDialog.setCanceledOnTouchOutside(false);
        toRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the current dialog before opening the other, so only one form is visible
                // at a time.
                loginDialog.dismiss();
                registerDialog.show();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = username.getText().toString().trim();
                String pass = password.getText().toString().trim();
                // Username is checked before password, and only the first empty field is flagged.
                // Clearing the field removes any whitespace-only entry.
                if (user.equals("")) {
                    username.requestFocus();
                    username.setError(context.getString(R.string.dialog_login_username_cannot_blank));
                    username.setText("");
                } else if (pass.equals("")) {
                    password.requestFocus();
                    password.setError(context.getString(R.string.dialog_login_password_cannot_blank));
                    password.setText("");
                } else {
                    // Disables both buttons so no second login or switch to registration can start
                    // while the call is pending.
                    login.setClickable(false);
                    toRegister.setClickable(false);
                    login.setText(R.string.common_waiting);
                    AVUser.logInInBackground(user, pass,
                            new LogInCallback<AVUser>() {
                                @Override
                                public void done(AVUser avUser, AVException e) {
                                    // Controls are restored before branching, so every outcome
                                    // leaves the form usable again.
                                    login.setClickable(true);
                                    toRegister.setClickable(true);
                                    login.setText(R.string.dialog_login_login_button);
                                    // On success the event carries the username returned with the
                                    // user object. A wrong password or an unknown user shows the
                                    // incorrect-info message and clears only the password. Any
                                    // other error is shown as a connection failure.
                                    if (e == null) {
                                        loginDialog.dismiss();
                                        Toast.makeText(context, context.getString(R.string.dialog_login_login_success), Toast.LENGTH_SHORT).show();
                                        RxBus.send(new AccountChangeEvent(AccountChangeEvent.Type.LOGIN, avUser.getUsername()));
                                    } else if (e.getCode() == AVException.USERNAME_PASSWORD_MISMATCH ||
                                            e.getCode() == AVException.USER_DOESNOT_EXIST) {
                                        Toast.makeText(context, context.getString(R.string.dialog_login_incorrect_info), Toast.LENGTH_SHORT).show();
                                        password.setText("");
                                        password.requestFocus();
                                    } else {
                                        Toast.makeText(context, context.getString(R.string.common_connect_failed), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            }
        });
    }

    /* 注册窗口 */
    private void newRegisterDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_register, null, false);
        final EditText email = (EditText) view.findViewById(R.id.email);
        final EditText username = (EditText) view.findViewById(R.id.username);
        final EditText password = (EditText) view.findViewById(R.id.password);
        final EditText passwordConfirm = (EditText) view.findViewById(R.id.password_confirm);
        final Button toLogin = (Button) view.findViewById(R.id.to_login);
        final Button register = (Button) view.findViewById(R.id.register);
        username.requestFocus();
        registerDialog = new AlertDialog.Builder(context).setView(view).create();
        registerDialog.setCanceledOnTouchOutside(false);
        toLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerDialog.dismiss();
                loginDialog.show();
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String e = email.getText().toString().trim();
                final String user = username.getText().toString().trim();
                String pass = password.getText().toString().trim();
                String confirm = passwordConfirm.getText().toString().trim();
                // Fields are checked in order: email, username, password, then confirmation. The
                // first failure shows an error on that field and stops, so nothing is sent.
                if (e.equals("")) {
                    email.requestFocus();
                    email.setError(context.getString(R.string.dialog_register_email_blank));
                    email.setText("");
                } else if (user.equals("")) {
                    username.requestFocus();
                    username.setError(context.getString(R.string.dialog_register_username_blank));
                    username.setText("");
                } else if (pass.equals("")) {
                    password.requestFocus();
                    password.setError(context.getString(R.string.dialog_register_password_blank));
                    password.setText("");
                    // A blank password also clears the confirmation, so both are entered again
                    // together.
                    passwordConfirm.setText("");
                } else if (!confirm.equals(pass)) {
                    passwordConfirm.requestFocus();
                    passwordConfirm.setError(context.getString(R.string.dialog_register_password_not_match));
                    passwordConfirm.setText("");
                } else {
                    // The account is built from the trimmed values, so leading and trailing spaces
                    // in the password are not sent.
                    AVUser user1 = new AVUser();
                    user1.setEmail(e);
                    user1.setUsername(user);
                    user1.setPassword(pass);
                    // Disables switching and resubmitting until the sign-up callback runs.
                    toLogin.setClickable(false);
                    register.setClickable(false);
                    register.setText(R.string.common_waiting);
                    user1.signUpInBackground(new SignUpCallback() {
                        public void done(AVException e1) {
                            // Re-enabled before the result is examined, so success and failure
                            // both restore the form.
                            toLogin.setClickable(true);
                            register.setClickable(true);
                            register.setText(R.string.dialog_register_register);
                            if (e1 == null) {
                                Toast.makeText(context, R.string.dialog_register_success, Toast.LENGTH_SHORT).show();
                                // The event carries the username as typed in the form, captured as
                                // a final local, not a value returned by the server. The event is
                                // sent before the dialog is dismissed.
                                RxBus.send(new AccountChangeEvent(AccountChangeEvent.Type.REGISTER, user));
                                registerDialog.dismiss();
                            } else {
                                // A taken username or email is shown as an error on that field,
                                // leaving the form open. Any other error code shows the server's
                                // message in a toast.
                                switch (e1.getCode()) {
                                    case AVException.USERNAME_TAKEN:
                                        username.requestFocus();
                                        username.setError(context.getString(R.string.dialog_register_username_exists));
                                        break;
                                    case AVException.EMAIL_TAKEN:
                                        email.requestFocus();
                                        email.setError(context.getString(R.string.dialog_register_email_exists));
                                        break;
                                    default:
                                        Toast.makeText(context, e1.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Always opens the login form. Registration is reached only through its switch button.
     */
    public void show() {
        loginDialog.show();
    }
}

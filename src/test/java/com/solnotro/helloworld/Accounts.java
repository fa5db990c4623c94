package com.solnotro.helloworld;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SignUpCallback;

/** Signs a user up in the cloud stand-in, as the register dialog does; the user is logged in. */
public final class Accounts {
    public static AVUser signUp(String username, String password) {
        AVUser user = new AVUser();
        user.setUsername(username);
        user.setEmail(username + "@example.com");
        user.setPassword(password);
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(AVException e) {
                if (e != null) throw new AssertionError(e);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return AVUser.getCurrentUser();
    }
}

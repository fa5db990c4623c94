/*
 * Stand-in for the cloud SDK's user (the SDK is not served): users are objects of class _User in
 * the in-memory store; one user is logged in at a time; callbacks run on the main thread.
 */
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AVUser extends AVObject {
    static final String CLASS_NAME = "_User";
    private static AVUser currentUser = null;

    public AVUser() {
        super(CLASS_NAME);
    }

    public static AVUser getCurrentUser() {
        return currentUser;
    }

    public static void logOut() {
        currentUser = null;
    }

    public String getUsername() {
        return getString("username");
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public String getEmail() {
        return getString("email");
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public void setPassword(String password) {
        put("password", password);
    }

    /**
     * Saves and sets the current user before returning; only the callback is posted.
     */
    public void signUpInBackground(final SignUpCallback callback) {
        AVException error = null;
        synchronized (store) {
            if (taken("username", getUsername()))
                error = new AVException(AVException.USERNAME_TAKEN, "Username has already been taken.");
            else if (taken("email", getEmail()))
                error = new AVException(AVException.EMAIL_TAKEN, "Email has already been taken.");
            else {
                try {
                    save();
                    currentUser = this;
                } catch (AVException e) {
                    error = e;
                }
            }
        }
        final AVException result = error;
        onMainThread(new Runnable() {
            @Override
            public void run() {
                callback.done(result);
            }
        });
    }

    /**
     * Checks and logs in before returning, posting only the callback to the main thread; the SDK
     * works in the background, so there getCurrentUser changes only later.
     */
    public static void logInInBackground(String username, String password,
                                         final LogInCallback<AVUser> callback) {
        AVUser user = null;
        AVException error = null;
        try {
            List<AVObject> found = AVQuery.getQuery(CLASS_NAME).whereEqualTo("username", username).find();
            if (found.isEmpty())
                error = new AVException(AVException.USER_DOESNOT_EXIST, "Could not find user.");
            else if (!password.equals(found.get(0).getString("password")))
                error = new AVException(AVException.USERNAME_PASSWORD_MISMATCH,
                        "The username and password mismatch.");
            else currentUser = user = (AVUser) found.get(0);
        } catch (AVException e) {
            error = e;
        }
        final AVUser result = user;
        final AVException resultError = error;
        onMainThread(new Runnable() {
            @Override
            public void run() {
                callback.done(result, resultError);
            }
        });
    }

    private static boolean taken(String key, String value) {
        try {
            return !AVQuery.getQuery(CLASS_NAME).whereEqualTo(key, value).find().isEmpty();
        } catch (AVException e) {
            return false;
        }
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

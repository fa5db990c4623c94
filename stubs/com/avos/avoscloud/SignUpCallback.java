/*
 * Stand-in for the cloud SDK's sign-up callback (the SDK is not served).
 */
package com.avos.avoscloud;

public abstract class SignUpCallback {
    public abstract void done(AVException e);
}

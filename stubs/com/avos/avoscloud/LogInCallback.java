/*
 * Stand-in for the cloud SDK's log-in callback (the SDK is not served).
 */
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {
    public abstract void done(T user, AVException e);
}

/*
 * Stand-in for the cloud SDK's entry point (the SDK is not served): the store lives in memory in
 * this process, so there is nothing to set up.
 */
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    public static void initialize(Context context, String appId, String appKey) {
    }
}

/*
 * Initializes the AVOSCloud client and the Fresco image pipeline once, when the application
 * process starts.
 */
package com.solnotro.helloworld.base;

import android.app.Application;

import com.avos.avoscloud.AVOSCloud;
import com.facebook.drawee.backends.pipeline.Fresco;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AVOSCloud.initialize(this, "YOUR_APP_ID", "YOUR_APP_KEY");
        Fresco.initialize(this);
    }
}

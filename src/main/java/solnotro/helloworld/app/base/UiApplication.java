/*
 * Performs process-wide start-up: Fresco is initialized before any image view can load, and the
 * stored launch count is read and increased by one each time the application process starts.
 */
package solnotro.helloworld.app.base;

import com.facebook.drawee.backends.pipeline.Fresco;

import solnotro.helloworld.base.context.BaseApplication;
import solnotro.helloworld.data.prefs.LaunchCounter;

public class UiApplication extends BaseApplication
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Fresco must be initialized before any Drawee view is inflated.
        Fresco.initialize(this);

        LaunchCounter lc = new LaunchCounter();
        lc.setCount(this, lc.getCount(this) + 1);
    }
}

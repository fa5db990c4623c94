/*
 * A status text view that slides out of sight above its position, and back again, with an
 * animation.
 */
package solnotro.helloworld.app.run;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RunningStatusTextView extends AppCompatTextView {
    /**
     * Tracks the requested state so repeated hide or show calls do not restart the animation.
     */
    private boolean hidden = false;
    
    public RunningStatusTextView(Context context) {
        super(context);
    }
    
    public RunningStatusTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    
    public RunningStatusTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public void hide() {
        if (hidden) {
            return;
        }
        hidden = true;
        // Moves the view up by twice its height, for example -80 for a 40-pixel view, using the
        // height at the moment hide is called.
        animate().translationY(-getHeight() * 2);
    }
    
    public void show() {
        if (!hidden) {
            return;
        }
        hidden = false;
        animate().translationY(0);
    }
}

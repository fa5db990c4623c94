/*
 * Full-screen, zoomable viewer that steps through a list of image URLs with previous and next
 * buttons. Callers pass the URLs and the starting index through start, which stores them in static
 * fields that onCreate and the click handlers then read. The window is set up without a title and
 * with translucent bars before the layout is inflated, and immersive flags are applied after.
 */
package solnotro.helloworld.app.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.solnotro.helloworld.R;

import solnotro.helloworld.widget.pdview.PhotoDraweeView;

public class BigImageActivity extends AppCompatActivity
{
    /**
     * These are static because start hands them to the new activity without going through the
     * Intent. They must be set by start before the activity is created, or onCreate has nothing to
     * index.
     */
    private static String[] photoUrls;
    private static int currentIndex;

    private PhotoDraweeView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 设置状态栏透明
        setupWindow();
        setContentView(R.layout.activity_big_image);

        photoView = (PhotoDraweeView) findViewById(R.id.zoom_view);

        // Expects currentIndex to lie within photoUrls; start does not check it.
        photoView.setPhotoUri(Uri.parse(photoUrls[currentIndex]));
        applyFullscreen();

    }

    private void applyFullscreen()
    {
        // Before KitKat only the status bar can be hidden. From KitKat on, sticky immersive mode
        // also hides the navigation bar and lets swipes show it only for a moment.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        else
        {
            // 4.4 and above
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * The index is zero-based into photoUrls. For example, start(ctx, urls, 2) opens the third
     * URL.
     */
    public static void start(Context context, String[] photoUrls, int index) {
        BigImageActivity.photoUrls = photoUrls;
        BigImageActivity.currentIndex = index;
        context.startActivity(new Intent(context, BigImageActivity.class));
    }

    private void setupWindow()
    {
        // requestFeature must run before setContentView, which is why onCreate calls this first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void previousClick(View view) {
        // Stays on the first image and shows a toast instead of moving below index 0.
        if (currentIndex <= 0) {
            Toast.makeText(this, R.string.activity_big_image_first_image, Toast.LENGTH_SHORT).show();
        } else {
            currentIndex -= 1;
            photoView.setPhotoUri(Uri.parse(photoUrls[currentIndex]));
        }
    }

    public void nextClick(View view) {
        // For 4 URLs the last valid index is 3, so a tap at index 3 only shows a toast.
        if (currentIndex >= photoUrls.length - 1) {
            Toast.makeText(this, R.string.activity_big_image_final_image, Toast.LENGTH_SHORT).show();
        } else {
            currentIndex += 1;
            photoView.setPhotoUri(Uri.parse(photoUrls[currentIndex]));
        }
    }
}

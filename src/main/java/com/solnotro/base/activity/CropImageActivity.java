/*
 * Picks an image with the system content picker as soon as the screen is created, then crops its
 * centred square, saves it as PNG at the start path and sends "done" back through BaseActivity.
 * The screen always closes afterwards.
 */
package com.solnotro.base.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.solnotro.base.base.BaseActivity;
import com.solnotro.base.base.BaseContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick an image, crops its middle square and writes it to the given path; the
 * listener then gets "done". Nothing picked, or an image that can't be read: no "done".
 */
public class CropImageActivity extends BaseActivity {
    private static final int PICK_IMAGE = 1;

    public static void startActivity(BaseActivity activity, String path, BaseContext.OnResultListener listener) {
        activity.startActivity(CropImageActivity.class, path, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no layout: the picker is the only thing this screen shows.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result skips straight to finish, so the listener is never
        // called.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap image = BitmapFactory.decodeStream(in);
                // The side is the shorter edge, offset by half the spare length: a 400×300 image
                // gives side 300 at x 50, y 0.
                int side = Math.min(image.getWidth(), image.getHeight());
                Bitmap square = Bitmap.createBitmap(image, (image.getWidth() - side) / 2,
                        (image.getHeight() - side) / 2, side, side);
                // The start data must be a String path; anything else throws here, and the catch
                // skips "done".
                File file = new File((String) getIntentData());
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    square.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // Reached only after the output stream is closed, so the file is complete when the
                // listener hears.
                sendResult("done");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every outcome, including failure, so the screen never lingers without its
        // picker.
        finish();
    }
}

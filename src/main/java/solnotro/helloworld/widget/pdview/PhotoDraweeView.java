/*
 * Wraps Fresco's SimpleDraweeView so that callers set its one photo through setPhotoUri, which
 * passes the uri to setImageURI.
 */
package solnotro.helloworld.widget.pdview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco drawee view that shows one photo.
 */
public class PhotoDraweeView extends SimpleDraweeView {
    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPhotoUri(Uri uri) {
        setImageURI(uri);
    }
}

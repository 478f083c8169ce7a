/*
 * Puts a loaded bitmap into the ImageView fixed at construction. Failed or cancelled loads fall
 * through to the base listener and leave the view as it was.
 */
package app.licensing;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows a loaded image in the given ImageView.
 */
public class ImageViewLoadingListener extends SimpleImageLoadingListener {

    public final ImageView imageView;

    public ImageViewLoadingListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Uses the held view, not the view argument passed in by the loader.
        imageView.setImageBitmap(loadedImage);
    }
}

/*
 * Adapts the image loader's callbacks to a BackgroundLoader.Listener. Completion maps to onLoaded,
 * and both failure and cancellation map to onFailed, so callers only ever see two outcomes.
 */
package app.licensing;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Tells a BackgroundLoader.Listener whether an image loaded or not.
 */
public class ImageListener extends SimpleImageLoadingListener {

    public final BackgroundLoader.Listener callback;

    public ImageListener(BackgroundLoader.Listener callback) {
        this.callback = callback;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        callback.onLoaded();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        callback.onFailed();
    }

    /**
     * A cancelled load is reported as a failure, with no separate signal.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        callback.onFailed();
    }
}

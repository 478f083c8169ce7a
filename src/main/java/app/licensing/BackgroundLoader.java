/*
 * Creates one process-wide loader on first use, which sets up the image loader library to cache in
 * memory and decode to RGB_565. It then fetches named drawables from the assets folder and reports
 * the outcome through a Listener. In load, getInstance() runs as an argument before loadImage
 * executes, so the library is set up before its first request. getSuffix picks the density part
 * that callers put into a file name.
 */
package app.licensing;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalberio.completerhythmtrainer.teacherlicense.App;

/**
 * Loads the background images from assets/drawable through the image loader, which it initialises
 * once.
 */
public class BackgroundLoader {

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile BackgroundLoader instance = null;

    public DisplayImageOptions displayOptions;

    public BackgroundLoader() {
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Sets up the library's own singleton with these options as its default, so this
        // constructor must run only once.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(App.instance)
                .defaultDisplayImageOptions(displayOptions)
                .build());
    }

    public static BackgroundLoader getInstance() {
        if (instance == null) {
            synchronized (BackgroundLoader.class) {
                if (instance == null) {
                    instance = new BackgroundLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Image names carry a density suffix, e.g. "flexible_main" + "_xhdpi" + ".webp".
     */
    public static String getSuffix(Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // For example, densityDpi 240 gives _hdpi, 320 gives _xhdpi and 480 gives _xxhdpi.
        if (densityDpi <= 240) {
            return "_hdpi";
        }
        return densityDpi <= 320 ? "_xhdpi" : "_xxhdpi";
    }

    public static void load(String name, Listener listener) {
        ImageLoader.getInstance().loadImage("assets://drawable/" + name,
                getInstance().displayOptions, new ImageListener(listener));
    }

    public interface Listener {
        void onLoaded();

        void onFailed();
    }
}

/*
 * Screen measurements for one activity, each read on first use and cached in a field that uses 0
 * or -1 to mean not read yet. Every lookup goes through the stored activity's resources or window
 * manager.
 */
package app.licensing;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import com.zalberio.completerhythmtrainer.teacherlicense.R;

import java.lang.reflect.Method;

public class ScreenMetrics {

    public float density = 0.0f;
    public int screenWidth = 0;
    public int smallestScreenWidthDp = -1;
    public int statusBarHeight = 0;
    public int cachedHeight = -1;
    public Activity activity;

    public ScreenMetrics(Activity activity) {
        this.activity = activity;
    }

    public int dpToPx(float dp) {
        // densityDpi over 160 gives pixels per dp: at 480 dpi the density is 3.0, so dpToPx(16)
        // returns 48, rounded to the nearest pixel.
        if (this.density == 0.0F) {
            this.density = (float)this.activity.getResources().getDisplayMetrics().densityDpi / 160.0F;
        }

        return Math.round(dp * this.density);
    }

    public int getScreenWidth() {
        if (this.screenWidth == 0) {
            // On API 17 and up the width comes from display metrics; older releases call
            // Display.getWidth by reflection and fall back to the resource display metrics if that
            // throws.
            if (Build.VERSION.SDK_INT >= 17) {
                DisplayMetrics metrics = new DisplayMetrics();
                this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                this.screenWidth = metrics.widthPixels;
            } else {
                try {
                    Method getWidth = Display.class.getMethod("getWidth");
                    this.screenWidth = (Integer)getWidth.invoke(this.activity.getWindowManager().getDefaultDisplay());
                } catch (Exception e) {
                    this.screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
                }
            }
        }

        return this.screenWidth;
    }

    public int getSmallestScreenWidthDp() {
        if (this.smallestScreenWidthDp == -1) {
            this.smallestScreenWidthDp = this.activity.getResources().getConfiguration().smallestScreenWidthDp;
        }
        return this.smallestScreenWidthDp;
    }

    public int getStatusBarHeight() {
        if (this.statusBarHeight == 0) {
            int resourceId = this.activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // When no resource is found the field stays 0, so the value is not cached and the
            // lookup runs again on the next call.
            if (resourceId > 0) {
                this.statusBarHeight = this.activity.getResources().getDimensionPixelSize(resourceId);
            }
        }

        return this.statusBarHeight;
    }

    public boolean isLandscape() {
        return this.activity.getResources().getBoolean(R.bool.is_landscape);
    }

    public boolean isPortrait() {
        return !this.isLandscape();
    }

    public boolean isTablet() {
        // A smallest width of 600dp or more counts as a tablet.
        return this.getSmallestScreenWidthDp() >= 600;
    }

    /**
     * Not cached, so it follows configuration changes such as rotation, which the cached values
     * above do not.
     */
    public int getScreenWidthDp() {
        return this.activity.getResources().getConfiguration().screenWidthDp;
    }
}

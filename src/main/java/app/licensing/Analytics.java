/*
 * Lazily creates one shared holder of a FirebaseAnalytics handle, so App.instance must be set
 * before the first getInstance call.
 */
package app.licensing;

import com.zalberio.completerhythmtrainer.teacherlicense.App;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {
    public FirebaseAnalytics analytics;
    public boolean enabled = true;

    public static volatile Analytics instance = null;
    public Analytics() {
        analytics = FirebaseAnalytics.getInstance(App.instance);
    }
    public static Analytics getInstance() {
        // The volatile field and the second check made under the lock keep two racing threads from
        // each building an instance.
        if (instance == null) {
            synchronized (Analytics.class) {
                if (instance == null) {
                    instance = new Analytics();
                }
            }
        }

        return instance;
    }

}

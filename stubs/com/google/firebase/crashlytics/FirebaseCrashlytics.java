// Stand-in for Firebase Crashlytics (a crash reporting service, not rebuilt here), written for
// this project: it keeps the collection switch and the custom keys, and sends nothing.
package com.google.firebase.crashlytics;

import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {

    public static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public boolean collectionEnabled;
    public final Map<String, String> customKeys = new HashMap<>();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public void log(String message) {
    }

    public void recordException(Throwable throwable) {
    }
}

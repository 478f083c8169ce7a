/*
 * Sends every log line and exception both to logcat under Logger.TAG and to Firebase Crashlytics,
 * so crash reports carry the same breadcrumbs. Custom keys go only to Crashlytics.
 */
package app.logging;

import app.licensing.Logger;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Log lines and errors, written to logcat and handed to crash reporting.
 */
public class Log {

    public static void log(String message) {
        android.util.Log.d(Logger.TAG, message);
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static void logException(Throwable throwable) {
        android.util.Log.e(Logger.TAG, "Exception report", throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    public static void setCustomKey(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }
}

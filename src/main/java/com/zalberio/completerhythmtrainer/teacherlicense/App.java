/*
 * Sets up process-wide state when the application starts: crash-reporting and analytics switches,
 * an encrypted key-value store, the billing manager and the stored app version. A static instance
 * reference lets the static getters and setters reach that store, so they work only after onCreate
 * has run. Reads check in-memory per-type caches first and fall back to the store, writes update
 * both, and a key present in booleanCache makes getters return their default.
 */
package com.zalberio.completerhythmtrainer.teacherlicense;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.licensing.Analytics;
import app.licensing.BackgroundLoader;
import app.licensing.BillingManager;
import app.licensing.Logger;
import app.licensing.MainActivity;
import app.licensing.TeacherLicenseManager;
import app.logging.Log;
import app.storage.SecureStorage;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.zalberio.utils.Base64DecoderException;

import java.util.Hashtable;

public class App extends Application {

    /**
     * Set in onCreate; every static accessor below dereferences it.
     */
    public static App instance;

    public int versionCode;

    /**
     * Per-type read caches in front of api, filled on first read or on write.
     */
    public Hashtable<String, Integer> intCache = new Hashtable<>();
    public Hashtable<String, Long> longCache = new Hashtable<>();
    public Hashtable<String, String> stringCache = new Hashtable<>();
    /**
     * A key found here makes getInt and non-volatile getString return the default without reading
     * the store; putInt and non-volatile putString remove the key again.
     */
    public Hashtable<String, Boolean> booleanCache = new Hashtable<>();
    public Hashtable<String, Integer> classVersions = new Hashtable<>();

    public boolean isRelease;

    public BillingManager billingManager = null;
    public TeacherLicenseManager tracker = null;

    public SharedPreferences preferences;

    public SecureStorage api;

    public MainActivity sessionManager;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Release builds turn crash collection on and tag reports with installer, maker and model;
        // other builds turn it off. Exceptions from the crash library are swallowed so startup
        // continues either way.
        if(Logger.release) {
            isRelease = true;

            try {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            } catch (Exception e) {
                // Nothing to do here
            }

            // Record installer and device info
            String installerPackage = getPackageManager().getInstallerPackageName(getPackageName());
            // A null or empty installer name is recorded as "none".
            Log.setCustomKey("installerPackage", TextUtils.isEmpty(installerPackage) ? "none" : installerPackage);
            Log.setCustomKey("manufacturer", Build.MANUFACTURER);
            Log.setCustomKey("model", Build.MODEL);
        } else {
            isRelease = false;

            try {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
            } catch (Exception e) {
                // Nothing to do here
            }
        }

        // Must exist before the getInt and putInt calls further down, since those read and write
        // through it.
        api = new SecureStorage(getApplicationContext(), Logger.storageName, "wakWpWMDcfm42Ugv", true);

        BackgroundLoader.getInstance();

        // Analytics collection follows the user's preference and Logger.analyticsAllowed
        Analytics analytics = Analytics.getInstance();
        // Collection is on only when the user's "analytics" preference (default true) and
        // Logger.analyticsAllowed are both true; for example, preference true with
        // analyticsAllowed false leaves it off.
        boolean analyticsEnabled = preferences.getBoolean("analytics", true);
        String tag = Logger.TAG;
        analyticsEnabled = analyticsEnabled && Logger.analyticsAllowed;
        analytics.enabled = analyticsEnabled;
        analytics.analytics.setAnalyticsCollectionEnabled(analyticsEnabled);

        try {
            PackageInfo p = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = p.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to find the app's own package info is treated as fatal and stops startup.
            throw new RuntimeException("Exception report", e);
        }

        // -1 marks a first run with no stored version; on that run or after an update the current
        // versionCode is stored, e.g. stored 41 with current 42 writes 42.
        int oldVersionCode = getInt("appVersion", -1);
        if (oldVersionCode == -1 || oldVersionCode != versionCode) {
            // Set the current app version
            putInt("appVersion", versionCode);
        }

        billingManager = new BillingManager();
    }

    /**
     * Creates the manager on the first call and returns that same object afterwards.
     */
    public TeacherLicenseManager getTracker() {
        if (tracker == null) {
            tracker = new TeacherLicenseManager();
        }
        return tracker;
    }

    /**
     * Stores the number as its decimal text, e.g. 42 becomes "42", so getInt can parse it back,
     * and caches the Integer for later reads.
     */
    public static void putInt(String key, Integer value) {
        String tag = Logger.TAG;
        instance.api.putString(key, "" + value);
        instance.intCache.put(key, value);
        instance.booleanCache.remove(key);
    }

    public static void putString(String key, String value, boolean volatileValue) {
        String tag = Logger.TAG;
        instance.api.putString(key, value);
        // Volatile values go only to the store, so every volatile read goes back to storage.
        if (!volatileValue) {
            instance.stringCache.put(key, value);
            instance.booleanCache.remove(key);
        }
    }

    public static Integer getInt(String key, Integer defaultValue) {
        if (instance.booleanCache.containsKey(key)) {
            String tag = Logger.TAG;
            return defaultValue;
        }
        // On a cache miss the stored text is parsed and cached. A decode failure is logged and
        // treated like a missing key, returning the default, while text that is not an integer
        // makes parseInt throw NumberFormatException.
        Integer cachedValue = instance.intCache.get(key);
        if (cachedValue == null) {
            String value = null;
            try {
                value = instance.api.getString(key);
            } catch (Base64DecoderException e) {
                Log.logException(e);
            }
            if (value == null) {
                String tag = Logger.TAG;
                return defaultValue;
            }
            int intValue = Integer.parseInt(value);
            instance.intCache.put(key, intValue);
            cachedValue = intValue;
            String tag = Logger.TAG;
        } else {
            String tag = Logger.TAG;
        }
        return cachedValue;
    }

    public static String getString(String key, String defaultValue, boolean volatileValue) {
        // Volatile reads skip both caches and never fill stringCache, so they always reflect the
        // store.
        if (!volatileValue && instance.booleanCache.containsKey(key)) {
            String tag = Logger.TAG;
            return defaultValue;
        }
        String cachedValue = volatileValue ? null : instance.stringCache.get(key);
        if (cachedValue == null) {
            String value = null;
            try {
                value = instance.api.getString(key);
            } catch (Base64DecoderException e) {
                Log.logException(e);
            }
            if (value == null) {
                String tag = Logger.TAG;
                return defaultValue;
            }
            if (!volatileValue) {
                instance.stringCache.put(key, value);
            }
            cachedValue = value;
            String tag = Logger.TAG;
        } else {
            String tag = Logger.TAG;
        }
        return cachedValue;
    }

    /**
     * Looks up by simple class name, so classes sharing a simple name share one entry; an absent
     * entry yields 0.
     */
    public int getClassVersion(Class<?> c) {
        Integer classVersion = classVersions.get(c.getSimpleName());
        String tag = Logger.TAG;
        return classVersion != null ? classVersion : 0;
    }
}

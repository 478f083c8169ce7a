package app.licensing;

/**
 * Build-wide logging and collection settings.
 */
public class Logger {

    // A release build turns crash collection on and records the installer and device
    public static final boolean release = false;

    public static final String TAG = "TeacherLicense";

    // Analytics collection needs both this and the user's "analytics" preference
    public static final boolean analyticsAllowed = true;

    // Name of the encrypted SharedPreferences file that SecureStorage writes
    public static final String storageName = "teacher_license_storage";
}

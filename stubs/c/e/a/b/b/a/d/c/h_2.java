// Stand-in for Google sign-in (part of the Play services sign-in API), written for this project.
package c.e.a.b.b.a.d.c;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/** Builds the sign-in intent. */
public final class h_2 {

    public static final c.e.a.b.c.m.a a = new c.e.a.b.c.m.a("GoogleSignInCommon");

    /**
     * Returns the sign-in intent. Nothing answers it here; a run or test hands the result intent
     * back itself.
     */
    public static Intent a(Context context, GoogleSignInOptions options) {
        a.a("getSignInIntent()");
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        intent.setPackage(context.getPackageName());
        return intent;
    }
}

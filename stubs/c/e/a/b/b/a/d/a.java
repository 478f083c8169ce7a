// Stand-in for Google sign-in (part of the Play services sign-in API), written for this project.
package c.e.a.b.b.a.d;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/** The sign-in client. */
public class a {

    public final Context a_4;

    /** The options; callers cast it to GoogleSignInOptions. */
    public final Object c_4;

    public a(Activity activity, GoogleSignInOptions options) {
        this.a_4 = activity;
        this.c_4 = options;
    }

    /** Implementation mode, 1 to 3; mode 2 picks the plain sign-in intent. */
    public int b() {
        return 2;
    }
}

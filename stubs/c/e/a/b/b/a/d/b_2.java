// Stand-in for Google sign-in (part of the Play services sign-in API), written for this project.
package c.e.a.b.b.a.d;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

/** A sign-in result. */
public class b_2 {

    public final Status b;

    public final GoogleSignInAccount c;

    public b_2(GoogleSignInAccount account, Status status) {
        this.c = account;
        this.b = status;
    }
}

// Stand-in for Google sign-in (part of the Play services sign-in API), written for this project.
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

/** A signed-in account, carried back in the result intent. */
public class GoogleSignInAccount implements Parcelable {

    public static final Parcelable.Creator<GoogleSignInAccount> CREATOR = new Parcelable.Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel in) {
            return new GoogleSignInAccount(in.readString(), in.readString());
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };

    /** ID token. */
    public final String c_4;

    /** Email. */
    public final String f;

    public GoogleSignInAccount(String idToken, String email) {
        this.c_4 = idToken;
        this.f = email;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(c_4);
        out.writeString(f);
    }
}

// Stand-in for Google sign-in (part of the Play services sign-in API), written for this project.
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

/** Result status of a call; codes of 0 or less mean success. */
public final class Status implements Parcelable {

    /** Success. */
    public static final Status f = new Status(0);

    /** Internal error, used when there is no result. */
    public static final Status h = new Status(8);

    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in.readInt());
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    /** Status code. */
    public final int c_4;

    public Status(int statusCode) {
        this.c_4 = statusCode;
    }

    /** Whether the call succeeded. */
    public boolean t() {
        return c_4 <= 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(c_4);
    }
}

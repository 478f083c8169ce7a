// Stand-in for Google sign-in (part of the Play services sign-in API), written for this project.
package com.google.android.gms.common.api;

/** A failed call, carrying its status. */
public class ApiException extends Exception {

    public final Status b;

    public ApiException(Status status) {
        super(String.valueOf(status.c_4));
        this.b = status;
    }
}

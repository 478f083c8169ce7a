// Stand-in for Google sign-in (part of the Play services sign-in API), written for this project.
package c.e.a.b.c.m;

import android.util.Log;

/** A logger with a fixed tag. */
public class a {

    private final String tag;

    public a(String tag) {
        this.tag = tag;
    }

    public void a(String message) {
        Log.d(tag, message);
    }
}

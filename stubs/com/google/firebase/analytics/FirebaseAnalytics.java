// Stand-in for Firebase Analytics (an analytics service, not rebuilt here), written for this
// project: it only carries the collection switch that App sets.
package com.google.firebase.analytics;

import android.content.Context;

import c.e.a.b.f.f.f0;

public class FirebaseAnalytics {

    public static FirebaseAnalytics instance;

    public final f0 a = new f0();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}

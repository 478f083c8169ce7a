// Stand-in for Google sign-in (part of the Play services sign-in API), written for this project.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Options for a sign-in request. */
public class GoogleSignInOptions {

    /** Scope added when an ID token is requested. */
    public static final Scope m = new Scope("openid");

    /** Games lite scope, dropped when the full games scope is present. */
    public static final Scope n = new Scope("https://www.googleapis.com/auth/games_lite");

    /** Full games scope. */
    public static final Scope o = new Scope("https://www.googleapis.com/auth/games");

    /** Default options: user ID and basic profile. */
    public static final GoogleSignInOptions p = new GoogleSignInOptions(3,
            new ArrayList<Scope>(Arrays.asList(m, new Scope("profile"))), null, false, false, false,
            null, null, new HashMap<Integer, c.e.a.b.b.a.d.c.a>(), null);

    /** Requested scopes. */
    public final ArrayList<Scope> c_4;

    /** Account to sign in with, or null. */
    public final Account d;

    /** ID token requested. */
    public final boolean e;

    /** Server auth code requested. */
    public final boolean f;

    /** Force a code for a refresh token. */
    public final boolean g;

    /** Server client ID. */
    public final String h;

    /** Hosted domain. */
    public final String i;

    /** Option extensions. */
    public final ArrayList<c.e.a.b.b.a.d.c.a> j;

    /** Log session ID. */
    public final String k;

    /** The version argument is accepted and not kept. */
    public GoogleSignInOptions(int version, ArrayList<Scope> scopes, Account account, boolean idTokenRequested,
            boolean serverAuthCodeRequested, boolean forceCodeForRefreshToken, String serverClientId,
            String hostedDomain, Map<Integer, c.e.a.b.b.a.d.c.a> extensions, String logSessionId) {
        this.c_4 = scopes;
        this.d = account;
        this.e = idTokenRequested;
        this.f = serverAuthCodeRequested;
        this.g = forceCodeForRefreshToken;
        this.h = serverClientId;
        this.i = hostedDomain;
        this.j = new ArrayList<c.e.a.b.b.a.d.c.a>(extensions.values());
        this.k = logSessionId;
    }

    /** Maps the extensions by their position in the list. */
    public static Map<Integer, c.e.a.b.b.a.d.c.a> u(List<c.e.a.b.b.a.d.c.a> extensions) {
        Map<Integer, c.e.a.b.b.a.d.c.a> map = new HashMap<Integer, c.e.a.b.b.a.d.c.a>();
        if (extensions != null) {
            for (int index = 0; index < extensions.size(); index++) {
                map.put(index, extensions.get(index));
            }
        }
        return map;
    }
}

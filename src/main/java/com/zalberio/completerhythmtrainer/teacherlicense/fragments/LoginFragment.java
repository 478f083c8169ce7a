/*
 * Runs Google sign-in for the login screen. initViews copies the default sign-in options, adjusts
 * their scope set, builds signInClient from them and wires the Google button. A click on that
 * button starts a sign-in activity with request code 9001 and disables the login buttons.
 * onActivityResult takes that same request code and turns the returned intent into either an
 * account or a status. It then passes the account to onSignedIn, or re-enables the buttons and may
 * show an error. The click handler reads signInClient, so initViews must have run before the
 * button is tapped.
 */
package com.zalberio.completerhythmtrainer.teacherlicense.fragments;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.logging.Log;
import c.e.a.b.b.a.d.a;
import c.e.a.b.b.a.d.c.h_2;
import c.e.a.b.i.f_2;

import com.zalberio.completerhythmtrainer.teacherlicense.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class LoginFragment extends LoginBaseFragment {

    /**
     * Set once in initViews from the rebuilt options and read on each Google button click; it
     * stays null until initViews has run.
     */
    public a signInClient;

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        // 9001 is the request code that the Google button passes to startActivityForResult; every
        // other request code goes to the base class unchanged.
        if (i == 9001) {
            c.e.a.b.c.m.a signInLogger = h_2.a;
            c.e.a.b.b.a.d.b_2 result;
            // A missing intent gives a result with no account and the Status.h status.
            if (intent == null) {
                result = new c.e.a.b.b.a.d.b_2(null, Status.h);
            } else {
                Status status = (Status) intent.getParcelableExtra("googleSignInStatus");
                GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) intent.getParcelableExtra("googleSignInAccount");
                // An account in the extras wins over any status extra, and the result pairs it
                // with Status.f. Without an account the status extra is kept, and it falls back to
                // Status.h when that extra is absent too.
                if (googleSignInAccount != null) {
                    result = new c.e.a.b.b.a.d.b_2(googleSignInAccount, Status.f);
                } else {
                    if (status == null) {
                        status = Status.h;
                    }
                    result = new c.e.a.b.b.a.d.b_2(null, status);
                }
            }
            GoogleSignInAccount googleSignInAccount2 = result.c;
            // The task is built from the account only when the result status passes t() and an
            // account is present. Otherwise it is built from the status alone, run through z() and
            // x().
            f_2 task = (!result.b.t() || googleSignInAccount2 == null) ? c.c.b.d_2.x(c.c.b.d_2.z(result.b)) : c.c.b.d_2.y(googleSignInAccount2);
            // When k() is true, h() is cast to the account, its c_4 and f fields go to onSignedIn
            // with the constant 2, and the method returns with the buttons still disabled.
            if (task.k()) {
                GoogleSignInAccount account = (GoogleSignInAccount) task.h();
                onSignedIn(2, account.c_4, account.f);
                return;
            }
            // Every other outcome re-enables the buttons that the click handler disabled, so
            // another attempt can be made.
            setLoginButtonsEnabled(true);
            // Only an ApiException carries a status code; any other failure counts as code 0.
            int statusCode = task.g() instanceof ApiException ? ((ApiException) task.g()).b.c_4 : 0;
            // Code 7 shows the general error without logging. Codes 12501 and 16 end silently with
            // the buttons re-enabled. Every other code, 0 included, is logged and shows the same
            // error.
            if (statusCode == 7) {
                showError(R.string.error_login_general);
            } else if (statusCode != 12501 && statusCode != 16) {
                Log.logException(task.g());
                showError(R.string.error_login_general);
            }
        } else {
            super.onActivityResult(i, i2, intent);
        }
    }

    @Override
    public void initViews(Bundle bundle) {
        super.initViews(bundle);
        // Copies the default options field by field. The scopes go into a mutable set so the two
        // scope adjustments below can be made before the constructor receives them as a list.
        GoogleSignInOptions googleSignInOptions = GoogleSignInOptions.p;
        HashSet hashSet = new HashSet();
        HashMap hashMap = new HashMap();
        if (googleSignInOptions != null) {
            hashSet = new HashSet(googleSignInOptions.c_4);
            boolean flagF = googleSignInOptions.f;
            boolean flagG = googleSignInOptions.g;
            boolean flagE = googleSignInOptions.e;
            String valueH = googleSignInOptions.h;
            Account account = googleSignInOptions.d;
            String valueI = googleSignInOptions.i;
            Map<Integer, c.e.a.b.b.a.d.c.a> extensionMap = GoogleSignInOptions.u(googleSignInOptions.j);
            String valueK = googleSignInOptions.k;
            boolean contains = hashSet.contains(GoogleSignInOptions.o);
            Scope scope = GoogleSignInOptions.n;
            // When both scope o and scope n are present, n is removed and o is kept.
            if (contains && hashSet.contains(scope)) {
                hashSet.remove(scope);
            }
            // With flag e set, scope m is added unless an account is set and the scope set is
            // empty. For example, flag e with a null account adds m even to an empty set.
            if (flagE && (account == null || !hashSet.isEmpty())) {
                hashSet.add(GoogleSignInOptions.m);
            }
            // Apart from the scope list, every value passed here is copied unchanged from the
            // default options, with 3 as the leading argument.
            GoogleSignInOptions googleSignInOptions2 = new GoogleSignInOptions(3, new ArrayList(hashSet), account, flagE, flagF, flagG, valueH, valueI, extensionMap, valueK);
            this.signInClient = new a(this.activity, googleSignInOptions2);
            this.contentView.findViewById(R.id.login_button_google).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    a client = LoginFragment.this.signInClient;
                    Context context = client.a_4;
                    Intent intent;
                    // client.b() minus 1 indexes the h_2.a_4 table to choose the case. Case 1 and
                    // the default both start from the intent built by h_2.a and only replace its
                    // action string; case 2 uses that intent as built.
                    switch (c.e.a.b.b.a.d.h_2.a_4[client.b() - 1]) {
                        case 1: {
                            GoogleSignInOptions googleSignInOptions = (GoogleSignInOptions) client.c_4;
                            h_2.a.a("getFallbackSignInIntent()");
                            Intent fallbackIntent = h_2.a(context, googleSignInOptions);
                            fallbackIntent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                            intent = fallbackIntent;
                            break;
                        }
                        case 2:
                            intent = h_2.a(context, (GoogleSignInOptions) client.c_4);
                            break;
                        default: {
                            GoogleSignInOptions googleSignInOptions2 = (GoogleSignInOptions) client.c_4;
                            h_2.a.a("getNoImplementationSignInIntent()");
                            Intent noImplIntent = h_2.a(context, googleSignInOptions2);
                            noImplIntent.setAction("com.google.android.gms.auth.NO_IMPL");
                            intent = noImplIntent;
                            break;
                        }
                    }
                    // Request code 9001 ties this launch to the branch in onActivityResult, which
                    // is where the buttons disabled next are enabled again on failure.
                    LoginFragment.this.startActivityForResult(intent, 9001);
                    LoginFragment.this.setLoginButtonsEnabled(false);
                }
            });
            return;
        }
        // Reached only when the default options are null, after super.initViews has run but before
        // the click listener is set.
        throw new NullPointerException("null reference");
    }
}

package com.zalberio.completerhythmtrainer.teacherlicense;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apistub.LicenseApiServer;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the licence API stand-in, as a user would: start,
 * sign in, wait for the screen, read what it shows.
 */
public class AppRun {

    public final LicenseApiServer server;
    public ActivityController<TLActivity> controller;

    public AppRun(String dataFile) throws Exception {
        server = LicenseApiServer.start(0, dataFile);
        System.setProperty("api.baseUrl", server.baseUrl());
    }

    /** A data file for the stand-in with one user, token "t1", uid 1, secret "s1". */
    public static String user(int total, int consumed, String history) throws Exception {
        java.io.File file = java.io.File.createTempFile("users", ".json");
        file.deleteOnExit();
        java.nio.file.Files.write(file.toPath(), ("{\"users\":[{\"uid\":1,\"secret\":\"s1\",\"token\":\"t1\","
                + "\"license\":{\"total\":" + total + ",\"consumed\":" + consumed + ",\"history\":[" + history + "]}}]}")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return file.getPath();
    }

    /** Starts the app signed in as the stand-in's user with the given token. */
    public TLActivity startSignedIn(String token) {
        start();
        signIn(token);
        until(() -> activity().currentFragment instanceof com.zalberio.completerhythmtrainer.teacherlicense.fragments.TeacherLicenseFragment
                && activity().currentFragment.getView() != null);
        settle();
        return activity();
    }

    public String text(int id) {
        return ((TextView) activity().findViewById(id)).getText().toString();
    }

    public TLActivity start() {
        controller = Robolectric.buildActivity(TLActivity.class).setup();
        until(() -> activity().currentFragment != null && activity().currentFragment.getView() != null);
        return activity();
    }

    public TLActivity activity() {
        return controller.get();
    }

    /** Runs the main looper, while network and image threads work, until the condition holds. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Plays the sign-in service: clicks the login button and hands back an account. */
    public void signIn(String token) {
        activity().findViewById(R.id.login_button_google).performClick();
        Intent started = shadowOf(activity()).getNextStartedActivityForResult().intent;
        Intent result = new Intent().putExtra("googleSignInAccount",
                new GoogleSignInAccount(token, token + "@example.com"));
        shadowOf(activity()).receiveResult(started, Activity.RESULT_OK, result);
    }

    /** Waits until no progress dialog shows. */
    public void settle() {
        until(() -> activity().progressDialog == null);
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public void stop() {
        server.stop();
    }
}

/*
 * Robolectric tests for Google sign-in on the login screen and for buying licence credits. Sign-in
 * is driven through started activity intents and their results. Purchases go through
 * App.instance.billingManager, set up with the static b_2 helpers, and the credits must reach the
 * licence total shown on screen. Static collections on b_2 outlive each test, so tearDown clears
 * them after the run is stopped.
 */
package com.zalberio.completerhythmtrainer.teacherlicense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.common.AppState;
import app.licensing.BillingManager;

import c.b.a.a.b_2;

import com.google.android.gms.common.api.Status;
import com.zalberio.completerhythmtrainer.teacherlicense.fragments.LoginFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SignInAndBillingTest {

    private AppRun run;

    /**
     * prices, paidSkus and owned are static, so a price or paid SKU set in one test would
     * otherwise carry into the next.
     */
    @After
    public void tearDown() {
        run.stop();
        b_2.prices.clear();
        b_2.paidSkus.clear();
        b_2.owned.clear();
    }

    @Test
    public void signInSavesTheUserAndOpensTheLicence() throws Exception {
        run = new AppRun(AppRun.user(20, 2, ""));
        TLActivity activity = run.start();
        // The click starts a GOOGLE_SIGN_IN activity for result, and the button stays disabled
        // until a result comes back.
        activity.findViewById(R.id.login_button_google).performClick();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN",
                shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
        assertFalse(activity.findViewById(R.id.login_button_google).isEnabled());

        run.signIn("t1");
        // signIn clicks again; the result of the second intent signs in
        AppRun.until(() -> run.activity().currentFragment instanceof com.zalberio.completerhythmtrainer.teacherlicense.fragments.TeacherLicenseFragment);
        run.settle();
        // The user data gives 20 total and 2 consumed, so 18 remaining.
        assertEquals("18", run.text(R.id.credits_remaining));
        assertEquals(1, App.instance.getTracker().apiUser.getUID());
        // A new TeacherLicenseManager reads the stored user, which shows the secret was saved and
        // not only kept in memory.
        assertEquals("s1", new app.licensing.TeacherLicenseManager().apiUser.getSecret());
    }

    @Test
    public void failedSignInsReenableTheButtonAndShowTheErrorUnlessCancelled() throws Exception {
        run = new AppRun(AppRun.user(20, 2, ""));
        TLActivity activity = run.start();
        // Each row holds a status code, whether an error dialog is expected and whether a log line
        // under Logger.TAG is expected. For example, {8, 1, 1} expects both, while 12501 and 16
        // expect neither.
        int[][] statusShownLogged = {{7, 1, 0}, {12501, 0, 0}, {16, 0, 0}, {8, 1, 1}};
        for (int[] expected : statusShownLogged) {
            // The dialog and log shadows are reset for every row, so each row checks only its own
            // result.
            ShadowDialog.reset();
            ShadowLog.clear();
            activity.findViewById(R.id.login_button_google).performClick();
            Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED,
                    new Intent().putExtra("googleSignInStatus", new Status(expected[0])));
            AppRun.until(() -> true);
            assertTrue(activity.findViewById(R.id.login_button_google).isEnabled());
            assertEquals(expected[1] == 1, ShadowDialog.getLatestDialog() != null);
            assertEquals(expected[2] == 1, !ShadowLog.getLogsForTag(app.licensing.Logger.TAG).isEmpty());
        }
        // No failed sign-in may leave the login screen.
        assertTrue(run.activity().currentFragment instanceof LoginFragment);
    }

    @Test
    public void aFailedApiCallAfterSignInShowsTheError() throws Exception {
        run = new AppRun(null);
        TLActivity activity = run.start();
        // Stopping the server before sign-in makes the API call that follows the Google result
        // fail. The button must be re-enabled and no apiUser saved.
        run.server.stop();
        run.signIn("t1");
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(activity.findViewById(R.id.login_button_google).isEnabled());
        assertTrue(AppRun.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.error_login_general)));
        assertNull(App.instance.getTracker().apiUser);
    }

    @Test
    public void anUnpaidPurchaseCreditsNothing() throws Exception {
        run = new AppRun(AppRun.user(20, 2, ""));
        TLActivity activity = run.startSignedIn("t1");
        activity.findViewById(R.id.button_buy_5).performClick();
        // busy is set as soon as the purchase starts, before any store result arrives.
        assertTrue(App.instance.billingManager.busy);
        run.settle();
        AppRun.until(() -> !App.instance.billingManager.busy);
        // No payNextPurchase was set up, so the purchase is not paid. The state stays 0 and the
        // total stays at 20.
        assertEquals(0, AppState.getPurchaseState("crt_teacher_license_credits_5"));
        assertEquals("20", run.text(R.id.total_credits));
    }

    @Test
    public void aPaidPurchaseIsCreditedToTheLicence() throws Exception {
        run = new AppRun(AppRun.user(20, 2, ""));
        TLActivity activity = run.startSignedIn("t1");
        // This must be set before the click, because the purchase it marks as paid starts on the
        // click. The expected total is 20 + 20 = 40, and the credits are stored under
        // "purchase_<sku>_credits".
        b_2.payNextPurchase("crt_teacher_license_credits_20");
        activity.findViewById(R.id.button_buy_20).performClick();
        AppRun.until(() -> AppState.getPurchaseState("crt_teacher_license_credits_20") == 6);
        run.settle();
        assertEquals("40", run.text(R.id.total_credits));
        assertEquals(20, (int) App.getInt("purchase_crt_teacher_license_credits_20_credits", 0));
    }

    @Test
    public void aClickWhileBusyIsBoughtAfterTheRunningPurchase() throws Exception {
        run = new AppRun(AppRun.user(20, 2, ""));
        TLActivity activity = run.startSignedIn("t1");
        b_2.payNextPurchase("crt_teacher_license_credits_10");
        activity.findViewById(R.id.button_buy_5).performClick();
        // Clicks while busy are queued as pendingSku, and a later click replaces an earlier one.
        // So 50 is dropped and 10 is bought once the unpaid 5 finishes, giving 20 + 10 = 30.
        activity.findViewById(R.id.button_buy_50).performClick();
        activity.findViewById(R.id.button_buy_10).performClick();
        assertEquals("crt_teacher_license_credits_10", App.instance.billingManager.pendingSku);
        AppRun.until(() -> AppState.getPurchaseState("crt_teacher_license_credits_10") == 6);
        run.settle();
        assertEquals("30", run.text(R.id.total_credits));
        assertNull(App.instance.billingManager.pendingSku);
    }

    @Test
    public void creditsThatCannotBeAddedStayToRetryAndShowTheError() throws Exception {
        run = new AppRun(AppRun.user(20, 2, ""));
        TLActivity activity = run.startSignedIn("t1");
        // The server is stopped after sign-in, so a paid purchase cannot be credited. The test
        // expects state 4 and the error_adding_credits dialog.
        run.server.stop();
        b_2.payNextPurchase("crt_teacher_license_credits_5");
        activity.findViewById(R.id.button_buy_5).performClick();
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null
                && AppState.getPurchaseState("crt_teacher_license_credits_5") == 4);
        assertTrue(AppRun.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.error_adding_credits)));
    }

    @Test
    public void buyButtonsShowAPriceOnlyWhenTheStoreGivesOne() throws Exception {
        // The price is set before the run starts, so the buy buttons find it when they are built.
        // The 10-credit button has no price and shows its plain label.
        b_2.setPrice("crt_teacher_license_credits_5", "4.99");
        run = new AppRun(AppRun.user(20, 2, ""));
        run.startSignedIn("t1");
        assertEquals("Buy 5 credits (4.99)", run.text(R.id.button_buy_5));
        assertEquals("Buy 10 credits", run.text(R.id.button_buy_10));
    }

    @Test
    public void eachActivityConnectsItsOwnBillingClientAndRefreshesPurchasesOnResume() throws Exception {
        run = new AppRun(AppRun.user(20, 2, ""));
        TLActivity first = run.startSignedIn("t1");
        BillingManager manager = App.instance.billingManager;
        assertTrue(manager.connected);
        // Clients are keyed by activity. After recreate the new activity is connected and the
        // count is still 1, so the old activity's client was removed.
        assertEquals(1, manager.billingClients.size());
        run.controller.recreate();
        AppRun.until(() -> manager.connected && manager.billingClients.containsKey(run.activity()));
        assertEquals(1, manager.billingClients.size());
        run.settle();

        // A purchase already owned is picked up on resume. Its credits give 20 + 5 = 25, and owned
        // is expected to be empty afterwards.
        b_2.owned.add(new c.b.a.a.Purchase("crt_teacher_license_credits_5", "token"));
        run.controller.pause().resume();
        AppRun.until(() -> AppState.getPurchaseState("crt_teacher_license_credits_5") == 6);
        run.settle();
        assertEquals("25", run.text(R.id.total_credits));
        assertTrue(b_2.owned.isEmpty());

        // Destroying the last activity must remove its client and clear billingClient.
        run.controller.pause().stop().destroy();
        assertTrue(manager.billingClients.isEmpty());
        assertNull(manager.billingClient);
    }
}

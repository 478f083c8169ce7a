/*
 * Robolectric tests of the app's storage, licence API client, result dispatch and error paths,
 * mostly through App.instance and fresh TeacherLicenseManager objects. Storage tests write through
 * App and then inspect the raw SharedPreferences to show that values are encrypted and names are
 * hidden. The header test starts a local HTTP server and points api.baseUrl at it before building
 * a manager. The last test drives the whole app through AppRun against a local licence API server
 * and checks purchase states and logged errors.
 */
package com.zalberio.completerhythmtrainer.teacherlicense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;

import app.common.AppState;
import app.dispatch.RequestParams;
import app.dispatch.Result;
import app.dispatch.ResultDispatcher;
import app.dispatch.Results;
import app.licensing.CreditsErrorNotifier;
import app.licensing.Logger;
import app.licensing.ResultCallbacks;
import app.licensing.TeacherLicenseManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.zalberio.completerhythmtrainer.teacherlicense.fragments.TeacherLicenseFragment;
import com.zalberio.completerhythmtrainer.teacherlicense.fragments.TeacherLicenseFragment$5;
import com.zalberio.utils.Base64DecoderException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DataAndApiTest {

    /**
     * Builds a user without calling the API by setting its public fields directly.
     */
    private static APIUser user(int uid, String secret) {
        APIUser user = new APIUser();
        user.uid = uid;
        user.secret = secret;
        return user;
    }

    @Test
    public void appStartSetsUpStorageImagesAnalyticsAndTheVersion() throws Exception {
        App app = App.instance;
        assertNotNull(app.api);
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(FirebaseAnalytics.getInstance(app).collectionEnabled);
        // Startup must already have written the version, since it is read back decrypted here.
        assertEquals("1", app.api.getString("appVersion"));

        app.preferences.edit().putBoolean("analytics", false).commit();
        // onCreate runs again so that startup re-reads the changed analytics preference.
        app.onCreate();
        assertFalse(FirebaseAnalytics.getInstance(app).collectionEnabled);
    }

    @Test
    public void theSignedInUserIsStoredEncryptedAndReadBackAfterARestart() throws Exception {
        new TeacherLicenseManager().saveApiUser(user(5, "secret5"));
        // No raw stored value may contain the secret as plain text.
        for (Object stored : App.instance.api.sharedPreferences.getAll().values()) {
            assertFalse(stored.toString().contains("secret5"));
        }
        // The literal name is absent because stored names are hashed.
        assertFalse(App.instance.api.sharedPreferences.contains("apiUser"));
        // A new manager reloads the user from storage, as it would after a restart.
        TeacherLicenseManager restarted = new TeacherLicenseManager();
        assertEquals(5, restarted.apiUser.getUID());
        assertEquals("secret5", restarted.apiUser.getSecret());

        // Trailing data after the object, a uid of 0, and invalid JSON must each load as no user.
        String[] rejected = {"{\"uid\":3,\"secret\":\"x\"} {}", "{\"uid\":0,\"secret\":\"x\"}", "not json"};
        for (String json : rejected) {
            App.putString("apiUser", json, true);
            assertNull(json, new TeacherLicenseManager().apiUser);
        }
    }

    @Test
    public void aBadStoredValueThrowsAndReadsAsTheDefault() throws Exception {
        // Writes under the hashed name without encrypting, so getString meets a value that is not
        // Base64.
        App.instance.api.sharedPreferences.edit()
                .putString(App.instance.api.hashKey("broken"), "%%% not base64").commit();
        try {
            App.instance.api.getString("broken");
            throw new AssertionError("expected Base64DecoderException");
        } catch (Base64DecoderException expected) {
        }
        // App's readers catch the decode error and return the caller's default instead.
        assertEquals("fallback", App.getString("broken", "fallback", false));
        assertEquals(7, (int) App.getInt("broken", 7));
    }

    @Test
    public void purchaseStatesAreKeptInStorage() {
        AppState.setPurchaseState("crt_teacher_license_credits_10", 5);
        // Clearing the int cache makes the read come from storage rather than memory.
        App.instance.intCache.clear();
        assertEquals(5, AppState.getPurchaseState("crt_teacher_license_credits_10"));
        // A pack never stored reads as the default 0.
        assertEquals(0, AppState.getPurchaseState("crt_teacher_license_credits_50"));
    }

    @Test
    public void everyRequestCarriesTheApiKeyAndTheDeviceHeaders() throws Exception {
        // Port 0 lets the system pick a free port.
        HttpServer capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One-element arrays let the handler lambda pass values back to the test thread.
        String[] query = new String[1];
        Headers[] headers = new Headers[1];
        capture.createContext("/", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            headers[0] = exchange.getRequestHeaders();
            byte[] body = "{\"status\":0,\"data\":{\"uid\":4,\"secret\":\"s\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        capture.start();
        try {
            // Must be set before the manager is built, since the request below goes to this
            // server.
            System.setProperty("api.baseUrl", "http://127.0.0.1:" + capture.getAddress().getPort() + "/");
            // execute runs the call synchronously on the test thread.
            assertEquals(4, new TeacherLicenseManager().apiService.getUser("tok").execute().body().data.getUID());
        } finally {
            capture.stop(0);
        }
        // The API key travels as a query parameter alongside the call's own token.
        assertTrue(query[0].contains("token=tok") && query[0].contains("api_key=YOUR_API_KEY"));
        assertEquals(Build.MODEL, headers[0].getFirst("Device-Name"));
        assertEquals("Android", headers[0].getFirst("Os"));
        assertEquals("" + Build.VERSION.SDK_INT, headers[0].getFirst("Os-Version"));
        assertEquals("1", headers[0].getFirst("App-Version"));
    }

    @Test
    public void theDispatcherReportsTheDefaultResultWithTheValue() {
        Object[] reported = new Object[2];
        ResultCallbacks.Listener listener = (result, value) -> {
            reported[0] = result;
            reported[1] = value;
        };
        // run is called directly, so the report arrives on this thread before the asserts.
        new ResultDispatcher(listener, new RequestParams("value")).run();
        assertSame(Results.DEFAULT, reported[0]);
        assertEquals("value", reported[1]);
    }

    @Test
    public void failedFetchesAndRefusedCreditsReportTheirErrors() throws Exception {
        // One user with 20 credits, 2 consumed and no history.
        AppRun run = new AppRun(AppRun.user(20, 2, ""));
        try {
            TLActivity activity = run.startSignedIn("t1");
            TeacherLicenseFragment fragment = (TeacherLicenseFragment) activity.currentFragment;
            TeacherLicenseManager manager = App.instance.getTracker();

            // A refused envelope (wrong secret) leaves a purchase retryable, but never undoes a 6
            manager.apiUser.secret = "wrong";
            String sku = "crt_teacher_license_credits_5";
            AppState.setPurchaseState(sku, 5);
            new TeacherLicenseManager.AddCreditsTask(5, manager, new TeacherLicenseFragment$5(fragment, sku)).run();
            // Waits for the refused request to put the pack back to 4 and show an error dialog.
            AppRun.until(() -> AppState.getPurchaseState(sku) == 4 && ShadowDialog.getLatestDialog() != null);
            // Marks the pack credited before the notifier runs, to check that the notifier leaves
            // 6 in place.
            AppState.setPurchaseState(sku, 6);
            new CreditsErrorNotifier(new TeacherLicenseManager.AddCreditsTask(5, manager,
                    new TeacherLicenseFragment$5(fragment, sku)), R.string.error_api_general).run();
            assertEquals(6, AppState.getPurchaseState(sku));

            // A network failure reports code 2
            run.server.stop();
            // Clears earlier log lines so that only this fetch's error can match.
            ShadowLog.clear();
            fragment.syncData();
            AppRun.until(() -> ShadowLog.getLogsForTag(Logger.TAG).stream()
                    .anyMatch(log -> log.msg.equals("Error getting teacher license. Error code: 2")));
            // Waits for the progress dialog to close before the server is released.
            run.settle();
        } finally {
            // Stops the server even when an assertion fails.
            run.stop();
        }
    }
}

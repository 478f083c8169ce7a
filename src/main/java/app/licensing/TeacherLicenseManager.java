/*
 * Holds the signed-in API user and the Retrofit service for the teacher license endpoints. The
 * constructor restores the user from stored JSON and builds the client with ApiKeyInterceptor and
 * a Moshi converter; saveApiUser writes the user back. AddCreditsTask enqueues an asynchronous
 * credit purchase, while FetchLicenseTask makes a blocking license request; both hand their
 * outcome to the main looper, where the stored callback is cast to a fragment listener class. Both
 * tasks read owner.apiUser without a null check, so a user must be loaded or saved before either
 * one runs.
 */
package app.licensing;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.common.AppState;
import app.logging.Log;

import com.zalberio.completerhythmtrainer.teacherlicense.API;
import com.zalberio.completerhythmtrainer.teacherlicense.APIUser;
import com.zalberio.completerhythmtrainer.teacherlicense.App;
import com.zalberio.completerhythmtrainer.teacherlicense.R;
import com.zalberio.completerhythmtrainer.teacherlicense.TeacherLicense;
import com.zalberio.completerhythmtrainer.teacherlicense.TeacherLicenseHistoryRecord;
import com.zalberio.completerhythmtrainer.teacherlicense.fragments.TeacherLicenseFragment;
import com.zalberio.completerhythmtrainer.teacherlicense.fragments.TeacherLicenseFragment$5;
import com.zalberio.completerhythmtrainer.teacherlicense.fragments.TeacherLicenseFragment$6;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import okhttp3.OkHttpClient;
import okio.Buffer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

public class TeacherLicenseManager {

    /**
     * Both tasks read this user's UID and secret to sign each request.
     */
    public APIUser apiUser;

    public API apiService;
    /**
     * Reads the cached user in the constructor and writes it in saveApiUser, so the stored format
     * stays the same both ways.
     */
    public JsonAdapter<APIUser> apiUserAdapter;

    public TeacherLicenseManager() {
        // Moshi JSON serializer
        apiUserAdapter = new Moshi.Builder().build().adapter(APIUser.class);
        // Cached user
        String cachedApiUser = App.getString("apiUser", "{}", true);
        // Parsing starts from the stored JSON, or "{}" when nothing is stored. Any failure reports
        // a new RuntimeException through Log.logException instead of rethrowing, and apiUser stays null.
        try {
            Buffer buffer = new Buffer();
            buffer.writeUtf8(cachedApiUser);
            JsonReader reader = JsonReader.of(buffer);
            Object parsed = apiUserAdapter.fromJson(reader);
            // Any content after the first JSON value rejects the whole cached user.
            if (reader.peek() != JsonReader.Token.END_DOCUMENT) {
                throw new JsonDataException("JSON document was not fully consumed.");
            }
            apiUser = (APIUser) parsed;
        } catch (Exception e) {
            Log.logException(new RuntimeException(""));
        }

        // A user that parsed but has a UID of 0 or less is dropped, so callers need only a null
        // check.
        if (apiUser != null && apiUser.getUID() <= 0) {
            apiUser = null;
        }

        // Retro fit client
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Every call made through apiService passes through this interceptor, so the key and
        // device headers need no code in each call.
        clientBuilder.addInterceptor(new ApiKeyInterceptor(this));
        OkHttpClient client = clientBuilder.build();

        Retrofit.Builder builder = new Retrofit.Builder();
        // A JVM system property named api.baseUrl overrides the built-in base URL; Retrofit
        // rejects a base URL that does not end with a slash.
        builder.baseUrl(System.getProperty("api.baseUrl", API.baseUrl));
        builder.addConverterFactory(MoshiConverterFactory.create(new Moshi.Builder().build()));
        builder.client(client);

        Retrofit retrofit = builder.build();
        apiService = retrofit.create(API.class);
    }

    public void saveApiUser(APIUser newApiUser) {
        // The field is set before serialising, so the in-memory user changes even if the write
        // below throws.
        apiUser = newApiUser;
        Buffer buffer = new Buffer();
        try {
            // An IOException from this in-memory write is rethrown as an AssertionError rather
            // than handled.
            apiUserAdapter.toJson(JsonWriter.of(buffer), newApiUser);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // readUtf8 drains the buffer into the string stored under the same apiUser key the
        // constructor reads.
        App.putString("apiUser", buffer.readUtf8(), true);
    }

    /**
     * Runnable that starts one credit purchase of credits units; the HTTP call is enqueued, so run
     * returns before the server answers.
     */
    public static final class AddCreditsTask implements Runnable {
        public int credits = 0;
        public TeacherLicenseManager owner = null;
        public CreditsCallback callback = null;

        public AddCreditsTask(int credits, TeacherLicenseManager owner, CreditsCallback callback) {
            this.credits = credits;
            this.owner = owner;
            this.callback = callback;
        }

        /**
         * Static so the anonymous Retrofit callback can pass the enclosing task in; it always
         * logs, but posts CreditsErrorNotifier to the main looper only when a callback is set.
         */
        public static void reportCreditsError(TeacherLicenseManager.AddCreditsTask task, int errorCode) {
            Log.log("Error adding credits to the teacher license. Error code: " + errorCode);
            if (task.callback != null) {
                (new Handler(Looper.getMainLooper())).post(new CreditsErrorNotifier(task, errorCode));
            }
        }

        @Override
        public void run() {
            Log.log("Adding " + this.credits + " credits to the teacher license...");

            // Uses owner.apiUser's UID and secret, so a null apiUser throws NullPointerException
            // here before any request is sent.
            this.owner.apiService
                    .addTeacherLicense(this.credits, this.owner.apiUser.getUID(), this.owner.apiUser.getSecret())
                    .enqueue(new Callback<API.Envelope<Object>>() {

                        @Override
                        public void onFailure(Call<API.Envelope<Object>> call, Throwable t) {
                            // A network or conversion failure passes the error_api_general
                            // resource id as the error code.
                            AddCreditsTask.reportCreditsError(AddCreditsTask.this, R.string.error_api_general);
                        }

                        @Override
                        public void onResponse(Call<API.Envelope<Object>> call, Response<API.Envelope<Object>> response) {
                            // Success needs response.isSuccessful() to be true and a non-null envelope with
                            // status 0. Anything else falls through to the error report below.
                            if (response != null && response.isSuccessful()) {
                                API.Envelope<Object> envelope = response.body();
                                if (envelope != null && envelope.status == 0) {
                                    Log.log("Credits added with success.");
                                    if (AddCreditsTask.this.callback != null) {
                                        (new Handler(Looper.getMainLooper())).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                TeacherLicenseFragment$5 listener = (TeacherLicenseFragment$5) AddCreditsTask.this.callback;
                                                // CreditsErrorNotifier writes 4 only while
                                                // AppState.getPurchaseState(productId) is below 6, so it does not
                                                // overwrite the 6 set here.
                                                AppState.setPurchaseState(listener.productId, 6);
                                                // The fragment may have been detached while the
                                                // request ran, so syncData runs only if it is still
                                                // added.
                                                if (listener.fragment.isAdded()) {
                                                    listener.fragment.syncData();
                                                }
                                            }
                                        });
                                    }

                                    // Returning here keeps the success path from reaching the
                                    // error report below.
                                    return;
                                }
                            }

                            // An HTTP 500, an empty body or an envelope status of 1 all end here.
                            AddCreditsTask.reportCreditsError(AddCreditsTask.this, R.string.error_api_general);
                        }
                    });
        }
    }

    /**
     * Runs the request with call.execute() on the calling thread and posts all fragment and view work to
     * the main looper.
     */
    public static final class FetchLicenseTask implements Runnable {
        public TeacherLicenseManager owner = null;
        public LicenseCallback callback = null;

        public FetchLicenseTask(TeacherLicenseManager owner, LicenseCallback callback) {
            this.owner = owner;
            this.callback = callback;
        }

        /**
         * Logs every error code, then, if a callback is set, posts UI cleanup to the main looper;
         * the code itself is only logged.
         */
        public final void reportError(int errorCode) {
            Log.log("Error getting teacher license. Error code: " + errorCode);
            if (this.callback != null) {
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    @Override
                    public void run() {
                        TeacherLicenseFragment$6 listener = (TeacherLicenseFragment$6) FetchLicenseTask.this.callback;
                        // All UI work is skipped once the fragment is no longer added.
                        if (listener.fragment.isAdded()) {
                            listener.fragment.activity.showProgressDialog(false, 0, false);
                            listener.fragment.stopRefreshing();

                            AppCompatActivity activity = App.instance.sessionManager;
                            if (activity != null) {
                                View rootView;
                                // If looking up the container throws, the handler returns quietly
                                // and shows no snackbar.
                                try {
                                    rootView = activity.findViewById(R.id.fragment_container);
                                } catch (Exception e) {
                                    return;
                                }

                                if (rootView != null) {
                                    Messages.showSnackbar(activity, rootView, activity.getResources().getString(R.string.error_api_general_short), null, null);
                                }
                            }
                        }
                    }
                });
            }

        }

        @Override
        public void run() {
            Log.log("Getting teacher license...");

            // execute() blocks the current thread until the response arrives, so run must be
            // called off the main thread, where Android rejects network access.
            Call<API.Envelope<TeacherLicense>> call = owner.apiService.getTeacherLicense(owner.apiUser.getUID(), owner.apiUser.getSecret());
            Response<API.Envelope<TeacherLicense>> response = null;
            try {
                response = call.execute();
            } catch (IOException e) {
                // An IO failure reports the same code 2 as an unusable response.
                reportError(2);
                return;
            }

            // Requires response.isSuccessful() to be true, a body, and envelope status 0. Anything else
            // reports code 2.
            if (response != null && response.isSuccessful() && response.body() != null && response.body().status == 0) {
                Log.log("Teacher license retrieved with success.");

                // Kept in a final local so the posted runnable can use it after run has returned.
                final TeacherLicense teacherLicense = response.body().data;
                if (FetchLicenseTask.this.callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            LicenseCallback licenseCallback = FetchLicenseTask.this.callback;
                            TeacherLicense license = teacherLicense;
                            TeacherLicenseFragment$6 listener = (TeacherLicenseFragment$6) licenseCallback;
                            TeacherLicenseFragment fragment = listener.fragment;
                            String userName;
                            String customProgramName;
                            if (fragment.isAdded()) {
                                listener.fragment.activity.showProgressDialog(false, 0, false);
                                listener.fragment.stopRefreshing();
                                // Both counters are clamped at 0, and a total of -1 shows ∞ in
                                // both; for a total of 10 and 12 consumed, the total shows 10 and
                                // the remaining count shows 0.
                                TeacherLicenseFragment licenseFragment = listener.fragment;
                                // A total of -1 means unlimited credits
                                ((TextView)licenseFragment.rootView.findViewById(R.id.total_credits)).setText(app.text.StringUtils.newBuilder("")
                                        .append((Object)(license.total == -1 ? "∞" : Math.max(license.total, 0))).toString());
                                ((TextView)licenseFragment.rootView.findViewById(R.id.credits_remaining)).setText(app.text.StringUtils.newBuilder("")
                                        .append((Object)(license.total == -1 ? "∞" : Math.max(license.total - license.consumed, 0))).toString());
                                LinearLayout history = (LinearLayout)licenseFragment.rootView.findViewById(R.id.history);
                                View noHistory = licenseFragment.rootView.findViewById(R.id.no_history);
                                // A null or empty history takes the else branch and shows the
                                // no_history view instead.
                                if (license.history != null && license.history.size() > 0) {
                                    // 0 is View.VISIBLE and 8 is View.GONE.
                                    history.setVisibility(0);
                                    noHistory.setVisibility(8);
                                    // Cleared before refilling so repeated refreshes do not pile
                                    // up duplicate rows.
                                    history.removeAllViews();
                                    final String deletedItemString = licenseFragment.getResources().getString(R.string.deleted_item);
                                    Iterator iterator = license.history.iterator();

                                    while(iterator.hasNext()) {
                                        TeacherLicenseHistoryRecord record = (TeacherLicenseHistoryRecord)iterator.next();
                                        // Inflated with attachToRoot false so the item takes its
                                        // layout params from history but is added explicitly
                                        // below.
                                        TextView item = (TextView)licenseFragment.viewInflater.inflate(R.layout.history_item, history, false);
                                        // Empty or null names fall back to the deleted_item
                                        // string.
                                        userName = TextUtils.isEmpty(record.userName) ? deletedItemString : record.userName;
                                        customProgramName = TextUtils.isEmpty(record.customProgramName) ? deletedItemString : record.customProgramName;
                                        // The timestamp is in seconds; casting to long before
                                        // multiplying by 1000 avoids int overflow, since 3,000,000
                                        // seconds times 1000 already exceeds Integer.MAX_VALUE.
                                        Date consumedDate = new Date((long)record.consumedTimestamp * 1000L);
                                        // Date and time formats follow the device's locale and its
                                        // 12- or 24-hour setting.
                                        java.text.DateFormat dateFormat = DateFormat.getDateFormat(licenseFragment.activity);
                                        java.text.DateFormat timeFormat = DateFormat.getTimeFormat(licenseFragment.activity);
                                        String consumedTimestamp = dateFormat.format(consumedDate) + ", " + timeFormat.format(consumedDate);
                                        // The three values are wrapped in bold, bold and italic
                                        // tags and passed as format arguments to history_item;
                                        // Html.fromHtml then renders those tags.
                                        item.setText(Html.fromHtml(String.format(licenseFragment.getResources().getString(R.string.history_item), app.text.StringUtils.concatThree("<b>", userName, "</b>"), app.text.StringUtils.concatThree("<b>", customProgramName, "</b>"), app.text.StringUtils.concatThree("<i>", consumedTimestamp, "</i>"))));
                                        history.addView(item);
                                    }
                                } else {
                                    history.removeAllViews();
                                    history.setVisibility(8);
                                    noHistory.setVisibility(0);
                                }
                            }
                        }
                    });
                }

            } else {
                this.reportError(2);
            }
        }
    }


    /**
     * Declares no methods; AddCreditsTask casts whatever it holds to TeacherLicenseFragment$5.
     */
    public interface CreditsCallback {
    }


    /**
     * Declares no methods; FetchLicenseTask casts whatever it holds to TeacherLicenseFragment$6.
     */
    public interface LicenseCallback {

    }
}

package app.licensing;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.a.a.h_2;
import c.g.a.v;

import com.zalberio.completerhythmtrainer.teacherlicense.API;
import com.zalberio.completerhythmtrainer.teacherlicense.APIUser;
import com.zalberio.completerhythmtrainer.teacherlicense.App;
import com.zalberio.completerhythmtrainer.teacherlicense.R;
import com.zalberio.completerhythmtrainer.teacherlicense.TeacherLicense;
import com.zalberio.completerhythmtrainer.teacherlicense.TeacherLicenseHistoryRecord;
import com.zalberio.completerhythmtrainer.teacherlicense.fragments.TeacherLicenseFragment;
import com.zalberio.completerhythmtrainer.teacherlicense.fragments.TeacherLicenseFragment$5;
import com.zalberio.completerhythmtrainer.teacherlicense.fragments.TeacherLicenseFragment$6;
import com.squareup.moshi.JsonDataException;

import f.w;

import i.b0;
import i.c0;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

/**
 * Holds the signed-in APIUser, stored as JSON under "apiUser", and the API service that every task
 * below calls through.
 */
public class TeacherLicenseManager {

    public APIUser apiUser;

    public API apiService;
    public c.g.a.l<APIUser> apiUserAdapter;

    public TeacherLicenseManager() {
        // Moshi JSON serializer
        apiUserAdapter = new v(new v.a()).a(APIUser.class);
        // Cached user
        String cachedApiUser = App.getString("apiUser", "{}", true);
        // Parsing starts from the stored JSON, or "{}" when nothing is stored. Any failure reports
        // a new RuntimeException through h_2.m instead of rethrowing, and apiUser stays null.
        try {
            g.f_2 buffer = new g.f_2();
            buffer.x0(cachedApiUser);
            c.g.a.p reader = new c.g.a.p(buffer);
            Object parsed = apiUserAdapter.a(reader);
            // Unless apiUserAdapter.b() is true, any content after the first JSON value rejects
            // the whole cached user.
            if (!apiUserAdapter.b() && reader.d0() != c.g.a.o.b_2.END_DOCUMENT) {
                throw new JsonDataException("JSON document was not fully consumed.");
            }
            apiUser = (APIUser) parsed;
        } catch (Exception e) {
            h_2.m(new RuntimeException(""));
        }

        // A UID of zero or below is discarded, so apiUser is either null or has a positive UID.
        if (apiUser != null && apiUser.getUID() <= 0) {
            apiUser = null;
        }

        // Retro fit client
        w.b_2 clientBuilder = new w.b_2();
        // Every apiService request goes through ApiKeyInterceptor, so the key and device headers
        // are added here once, not per call.
        clientBuilder.a(new ApiKeyInterceptor(this));
        w client = new w(clientBuilder);

        c0.b_2 builder = new c0.b_2();
        builder.b(API.baseUrl);
        builder.a(new i.h0.a.a(new v(new v.a()), false, false, false));
        builder.b = client;

        c0 retrofit = builder.c();
        apiService = retrofit.b(API.class);
    }

    /**
     * apiUser is replaced in memory before serialising. An IOException while writing to the
     * in-memory buffer becomes an AssertionError, and nothing is then stored.
     */
    public void saveApiUser(APIUser newApiUser) {
        apiUser = newApiUser;
        g.f_2 buffer = new g.f_2();
        try {
            apiUserAdapter.d(new c.g.a.q(buffer), newApiUser);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        App.putString("apiUser", buffer.j0(), true);
    }

    /**
     * Asks the API to add credits for owner.apiUser. That user must be non-null when run() starts,
     * or the UID lookup throws.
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
         * Logs the code. A failure is shown only when a callback exists, and then on the main
         * thread through CreditsErrorNotifier.
         */
        public static void reportCreditsError(TeacherLicenseManager.AddCreditsTask task, int errorCode) {
            h_2.a("Error adding credits to the teacher license. Error code: " + errorCode);
            if (task.callback != null) {
                (new Handler(Looper.getMainLooper())).post(new CreditsErrorNotifier(task, errorCode));
            }
        }

        @Override
        public void run() {
            h_2.a("Adding " + this.credits + " credits to the teacher license...");

            this.owner.apiService
                    .addTeacherLicense(this.credits, this.owner.apiUser.getUID(), this.owner.apiUser.getSecret())
                    .F(new i.d_2<API.Envelope<Object>>() {

                        @Override
                        public void a(i.b_2<API.Envelope<Object>> call, Throwable t) {
                            // The code reported here is the string resource id
                            // R.string.error_api_general, not a numeric status.
                            AddCreditsTask.reportCreditsError(AddCreditsTask.this, R.string.error_api_general);
                        }

                        @Override
                        public void b(i.b_2<API.Envelope<Object>> call, b0<API.Envelope<Object>> response) {
                            // Success needs response.b() to be true and a non-null envelope with
                            // status 0. Anything else falls through to the error report below.
                            if (response != null && response.b()) {
                                API.Envelope<Object> envelope = response.b;
                                if (envelope != null && envelope.status == 0) {
                                    h_2.a("Credits added with success.");
                                    if (AddCreditsTask.this.callback != null) {
                                        (new Handler(Looper.getMainLooper())).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The callback must be a TeacherLicenseFragment$5,
                                                // or this cast throws ClassCastException.
                                                TeacherLicenseFragment$5 listener = (TeacherLicenseFragment$5) AddCreditsTask.this.callback;
                                                // CreditsErrorNotifier writes 4 only while
                                                // h_2.h(productId) is below 6, so it does not
                                                // overwrite the 6 set here.
                                                h_2.u(listener.productId, 6);
                                                if (listener.fragment.B()) {
                                                    listener.fragment.syncData();
                                                }
                                            }
                                        });
                                    }

                                    // Returning here keeps a successful call from also reaching
                                    // the error report.
                                    return;
                                }
                            }

                            AddCreditsTask.reportCreditsError(AddCreditsTask.this, R.string.error_api_general);
                        }
                    });
        }
    }

    /**
     * Runs the request with call.b() on the calling thread and posts all fragment and view work to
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
         * Logs the code. If a callback is set, the fragment is reset and, when sessionManager and
         * fragment_container exist, a short error snackbar is shown.
         */
        public final void reportError(int errorCode) {
            h_2.a("Error getting teacher license. Error code: " + errorCode);
            if (this.callback != null) {
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    @Override
                    public void run() {
                        TeacherLicenseFragment$6 listener = (TeacherLicenseFragment$6) FetchLicenseTask.this.callback;
                        if (listener.fragment.B()) {
                            listener.fragment.U.B(false, 0, false);
                            listener.fragment.F0();

                            b.b.c.j_2 activity = App.instance.sessionManager;
                            if (activity != null) {
                                View rootView;
                                try {
                                    // A failing lookup only skips the snackbar; the fragment has
                                    // already been reset.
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
            h_2.a("Getting teacher license...");

            i.b_2<API.Envelope<TeacherLicense>> call = owner.apiService.getTeacherLicense(owner.apiUser.getUID(), owner.apiUser.getSecret());
            b0<API.Envelope<TeacherLicense>> response = null;
            try {
                response = call.b();
            } catch (IOException e) {
                // Network failures use code 2, the same code as bad responses below.
                reportError(2);
                return;
            }

            // Requires response.b() to be true, a body, and envelope status 0. Anything else
            // reports code 2.
            if (response != null && response.b() && response.b != null && response.b.status == 0) {
                h_2.a("Teacher license retrieved with success.");

                // Copied into a final local so the posted Runnable can read it after run()
                // returns.
                final TeacherLicense teacherLicense = response.b.data;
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
                            if (fragment.B()) {
                                listener.fragment.U.B(false, 0, false);
                                listener.fragment.F0();
                                // Both counts are clamped at 0. For example, total 10 with 12
                                // consumed shows 0 remaining, and a negative total other than -1
                                // shows 0.
                                TeacherLicenseFragment licenseFragment = listener.fragment;
                                // A total of -1 means unlimited credits
                                ((TextView)licenseFragment.X.findViewById(R.id.total_credits)).setText(app.text.StringUtils.newBuilder("")
                                        .append((Object)(license.total == -1 ? "∞" : Math.max(license.total, 0))).toString());
                                ((TextView)licenseFragment.X.findViewById(R.id.credits_remaining)).setText(app.text.StringUtils.newBuilder("")
                                        .append((Object)(license.total == -1 ? "∞" : Math.max(license.total - license.consumed, 0))).toString());
                                LinearLayout history = (LinearLayout)licenseFragment.X.findViewById(R.id.history);
                                View noHistory = licenseFragment.X.findViewById(R.id.no_history);
                                // A null or empty history hides the list and shows no_history.
                                // Both branches remove old rows, so repeated fetches never leave
                                // stale or duplicate entries.
                                if (license.history != null && license.history.size() > 0) {
                                    history.setVisibility(0);
                                    noHistory.setVisibility(8);
                                    history.removeAllViews();
                                    final String deletedItemString = licenseFragment.w().getString(R.string.deleted_item);
                                    Iterator iterator = license.history.iterator();

                                    while(iterator.hasNext()) {
                                        TeacherLicenseHistoryRecord record = (TeacherLicenseHistoryRecord)iterator.next();
                                        TextView item = (TextView)licenseFragment.W.inflate(R.layout.history_item, history, false);
                                        // A null or empty name shows the deleted_item string
                                        // instead.
                                        userName = TextUtils.isEmpty(record.userName) ? deletedItemString : record.userName;
                                        customProgramName = TextUtils.isEmpty(record.customProgramName) ? deletedItemString : record.customProgramName;
                                        // The timestamp is in seconds and is cast to long before
                                        // multiplying, so the product cannot overflow int. For
                                        // example, 90 becomes 90000 ms.
                                        Date consumedDate = new Date((long)record.consumedTimestamp * 1000L);
                                        java.text.DateFormat dateFormat = DateFormat.getDateFormat(licenseFragment.U);
                                        java.text.DateFormat timeFormat = DateFormat.getTimeFormat(licenseFragment.U);
                                        String consumedTimestamp = dateFormat.format(consumedDate) + ", " + timeFormat.format(consumedDate);
                                        // history_item takes three arguments in this order: bold
                                        // user name, bold program name, italic date and time. The
                                        // result is parsed as HTML.
                                        item.setText(Html.fromHtml(String.format(licenseFragment.w().getString(R.string.history_item), app.text.StringUtils.concatThree("<b>", userName, "</b>"), app.text.StringUtils.concatThree("<b>", customProgramName, "</b>"), app.text.StringUtils.concatThree("<i>", consumedTimestamp, "</i>"))));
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
                // Any response that fails the checks above reports the same code 2 as a network
                // failure.
                this.reportError(2);
            }
        }
    }


    /**
     * No methods. AddCreditsTask casts it to TeacherLicenseFragment$5, so any other implementation
     * fails at that cast.
     */
    public interface CreditsCallback {
    }


    /**
     * No methods. FetchLicenseTask casts it to TeacherLicenseFragment$6, so any other
     * implementation fails at that cast.
     */
    public interface LicenseCallback {

    }
}

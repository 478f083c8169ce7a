/*
 * Hosts the licensing screens in one container and picks a login screen or a license screen by
 * whether the tracker holds an API user. Each fragment is swapped in only after its background
 * image has been handled. onCreate makes this activity the app's session manager and replaces
 * billing clients kept for other activities with a fresh one. It then either restores saved
 * navigation state or routes the launch intent, and onNewIntent routes later intents. openFragment
 * and showFragment share the fragmentLoading flag, so only one switch is in flight at a time, and
 * showProgressDialog reuses a single dialog across calls.
 */
package app.licensing;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import app.storage.SecureStorage;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import c.a.a.g_2;

import com.zalberio.completerhythmtrainer.teacherlicense.App;
import com.zalberio.completerhythmtrainer.teacherlicense.R;
import com.zalberio.completerhythmtrainer.teacherlicense.fragments.BaseFragment;
import com.zalberio.completerhythmtrainer.teacherlicense.fragments.CustomProgramDialogFragment;
import com.zalberio.completerhythmtrainer.teacherlicense.fragments.LoginFragment;
import com.zalberio.completerhythmtrainer.teacherlicense.fragments.TeacherLicenseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Iterator;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    /**
     * Receives onActivityResult, menu preparation and item selections; while it is null,
     * onPrepareOptionsMenu shows only the contact, sign-out and refresh items.
     */
    public BaseFragment currentFragment = null;
    /**
     * Arguments given to the latest openFragment call; saved and restored with instance state so
     * they survive recreation.
     */
    public Bundle fragmentBundle = null;
    /**
     * Class of the fragment shown before the latest openFragment call, captured only when
     * currentFragment was set.
     */
    public Class<?> previousFragmentClass = null;
    public Bundle previousFragmentArgs = null;

    /**
     * Reused by showProgressDialog, replaced when found not showing, set to null when hidden, and
     * dismissed in onDestroy.
     */
    public g_2 progressDialog;

    /**
     * Uptime in milliseconds at the last onPause, or 0 before any pause; it is saved under
     * "pausedWhen" so it persists through recreation.
     */
    public long pausedAt;
    /**
     * Milliseconds spent paused: paused at uptime 10000 and resumed at 13500 gives 3500; 0 when
     * never paused.
     */
    public long pausedDuration;
    public ScreenMetrics insets;

    public App app;

    /**
     * True while a fragment is being created or its background loads; openFragment returns early
     * while it is set, and showFragment clears it.
     */
    public boolean fragmentLoading;

    public static final int NO_FLAG = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String tag = Logger.TAG;

        // Built before the layout is set so the status bar height is ready for the margin below.
        insets = new ScreenMetrics(this);

        Intent intent = getIntent();

        app = App.instance;
        // onDestroy clears this only if it still points here, so an older instance does not unset
        // a newer one.
        if (app.sessionManager != this) {
            app.sessionManager = this;
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // On API 21 and above the popup container gets a top margin equal to the status bar height
        // reported by ScreenMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View actionBarOverlay = findViewById(R.id.popup_container);
            ((FrameLayout.LayoutParams) actionBarOverlay.getLayoutParams()).setMargins(
                    0, insets.getStatusBarHeight(), 0, 0);
            // The margin was changed on the existing params object; setting the params again makes
            // the view apply it.
            actionBarOverlay.setLayoutParams(actionBarOverlay.getLayoutParams());
        }

        // Drop the billing clients registered for other activities, then connect a new one
        BillingManager billingManager = app.billingManager;
        // Entries are keyed by activity; removal goes through the iterator so the map is not
        // changed under the loop.
        Iterator iterator = billingManager.billingClients.entrySet().iterator();
        while (iterator.hasNext()) {
            if (((Map.Entry) iterator.next()).getKey() != this) {
                billingManager.releaseActivity(this);
                iterator.remove();
            }
        }
        // The manager is marked not connected and connecting before the new client is made.
        billingManager.connected = false;
        billingManager.connecting = true;
        tag = Logger.TAG;
        Context applicationContext = getApplicationContext();
        // The client is built with the application context rather than the activity, so that
        // context is checked first.
        if (applicationContext == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        c.b.a.a.b_2 newBillingClient = new c.b.a.a.b_2(null, applicationContext, billingManager);
        billingManager.billingClient = newBillingClient;
        // Stored both as the manager's current client and under this activity's key, which
        // onDestroy removes.
        billingManager.billingClients.put(this, newBillingClient);
        BillingManager.ConnectionCallback connectionCallback = new BillingManager.ConnectionCallback(
                billingManager, billingManager.billingClient, this, null);
        c.b.a.a.a billingClient = billingManager.billingClient;
        if (billingClient != null) {
            // The listener wraps a callback that was given the manager, its client and this
            // activity.
            billingClient.f(new BillingConnectionListener(billingManager, connectionCallback));
        }

        // A restored instance reads back its saved state and skips intent handling; only a fresh
        // start routes the launch intent.
        if (savedInstanceState != null) {
            pausedAt = savedInstanceState.getLong("pausedWhen");
            fragmentBundle = savedInstanceState.getBundle("fragmentBundle");
            previousFragmentClass = (Class<?>)
                    savedInstanceState.getSerializable("previousFragment");
            previousFragmentArgs = savedInstanceState.getBundle("previousFragmentBundle");
        } else {
            pausedAt = 0;
            handleIntent(intent, false);
        }

        // Preload the main background image
        String imageUrl = "flexible_main" + BackgroundLoader.getSuffix(this) + ".webp";
        // The listener does nothing, so the loaded image is not used in this method.
        ImageLoader.getInstance().loadImage("assets://drawable/" + imageUrl,
                BackgroundLoader.getInstance().displayOptions, new SimpleImageLoadingListener());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent, true);
    }

    /**
     * Opens the class in the "fragment" extra with the "fragmentBundle" extra as arguments;
     * without one, a first launch shows the default fragment, while a new intent (refreshIntent
     * true) leaves the current screen as it is.
     */
    public final void handleIntent(Intent intent, boolean refreshIntent) {
        Class<?> fragmentClass = (Class<?>) intent.getSerializableExtra("fragment");
        if (fragmentClass != null) {
            openFragment(fragmentClass, intent.getBundleExtra("fragmentBundle"), null);
        } else if (!refreshIntent) {
            showDefaultFragment();
        }
    }

    @Override
    public void onStart() {
        String tag = Logger.TAG;
        super.onStart();
    }

    @Override
    public void onResume() {
        String tag = Logger.TAG;
        super.onResume();
        // Purchases are refreshed on every resume, before the paused duration is worked out.
        app.billingManager.refreshPurchases();

        if (pausedAt > 0) {
            pausedDuration = (SystemClock.uptimeMillis() - pausedAt);
        } else {
            pausedDuration = 0;
        }
    }

    @Override
    public void onPause() {
        String tag = Logger.TAG;
        pausedAt = SystemClock.uptimeMillis();
        super.onPause();
    }

    @Override
    public void onStop() {
        String tag = Logger.TAG;
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        String tag = Logger.TAG;

        super.onSaveInstanceState(savedInstanceState);

        // These four keys are the ones onCreate reads back when savedInstanceState is not null.
        savedInstanceState.putBundle("fragmentBundle", fragmentBundle);
        savedInstanceState.putSerializable("previousFragment", previousFragmentClass);
        savedInstanceState.putBundle("previousFragmentBundle", previousFragmentArgs);
        savedInstanceState.putLong("pausedWhen", pausedAt);
    }

    @Override
    public void onDestroy() {
        String tag = Logger.TAG;

        // The popup container is detached from its parent before the rest of teardown.
        View actionBarOverlay = findViewById(R.id.popup_container);
        if (actionBarOverlay != null) {
            ViewParent viewParent = actionBarOverlay.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(actionBarOverlay);
            }
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (app.sessionManager == this) {
            app.sessionManager = null;
        }
        BillingManager billingManager = app.billingManager;
        // Releases this activity's billing hookups and drops the client that onCreate stored under
        // this activity.
        billingManager.releaseActivity(this);
        billingManager.billingClients.remove(this);

        insets = null;

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String tag = Logger.TAG;

        // The fragment sees the result before the superclass does.
        currentFragment.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Creates fragmentToOpen through its no-argument constructor, records the current fragment as
     * previous, and shows the new one once a background is handled. CustomProgramDialogFragment
     * always uses its own background, TeacherLicenseFragment defaults to "main", and other
     * fragments are shown at once when backgroundName is null or empty. For example,
     * backgroundName "main" loads "flexible_main" plus the suffix plus ".webp".
     */
    public void openFragment(Class<?> fragmentToOpen, Bundle fragmentBundle, String backgroundName) {
        if (fragmentLoading) {
            return;
        }
        fragmentLoading = true;

        BaseFragment newFragment;

        try {
            newFragment = (BaseFragment) fragmentToOpen.newInstance();
        } catch (Exception e) {
            // Cleared before throwing so one bad class does not block every later openFragment
            // call.
            fragmentLoading = false;
            throw new IllegalArgumentException(
                    "Can't instantiate the class parameter as BaseFragment.");
        }

        if (currentFragment != null) {
            previousFragmentClass = currentFragment.getClass();
            // Taken from the field before it is overwritten below with the new bundle.
            previousFragmentArgs = this.fragmentBundle;
        }

        if (fragmentBundle != null) {
            newFragment.setArguments(fragmentBundle);
        }

        this.fragmentBundle = fragmentBundle;

        if (newFragment instanceof CustomProgramDialogFragment) {

            // The fragment is shown once the background image has been handled
            BackgroundLoader.load("custom_program_background.jpg",
                    new BackgroundLoader.Listener() {
                        @Override
                        public void onLoaded() {
                            showFragment(newFragment);
                        }

                        @Override
                        public void onFailed() {
                            showFragment(newFragment);
                        }
                    });

        } else {

            // An empty name counts as none, so the license screen falls back to the "main"
            // background.
            if ((backgroundName == null || backgroundName.isEmpty())
                    && newFragment instanceof TeacherLicenseFragment) {
                backgroundName = "main";
            }

            if (backgroundName != null && !backgroundName.isEmpty()) {

                BackgroundLoader.Listener listener = new BackgroundLoader.Listener() {
                    @Override
                    public void onLoaded() {
                        showFragment(newFragment);
                    }

                    @Override
                    public void onFailed() {
                        showFragment(newFragment);
                    }
                };

                String imageUrl = "flexible_" + backgroundName +
                        BackgroundLoader.getSuffix(this) + ".webp";
                BackgroundLoader.load(imageUrl, listener);

            } else {

                // No background to load

                showFragment(newFragment);

            }

        }
    }

    /**
     * Clears fragmentLoading first, so later openFragment calls are accepted even when the
     * activity is finishing and nothing is committed.
     */
    public final void showFragment(BaseFragment newFragment) {
        fragmentLoading = false;

        if (!isFinishing()) {
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction
                        = fragmentManager.beginTransaction();
                if (!isFinishing()) {
                    // Replaces whatever is in fragment_container under the tag "main" with no
                    // transition animation.
                    transaction.replace(
                            R.id.fragment_container, newFragment, "main"
                    );
                }
                if (!isFinishing()) {
                    transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                }
                if (!isFinishing()) {
                    transaction.commit();
                }
            } catch (IllegalStateException e) {
            }
        }
    }

    public void showDefaultFragment() {
        // A stored API user leads to the license screen with the "main" background; otherwise
        // login opens with no background.
        if (app.getTracker().apiUser != null) {
            openFragment(TeacherLicenseFragment.class, null, "main");
        } else {
            openFragment(LoginFragment.class, null, null);
        }
    }

    /**
     * Shows, updates or hides the single progress dialog; text is a string resource id. With
     * cancellable set, cancelling acts as a back press.
     */
    public void showProgressDialog(boolean show, int text, boolean cancellable) {
        DialogInterface.OnCancelListener cancelListener = null;

        if (cancellable) {
            cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onBackPressed();
                }
            };
        }

        if (!isFinishing()) {
            if (show) {
                // A dialog that exists but is no longer showing is dropped, so a new one is built
                // and shown below.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog = null;
                }

                if (progressDialog != null) {
                    // Reuse changes only the message, hidden when it is empty, and the cancelable
                    // state; an earlier cancel listener stays when cancellable is false.
                    String message = progressDialog.d.a_4.getString(text);
                    progressDialog.g.setText(message);
                    progressDialog.g.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
                    progressDialog.setCancelable(cancellable);
                    if (cancellable) {
                        progressDialog.setOnCancelListener(cancelListener);
                    }
                } else {
                    g_2.a progressDialogBuilder
                            = new g_2.a(this);
                    progressDialogBuilder.k_2
                            = progressDialogBuilder.a_4.getText(text);
                    progressDialogBuilder.H = true;
                    progressDialogBuilder.I = -2;

                    progressDialog = new g_2(progressDialogBuilder);

                    progressDialog.setCancelable(cancellable);
                    if (cancellable) {
                        progressDialog.setOnCancelListener(cancelListener);
                    }

                    progressDialog.show();
                }
            } else {
                if (progressDialog != null) {
                    try {
                        // An IllegalArgumentException from dismiss is ignored, and the field is
                        // cleared either way.
                        progressDialog.dismiss();
                    } catch (IllegalArgumentException e) {
                    }
                    progressDialog = null;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String tag = Logger.TAG;

        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        String tag = Logger.TAG;

        super.onPrepareOptionsMenu(menu);

        // When a fragment is set, it decides which items are visible.
        if (currentFragment != null) {
            currentFragment.onPrepareOptionsMenu(menu);
        } else {
            for (int i = 0; i < menu.size(); ++i) {
                MenuItem menuItem = menu.getItem(i);
                switch (menuItem.getItemId()) {
                    case R.id.menu_contact_us:
                    case R.id.menu_sign_out:
                    case R.id.menu_refresh:
                        menuItem.setVisible(true);
                        break;
                    default:
                        menuItem.setVisible(false);
                        break;
                }
                // isMenuEnabled returns true here, so every item is enabled.
                menuItem.setEnabled(isMenuEnabled());
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The fragment gets first chance at each item; only items it does not handle reach the
        // switch.
        if (currentFragment != null) {
            if (currentFragment.onOptionsItemSelected(item)) {
                return true;
            }
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_contact_us:
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/email");
                emailIntent.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{"contact@company.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources()
                        .getString(R.string.contact_email_subject));
                // Without an app that handles ACTION_SEND, a snackbar is shown instead of a crash.
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    Messages.showSnackbarInFragment("No valid app found");
                }
                return true;
            case R.id.menu_sign_out:
                String tag = Logger.TAG;
                // Forget the stored API user everywhere it is kept
                SecureStorage preferences = App.instance.api;
                // The key is hashed when the storage uses hashed keys, so removal uses the same
                // form it was stored under; the commit runs under the storage lock.
                synchronized (preferences.lock) {
                    preferences.sharedPreferences.edit().remove(
                            preferences.hashKeys ? preferences.hashKey("apiUser") : "apiUser").commit();
                }
                App.instance.booleanCache.put("apiUser", Boolean.TRUE);
                App.instance.stringCache.remove("apiUser");
                App.instance.intCache.remove("apiUser");
                App.instance.longCache.remove("apiUser");
                // The tracker is cleared before showDefaultFragment, which reads the API user
                // through app.getTracker().
                app.tracker = null;

                showDefaultFragment();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns true, which enables every item in the fallback menu.
     */
    public boolean isMenuEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // An IllegalStateException from the back press is swallowed, so the press is simply
        // ignored.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
        }
    }
}

/*
 * Robolectric tests that drive TLActivity through an AppRun and check what its screens show. Each
 * test builds its own AppRun, with user data from AppRun.user or with null, and tearDown stops it.
 * Most tests store an APIUser first through startWithStoredUser, so the activity opens on the
 * licence screen rather than on login. They then read texts, visibilities, spans, alphas and
 * translations from the view tree. Anything that appears later is awaited with AppRun.until or
 * run.settle, not asserted right after the call. The tests also cover the progress dialog, the
 * options menu, saved instance state and the Messages dialogs and snackbars.
 */
package com.zalberio.completerhythmtrainer.teacherlicense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.licensing.Messages;

import c.a.a.g_2;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.zalberio.completerhythmtrainer.teacherlicense.fragments.CustomProgramDialogFragment;
import com.zalberio.completerhythmtrainer.teacherlicense.fragments.FlexibleSpaceFragment;
import com.zalberio.completerhythmtrainer.teacherlicense.fragments.LoginFragment;
import com.zalberio.completerhythmtrainer.teacherlicense.fragments.TeacherLicenseFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * Fixing the screen at 360x480 dp keeps the header height and scroll range, which the collapse
 * test depends on, from varying with the default device configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h480dp")
public class ScreensTest {

    /**
     * A history entry with a user name, which the licence screen is expected to render as "Ann
     * used Week 1 on …".
     */
    private static final String RECORD = "{\"userUID\":\"7\",\"customProgramUID\":\"p1\",\"userName\":\"Ann\","
            + "\"customProgramName\":\"Week 1\",\"consumedTimestamp\":1600000000}";
    /**
     * The userName is empty here, and the screen is expected to show "(deleted)" in its place.
     * Tests join records with "," to build the history passed to AppRun.user.
     */
    private static final String DELETED = "{\"userUID\":\"8\",\"customProgramUID\":\"p2\",\"userName\":\"\","
            + "\"customProgramName\":\"Waltz\",\"consumedTimestamp\":1600003600}";

    /**
     * Every test must assign this, because tearDown calls stop on it without a null check.
     */
    private AppRun run;

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * Saving an APIUser with uid 1 before start makes the activity find a signed-in user and open
     * the licence screen. A secret the server does not accept makes the first licence fetch fail
     * instead.
     */
    private TLActivity startWithStoredUser(String secret) {
        APIUser user = new APIUser();
        user.uid = 1;
        user.secret = secret;
        App.instance.getTracker().saveApiUser(user);
        // The user must be saved before start, because the activity picks its first screen while
        // it is being created.
        TLActivity activity = run.start();
        // Lets the first licence fetch finish before the caller reads any counts.
        run.settle();
        return activity;
    }

    @Test
    public void opensTheLoginScreenWithoutAUserAndTheLicenceWithOne() throws Exception {
        run = new AppRun(AppRun.user(20, 2, ""));
        TLActivity activity = run.start();
        assertTrue(activity.currentFragment instanceof LoginFragment);
        // The login content shows once its background image has loaded
        AppRun.until(() -> activity.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        // This run is stopped here because a second AppRun is created in the same test, and
        // tearDown only stops the last one.
        run.stop();

        run = new AppRun(AppRun.user(20, 2, ""));
        // Same server data as the first half, but with a stored user, so the licence screen is
        // expected this time.
        TLActivity second = startWithStoredUser("s1");
        assertTrue(second.currentFragment instanceof TeacherLicenseFragment);
        // The header image is set later, so the test waits for its drawable before checking the
        // title.
        AppRun.until(() -> ((ImageView) second.findViewById(R.id.flexible_space_image)).getDrawable() != null);
        assertEquals("Teacher License", run.text(R.id.flexible_space_title));
    }

    @Test
    public void theLicenceShowsUnlimitedCountsAndTheHistory() throws Exception {
        // A total of -1 is expected to show "∞" for both total and remaining, even though 5
        // credits are consumed.
        run = new AppRun(AppRun.user(-1, 5, RECORD + "," + DELETED));
        startWithStoredUser("s1");
        assertEquals("∞", run.text(R.id.total_credits));
        assertEquals("∞", run.text(R.id.credits_remaining));
        LinearLayout history = run.activity().findViewById(R.id.history);
        assertEquals(2, history.getChildCount());
        assertEquals(View.GONE, run.activity().findViewById(R.id.no_history).getVisibility());
        // Each history row is a TextView holding a Spanned. The test expects the first two
        // StyleSpans returned by getSpans to be bold and the third italic.
        Spanned row = (Spanned) ((TextView) history.getChildAt(0)).getText();
        assertTrue(row.toString().startsWith("Ann used Week 1 on "));
        StyleSpan[] styles = row.getSpans(0, row.length(), StyleSpan.class);
        assertEquals(Typeface.BOLD, styles[0].getStyle());
        assertEquals(Typeface.BOLD, styles[1].getStyle());
        assertEquals(Typeface.ITALIC, styles[2].getStyle());
        assertTrue(((TextView) history.getChildAt(1)).getText().toString().startsWith("(deleted) used Waltz on "));
    }

    @Test
    public void overusedCreditsShowZeroRemainingAndNoHistory() throws Exception {
        // Here consumed (12) exceeds total (10). The remaining count is expected to show "0"
        // rather than -2, and the empty history shows no_history in place of the list.
        run = new AppRun(AppRun.user(10, 12, ""));
        startWithStoredUser("s1");
        assertEquals("10", run.text(R.id.total_credits));
        assertEquals("0", run.text(R.id.credits_remaining));
        assertEquals(View.VISIBLE, run.activity().findViewById(R.id.no_history).getVisibility());
        assertEquals(View.GONE, run.activity().findViewById(R.id.history).getVisibility());
    }

    @Test
    public void anApiErrorEndsTheProgressAndShowsTheShortError() throws Exception {
        run = new AppRun(AppRun.user(20, 2, ""));
        // The server does not accept this secret, so the licence fetch fails. The test expects the
        // short error text, a cleared progressDialog and an empty total.
        TLActivity activity = startWithStoredUser("wrong secret");
        AppRun.until(() -> AppRun.visibleTexts(activity.getWindow().getDecorView())
                .contains(activity.getString(R.string.error_api_general_short)));
        assertNull(activity.progressDialog);
        assertEquals("", run.text(R.id.total_credits));
    }

    @Test
    public void refreshFromTheMenuAndBySwipingFetchesTheLicenceAgain() throws Exception {
        run = new AppRun(AppRun.user(20, 2, ""));
        TLActivity activity = startWithStoredUser("s1");
        // Adding 5 credits straight through apiService changes only the server, so the screen
        // keeps showing 20 until a refresh: 20 + 5 = 25 after the menu refresh, and 25 + 5 = 30
        // after the swipe.
        App.instance.getTracker().apiService.addTeacherLicense(5, 1, "s1").execute();
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        run.settle();
        AppRun.until(() -> run.text(R.id.total_credits).equals("25"));

        App.instance.getTracker().apiService.addTeacherLicense(5, 1, "s1").execute();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // Calling setRefreshing(true) shows the spinner but does not notify the listener. The
        // listener is therefore taken from SwipeRefreshLayout's private mListener field and
        // called, just as a user swipe would call it.
        swipe.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        run.settle();
        // Waiting for isRefreshing to turn false checks that the activity turns the spinner off
        // after the fetch.
        AppRun.until(() -> run.text(R.id.total_credits).equals("30") && !swipe.isRefreshing());
    }

    @Test
    public void contactUsSendsAnEmailOrSaysNoAppWasFound() throws Exception {
        run = new AppRun(AppRun.user(20, 2, ""));
        TLActivity activity = startWithStoredUser("s1");
        shadowOf(activity).clickMenuItem(R.id.menu_contact_us);
        // This consumes the started intent from the shadow's queue, so the second click further
        // down is not confused with this one.
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("contact@company.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves. The second click should therefore reach the "No valid app found"
        // path.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.menu_contact_us);
        AppRun.until(() -> AppRun.visibleTexts(activity.getWindow().getDecorView()).contains("No valid app found"));
    }

    @Test
    public void signOutForgetsTheUserAndShowsTheLogin() throws Exception {
        run = new AppRun(AppRun.user(20, 2, ""));
        TLActivity activity = startWithStoredUser("s1");
        shadowOf(activity).clickMenuItem(R.id.menu_sign_out);
        AppRun.until(() -> activity.currentFragment instanceof LoginFragment);
        // Sign-out must clear the stored user in all three places checked here: App.instance.api,
        // the App preferences and the tracker.
        assertNull(App.instance.api.getString("apiUser"));
        assertNull(App.getString("apiUser", null, false));
        assertNull(App.instance.getTracker().apiUser);
    }

    @Test
    public void theHeaderCollapsesWithTheScrollAndTheScrollIsKept() throws Exception {
        // Four copies of RECORD give the scroll view enough content to scroll, so maxScrollRange
        // becomes positive.
        run = new AppRun(AppRun.user(20, 2, RECORD + "," + RECORD + "," + RECORD + "," + RECORD));
        TLActivity activity = startWithStoredUser("s1");
        FlexibleSpaceFragment fragment = (FlexibleSpaceFragment) activity.currentFragment;
        TextView title = activity.findViewById(R.id.flexible_space_title);
        AppRun.until(() -> fragment.maxScrollRange > 0);
        // Expanded: (min(1, 1.5 - 1) + 1) / 2
        assertEquals(0.75f, title.getScaleX(), 0.001f);
        assertEquals(0f, activity.findViewById(R.id.flexible_space_image_overlay).getAlpha(), 0.001f);

        // Example: with a flexibleSpaceHeight of 200, half is 100. The test then expects an
        // overlay alpha of about 0.5 and an image translationY of about -50, so the image moves at
        // half the scroll speed.
        int half = (int) (fragment.flexibleSpaceHeight / 2);
        fragment.scrollView.scrollTo(0, half);
        // The scroll callback is called directly with the same offset as scrollTo, so the header
        // update does not depend on a scroll event being dispatched.
        fragment.onScrollChanged(half, false, false);
        assertEquals(0.5f, activity.findViewById(R.id.flexible_space_image_overlay).getAlpha(), 0.02f);
        assertEquals(-half / 2f, activity.findViewById(R.id.flexible_space_image).getTranslationY(), 1f);

        // At a scroll of the full flexibleSpaceHeight the title reaches its smallest scale, 0.5.
        fragment.onScrollChanged((int) fragment.flexibleSpaceHeight, false, false);
        assertEquals(0.5f, title.getScaleX(), 0.001f);

        // The value is capped at maxScrollRange so that scrollTo can really reach it. After
        // recreate, the new fragment is expected to restore the same scrollY.
        int kept = Math.min(fragment.maxScrollRange, 40);
        fragment.scrollView.scrollTo(0, kept);
        run.controller.recreate();
        AppRun.until(() -> run.activity().currentFragment != fragment
                && ((FlexibleSpaceFragment) run.activity().currentFragment).scrollView.getCurrentScrollY() == kept);

        // Showing the default fragment again replaces it once more, and the scroll position is
        // expected to survive that as well.
        run.activity().showDefaultFragment();
        AppRun.until(() -> run.activity().currentFragment != null && run.activity().currentFragment.getView() != null);
        run.settle();
        AppRun.until(() -> ((FlexibleSpaceFragment) run.activity().currentFragment).scrollView.getCurrentScrollY() == kept);
    }

    @Test
    public void theCloseButtonClosesTheDialogScreen() throws Exception {
        run = new AppRun(null);
        TLActivity activity = run.start();
        // With null data the test expects CustomProgramDialogFragment as the first screen, and
        // clicking ic_close finishes the activity.
        assertTrue(activity.currentFragment instanceof CustomProgramDialogFragment);
        activity.findViewById(R.id.ic_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theProgressDialogIsReusedAndCancellingActsAsBack() throws Exception {
        run = new AppRun(null);
        TLActivity activity = run.start();
        activity.showProgressDialog(true, R.string.syncing_data_please_wait, false);
        g_2 dialog = activity.progressDialog;
        assertEquals(activity.getString(R.string.syncing_data_please_wait), dialog.g.getText().toString());
        // A second call while the dialog is shown reuses the same instance and only changes its
        // text. Cancelling it afterwards is expected to finish the activity, as back would.
        activity.showProgressDialog(true, R.string.error_title, true);
        assertSame(dialog, activity.progressDialog);
        assertEquals("Error", dialog.g.getText().toString());
        dialog.cancel();
        AppRun.until(() -> true);
        assertTrue(activity.isFinishing());
        activity.showProgressDialog(false, 0, false);
    }

    @Test
    public void theInstanceStateKeepsTheScreensAndThePauseTime() throws Exception {
        run = new AppRun(AppRun.user(20, 2, ""));
        // The test expects the saved "previousFragment" to be LoginFragment, since this start goes
        // through login before reaching the licence screen.
        run.startSignedIn("t1");
        // Pausing sets pausedAt, which saveInstanceState writes under "pausedWhen". Recreating the
        // activity must read both values back.
        run.controller.pause();
        long pausedAt = run.activity().pausedAt;
        Bundle state = new Bundle();
        run.controller.saveInstanceState(state);
        assertEquals(LoginFragment.class, state.getSerializable("previousFragment"));
        assertEquals(pausedAt, state.getLong("pausedWhen"));
        run.controller.resume();
        run.controller.recreate();
        assertEquals(LoginFragment.class, run.activity().previousFragmentClass);
        assertEquals(pausedAt, run.activity().pausedAt);
    }

    @Test
    public void withoutAFragmentTheMenuShowsContactSignOutAndRefresh() throws Exception {
        run = new AppRun(null);
        TLActivity activity = run.start();
        // currentFragment is cleared to reach the menu path that has no fragment. The PopupMenu
        // serves only as a way to get an empty Menu.
        activity.currentFragment = null;
        android.view.Menu menu = new android.widget.PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertEquals(3, menu.size());
        for (int i = 0; i < menu.size(); i++) {
            assertTrue(menu.getItem(i).isVisible() && menu.getItem(i).isEnabled());
        }
    }

    @Test
    public void messagesShowOkDialogsAndStyledSnackbars() throws Exception {
        run = new AppRun(null);
        TLActivity activity = run.start();
        // One-element arrays let the lambdas change a count or flag, because lambdas can capture
        // only effectively final locals.
        int[] okPressed = {0};
        Messages.showDialog(activity, R.string.error_title, R.string.error_login_general, android.R.drawable.ic_dialog_alert, true, d -> okPressed[0]++);
        g_2 dialog = (g_2) ShadowDialog.getLatestDialog();
        assertTrue(AppRun.visibleTexts(dialog.getWindow().getDecorView()).contains("OK"));
        assertEquals(activity.getString(R.string.error_login_general), dialog.g.getText().toString());
        // When an icon resource is passed, the test expects a colour filter on e. The text dialog
        // below passes 0 and expects none.
        assertNotNull(dialog.e.getColorFilter());
        pressOk(dialog);
        Messages.showTextDialog(activity, "Title", "Some text", 0, true, d -> okPressed[0]++);
        assertEquals("Some text", ((g_2) ShadowDialog.getLatestDialog()).g.getText().toString());
        assertNull(((g_2) ShadowDialog.getLatestDialog()).e.getColorFilter());
        pressOk((g_2) ShadowDialog.getLatestDialog());
        // Both OK presses ran their callbacks, so the count is 2.
        assertEquals(2, okPressed[0]);

        boolean[] clicked = {false};
        Messages.showSnackbar(activity, activity.findViewById(R.id.fragment_container), "Saved", "Undo", v -> clicked[0] = true);
        AppRun.until(() -> AppRun.visibleTexts(activity.getWindow().getDecorView()).contains("Undo"));
        TextView text = activity.findViewById(R.id.snackbar_text);
        assertEquals("Saved", text.getText().toString());
        // The snackbar text must use R.color.snackbar_text rather than the default colour.
        assertEquals(activity.getResources().getColor(R.color.snackbar_text), text.getCurrentTextColor());
        activity.findViewById(R.id.snackbar_action).performClick();
        assertTrue(clicked[0]);

        try {
            // A View that was never added to a layout has no parent to hold a snackbar, and the
            // test expects an IllegalArgumentException for it.
            Messages.showSnackbar(activity, new View(activity), "No parent", null, null);
            throw new AssertionError("expected IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** Presses the OK button, the last view of the dialog's layout. */
    private static void pressOk(g_2 dialog) {
        // The test relies on g sitting in the same layout as the OK button. If the dialog's layout
        // order changes, this clicks the wrong view.
        android.view.ViewGroup layout = (android.view.ViewGroup) dialog.g.getParent();
        layout.getChildAt(layout.getChildCount() - 1).performClick();
    }
}

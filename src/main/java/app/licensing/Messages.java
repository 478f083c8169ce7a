/*
 * UI message helpers that work on an Activity: two modal dialogs built through the same builder
 * steps, one taking string resource ids and one taking plain strings, plus a styled Snackbar.
 * showSnackbar finds a host view by walking up from the view it is given, and
 * showSnackbarInFragment supplies that view from the session activity's fragment container. Values
 * returned by d_2.D for the App_ attributes are applied only when non-zero, so a zero result
 * leaves the default look.
 */
package app.licensing;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;

import c.a.a.g_2;
import c.c.b.d_2;

import com.zalberio.completerhythmtrainer.teacherlicense.App;
import com.zalberio.completerhythmtrainer.teacherlicense.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import java.util.Random;

public class Messages {
    public Random random = new Random();

    /**
     * title and text are resource ids looked up with getText; builder.l always gets the dialog_ok
     * text, and the one cancelable flag is copied into both builder.t and builder.u.
     */
    public static void showDialog(final Activity activity, int title, int text, int iconId, final boolean cancelable, final g_2.d_2 listener) {
        g_2.a builder = new g_2.a(activity);
        builder.b_4 = builder.a_4.getText(title);
        builder.k_2 = builder.a_4.getText(text);
        builder.l = builder.a_4.getText(R.string.dialog_ok);
        builder.t = cancelable;
        builder.u = cancelable;
        builder.v = 1.0f;
        builder.x = listener;

        // Only a positive id loads a drawable; 0 leaves builder.A unset.
        if (iconId > 0) {
            builder.A = ResourcesCompat.getDrawable(builder.a_4.getResources(), iconId, null);
        }
        // Checked before the dialog object is created, so nothing is shown over an activity that
        // is finishing and the builder work above is dropped.
        if (activity.isFinishing()) {
            return;
        }
        final g_2 dialog = new g_2(builder);

        // Tinting uses the same iconId test, so a dialog without an icon skips the attribute read.
        if (iconId > 0) {
            int tint = d_2.D(activity, R.attr.App_DialogIconTint);
            if (tint != 0) {
                dialog.e.setColorFilter(tint, android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }

        dialog.show();
    }

    /**
     * Same steps as showDialog, except title and message are used as given instead of being looked
     * up as resource ids.
     */
    public static void showTextDialog(final Activity activity, String title, String message, int iconId, final boolean cancelable, final g_2.d_2 listener) {
        final g_2.a builder = new g_2.a(activity);
        builder.b_4 = title;
        builder.k_2 = message;
        builder.l = builder.a_4.getText(R.string.dialog_ok);
        builder.t = cancelable;
        builder.u = cancelable;
        builder.v = 1.0f;
        builder.x = listener;

        if (iconId > 0) {
            builder.A = ResourcesCompat.getDrawable(builder.a_4.getResources(), iconId, null);
        }
        if (activity.isFinishing()) {
            return;
        }
        final g_2 dialog = new g_2(builder);

        if (iconId > 0) {
            int tint = d_2.D(activity, R.attr.App_DialogIconTint);
            if (tint != 0) {
                dialog.e.setColorFilter(tint, android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }

        dialog.show();
    }

    /**
     * Builds and shows a Snackbar. Throws IllegalArgumentException when neither view nor
     * any ancestor is a CoordinatorLayout or FrameLayout.
     */
    public static void showSnackbar(Activity activity, View view, String message, String actionText, View.OnClickListener listener) {
        // Walk up the view hierarchy to find a parent that can host the snackbar
        ViewGroup parentGroup = null;
        // A CoordinatorLayout ends the walk at once. A FrameLayout is remembered and the walk goes
        // on, unless it is the activity's content view, which also ends it. For a view in
        // FrameLayout A inside the content FrameLayout the host is the content view; with neither
        // a CoordinatorLayout nor the content view above, it is the highest FrameLayout reached.
        do {
            if (view instanceof CoordinatorLayout) {
                parentGroup = (ViewGroup) view;
                break;
            }
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    parentGroup = (ViewGroup) view;
                    break;
                }
                parentGroup = (ViewGroup) view;
            }
            // The walk stops when the parent is not a View, as at the top of the view tree.
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                view = (View) parent;
            } else {
                view = null;
            }
        } while (view != null);
        if (parentGroup == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        // The duration is always LENGTH_LONG; callers cannot choose another.
        Snackbar snackbar = Snackbar.make(parentGroup, message, Snackbar.LENGTH_LONG);
        // The action is set up only when both actionText and listener are given. Otherwise it
        // stays hidden.
        if (!TextUtils.isEmpty(actionText) && listener != null) {
            snackbar.setAction(actionText, listener);
        }

        int textColor = d_2.D(activity, R.attr.App_SnackBarTextColor);
        if (textColor != 0) {
            ((TextView)snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(textColor);
        }

        // Assumes the first child of the snackbar view is a SnackbarContentLayout; otherwise the
        // cast throws.
        int actionColor = d_2.D(activity, R.attr.App_SnackBarActionColor);
        if (actionColor != 0) {
            ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView().setTextColor(actionColor);
        }

        int backgroundColor = d_2.D(activity, R.attr.App_SnackBarBackgroundColor);
        if (backgroundColor != 0) {
            snackbar.getView().setBackgroundColor(backgroundColor);
        }

        // Hand the snackbar over to the snackbar manager to be shown
        snackbar.show();
    }
    /**
     * Does nothing when there is no session activity or it has no fragment_container view; the
     * snackbar gets no action.
     */
    public static void showSnackbarInFragment(String message) {
        MainActivity activity = App.instance.sessionManager;
        if (activity != null) {
            View view = activity.findViewById(R.id.fragment_container);
            if (view != null) {
                Messages.showSnackbar(activity, view, message, null, null);
            }
        }
    }

    public static volatile Messages instance;
}

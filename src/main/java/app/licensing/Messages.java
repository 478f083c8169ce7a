package app.licensing;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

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
     * Shows a one-button OK dialog. The cancelable flag is written to both builder.t and
     * builder.u.
     */
    public static void showDialog(final Activity activity, int title, int text, int iconId, final boolean cancelable, final g_2.d_2 listener) {
        g_2.a builder = new g_2.a(activity);
        builder.b_4 = builder.a_4.getText(title);
        builder.k_2 = builder.a_4.getText(text);
        builder.l = builder.a_4.getText(R.string.dialog_ok);
        builder.t = cancelable;
        builder.u = cancelable;
        builder.v = 1.0f;

        // The icon is loaded only for a positive iconId. Tinting below is skipped for the same
        // ids, and a tint of 0 leaves the icon as loaded.
        if (iconId > 0) {
            builder.A = b.h.c.b.h_2.a(builder.a_4.getResources(), iconId, null);
        }
        // Returns before the dialog is built or shown when the activity is finishing.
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
     * Same steps as showDialog, but the title and message are passed as strings rather than
     * resource ids.
     */
    public static void showTextDialog(final Activity activity, String title, String message, int iconId, final boolean cancelable, final g_2.d_2 listener) {
        final g_2.a builder = new g_2.a(activity);
        builder.b_4 = title;
        builder.k_2 = message;
        builder.l = builder.a_4.getText(R.string.dialog_ok);
        builder.t = cancelable;
        builder.u = cancelable;
        builder.v = 1.0f;

        if (iconId > 0) {
            builder.A = b.h.c.b.h_2.a(builder.a_4.getResources(), iconId, null);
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
     * Builds and queues a Snackbar directly. Throws IllegalArgumentException when neither view nor
     * any ancestor is a CoordinatorLayout or FrameLayout.
     */
    public static void showSnackbar(Activity activity, View view, String message, String actionText, View.OnClickListener listener) {
        // Walk up the view hierarchy to find a parent that can host the snackbar
        ViewGroup parentGroup = null;
        // A CoordinatorLayout or the content FrameLayout stops the walk at once. Any other
        // FrameLayout is kept while the walk goes on, so the outermost one found wins.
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
        Context context = parentGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The mtrl layout is used only when both attributes in Snackbar.u resolve. A value of -1
        // means missing, which selects the design layout.
        TypedArray array = context.obtainStyledAttributes(Snackbar.u);
        int firstResourceId = array.getResourceId(0, -1);
        int secondResourceId = array.getResourceId(1, -1);
        // Both ids are read before recycling; the array must not be used after this.
        array.recycle();
        SnackbarContentLayout content = (SnackbarContentLayout) inflater.inflate(firstResourceId != -1 && secondResourceId != -1
                ? R.layout.mtrl_layout_snackbar_include : R.layout.design_layout_snackbar_include, parentGroup, false);
        Snackbar snackbar = new Snackbar(context, parentGroup, content, content);
        ((SnackbarContentLayout) snackbar.c_4.getChildAt(0)).getMessageView().setText(message);
        snackbar.e = 0;
        // The action is set up only when both actionText and listener are given. Otherwise it
        // stays as the layout inflated it.
        if (!TextUtils.isEmpty(actionText) && listener != null) {
            TextView actionView = ((SnackbarContentLayout) snackbar.c_4.getChildAt(0)).getActionView();
            if (!TextUtils.isEmpty(actionText)) {
                snackbar.t = true;
                actionView.setVisibility(0);
                actionView.setText(actionText);
                actionView.setOnClickListener(new c.e.a.c.x.o(snackbar, listener));
            } else {
                actionView.setVisibility(8);
                actionView.setOnClickListener(null);
                snackbar.t = false;
            }
        }

        // A resolved color of 0 leaves the layout's own color. The action and background colors
        // below follow the same rule.
        int textColor = d_2.D(activity, R.attr.App_SnackBarTextColor);
        if (textColor != 0) {
            ((TextView)snackbar.c_4.findViewById(R.id.snackbar_text)).setTextColor(textColor);
        }

        int actionColor = d_2.D(activity, R.attr.App_SnackBarActionColor);
        if (actionColor != 0) {
            ((SnackbarContentLayout) snackbar.c_4.getChildAt(0)).getActionView().setTextColor(actionColor);
        }

        int backgroundColor = d_2.D(activity, R.attr.App_SnackBarBackgroundColor);
        if (backgroundColor != 0) {
            snackbar.c_4.setBackgroundColor(backgroundColor);
        }

        // Hand the snackbar over to the snackbar manager to be shown
        c.e.a.c.x.p manager = c.e.a.c.x.p.b();
        int duration = snackbar.i();
        c.e.a.c.x.p.b_2 callback = snackbar.n;
        // Every read and write of manager.c and manager.d happens under the manager.a lock.
        synchronized (manager.a) {
            // If this callback is already current, its duration is updated and its queued messages
            // are removed before manager.g runs. Otherwise it becomes, or updates, manager.d.
            if (manager.c(callback)) {
                c.e.a.c.x.p.c_2 current = manager.c;
                current.b = duration;
                manager.b.removeCallbacksAndMessages(current);
                manager.g(manager.c);
            } else {
                if (manager.d(callback)) {
                    manager.d.b = duration;
                } else {
                    manager.d = new c.e.a.c.x.p.c_2(duration, callback);
                }
                c.e.a.c.x.p.c_2 current = manager.c;
                // manager.h() runs only when nothing is current or manager.a(current, 4) returns
                // false.
                if (current == null || !manager.a(current, 4)) {
                    manager.c = null;
                    manager.h();
                }
            }
        }
    }
    /**
     * Does nothing when sessionManager is null or has no fragment_container view.
     */
    public static void showSnackbarInFragment(String message) {
        b.b.c.j_2 activity = App.instance.sessionManager;
        if (activity != null) {
            View view = activity.findViewById(R.id.fragment_container);
            if (view != null) {
                Messages.showSnackbar(activity, view, message, null, null);
            }
        }
    }

    public static volatile Messages instance;
}

/*
 * Main-thread step of a failed credit purchase: it sets the callback's product to purchase state 4
 * unless that state is already 6 or more, calls showProgressDialog(false, ...) and stopRefreshing
 * on the fragment, then shows an error dialog.
 */
package app.licensing;

import app.common.AppState;

import com.zalberio.completerhythmtrainer.teacherlicense.R;
import com.zalberio.completerhythmtrainer.teacherlicense.fragments.TeacherLicenseFragment$5;

public class CreditsErrorNotifier implements Runnable {
    public final TeacherLicenseManager.AddCreditsTask task;
    public final int errorCode;

    public CreditsErrorNotifier(TeacherLicenseManager.AddCreditsTask task, int errorCode) {
        this.task = task;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // The callback must be a TeacherLicenseFragment$5, or this cast throws ClassCastException.
        TeacherLicenseFragment$5 listener = (TeacherLicenseFragment$5)this.task.callback;
        if (AppState.getPurchaseState(listener.productId) < 6) {
            AppState.setPurchaseState(listener.productId, 4);
        }
        listener.fragment.activity.showProgressDialog(false, 0, false);
        listener.fragment.stopRefreshing();
        // Icon id 0 means no icon; the dialog is cancelable and gets no listener.
        Messages.showDialog(listener.fragment.activity, R.string.error_title, R.string.error_adding_credits, 0, true, null);
    }
}

/*
 * Records how a billing client's setup ended on its BillingManager and, only on success, runs the
 * waiting ConnectionCallback.
 */
package app.licensing;

import c.b.a.a.BillingClientStateListener;

/**
 * Hears whether a billing client connected, and marks the BillingManager accordingly.
 */
public class BillingConnectionListener implements BillingClientStateListener {

    public final BillingManager manager;
    public final BillingManager.ConnectionCallback callback;

    public BillingConnectionListener(BillingManager manager, BillingManager.ConnectionCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onBillingSetupFinished(int responseCode) {
        // Cleared whatever the response code, so a later purchase call can try to connect again
        // after a failure.
        manager.connecting = false;
        manager.connected = responseCode == c.b.a.a.a.OK;
        if (manager.connected) {
            callback.onConnected();
        }
    }
}

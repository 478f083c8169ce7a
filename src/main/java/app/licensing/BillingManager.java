package app.licensing;

import android.app.Activity;

import app.common.AppState;

import c.b.a.a.Purchase;
import c.b.a.a.PurchasesUpdatedListener;

import com.zalberio.completerhythmtrainer.teacherlicense.App;

import java.util.HashMap;
import java.util.List;

/**
 * Buys the credit packs through the billing client of the live activity. A bought pack is stored
 * as purchase state 4 with its size under "purchase_<sku>_credits", then the shown screen syncs it.
 */
public class BillingManager implements PurchasesUpdatedListener {

    public HashMap<Activity, c.b.a.a.a> billingClients = new HashMap<>();
    public c.b.a.a.a billingClient;
    public boolean connected;
    public boolean connecting;

    // A purchase flow is running; a click meanwhile is kept as pendingSku
    public boolean busy;
    public String pendingSku;

    public HashMap<String, String> prices = new HashMap<>();

    public void releaseActivity(Activity activity) {
        c.b.a.a.a client = billingClients.get(activity);
        if (client != null) {
            client.endConnection();
            if (client == billingClient) {
                billingClient = null;
                connected = false;
            }
        }
    }

    public void refreshPurchases() {
        if (connected) {
            handlePurchases(billingClient.queryPurchases());
        }
    }

    public void purchase(Activity activity, String sku) {
        if (billingClient == null) {
            return;
        }
        if (!connected) {
            // Connect first; the callback buys once connected
            if (!connecting) {
                connecting = true;
                billingClient.f(new BillingConnectionListener(this,
                        new ConnectionCallback(this, billingClient, activity, sku)));
            }
            return;
        }
        busy = true;
        if (billingClient.launchBillingFlow(activity, sku) != c.b.a.a.a.OK) {
            busy = false;
        }
    }

    public String getPrice(String sku) {
        return prices.get(sku);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        busy = false;
        handlePurchases(purchases);
        if (pendingSku != null) {
            String sku = pendingSku;
            pendingSku = null;
            purchase(App.instance.sessionManager, sku);
        }
    }

    public void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // "crt_teacher_license_credits_20" is a pack of 20
            String credits = purchase.sku.substring(purchase.sku.lastIndexOf('_') + 1);
            App.putInt("purchase_" + purchase.sku + "_credits", Integer.parseInt(credits));
            AppState.setPurchaseState(purchase.sku, 4);
            billingClient.consume(purchase.purchaseToken);
        }
        MainActivity activity = App.instance.sessionManager;
        if (activity != null && activity.currentFragment != null) {
            activity.currentFragment.syncPendingPurchases();
        }
    }

    /**
     * Runs once a client has connected: reads the prices and purchases, then buys sku if one was
     * waiting for the connection.
     */
    public static class ConnectionCallback {
        public final BillingManager manager;
        public final c.b.a.a.a client;
        public final Activity activity;
        public final String sku;

        public ConnectionCallback(BillingManager manager, c.b.a.a.a client, Activity activity, String sku) {
            this.manager = manager;
            this.client = client;
            this.activity = activity;
            this.sku = sku;
        }

        public void onConnected() {
            manager.prices.putAll(client.queryPrices(AppState.getPurchaseSkus()));
            manager.refreshPurchases();
            if (sku != null) {
                manager.purchase(activity, sku);
            }
        }
    }
}

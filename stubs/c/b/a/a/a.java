// Stand-in for the Play Billing client (not served here), written for this project from its
// callers. The store goes nowhere: see b_2.
package c.b.a.a;

import android.app.Activity;

import java.util.List;
import java.util.Map;

public abstract class a {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int SERVICE_DISCONNECTED = -1;

    // Starts the connection; the listener hears the outcome on the main thread
    public abstract void f(BillingClientStateListener listener);

    public abstract void endConnection();

    // Starts the purchase flow; the PurchasesUpdatedListener hears its outcome
    public abstract int launchBillingFlow(Activity activity, String sku);

    // The bought, not yet consumed purchases
    public abstract List<Purchase> queryPurchases();

    public abstract void consume(String purchaseToken);

    // Sku to localised price, for the skus the store knows a price of
    public abstract Map<String, String> queryPrices(List<String> skus);
}

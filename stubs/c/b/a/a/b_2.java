// Stand-in for the Play Billing client (not served here), written for this project from its
// callers. It answers unpaid: no price and no purchase, unless a test's own call to setPrice or
// payNextPurchase says otherwise.
package c.b.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class b_2 extends a {

    public static final Map<String, String> prices = new HashMap<>();
    public static final Set<String> paidSkus = new HashSet<>();
    public static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<>());

    public final PurchasesUpdatedListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean connected;

    /**
     * Version and context are ignored, unlike the Play Billing client, which binds to the Play
     * Store's billing service through the context.
     */
    public b_2(String version, Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static void setPrice(String sku, String price) {
        prices.put(sku, price);
    }

    public static void payNextPurchase(String sku) {
        paidSkus.add(sku);
    }

    @Override
    public void f(final BillingClientStateListener stateListener) {
        connected = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(OK);
            }
        });
    }

    @Override
    public void endConnection() {
        connected = false;
    }

    @Override
    public int launchBillingFlow(Activity activity, final String sku) {
        if (!connected) {
            return SERVICE_DISCONNECTED;
        }
        final List<Purchase> bought = new ArrayList<>();
        // No purchase screen opens, unlike the real client: a sku marked by payNextPurchase is
        // bought once, then the mark is gone.
        if (paidSkus.remove(sku)) {
            Purchase purchase = new Purchase(sku, sku + "." + System.nanoTime());
            owned.add(purchase);
            bought.add(purchase);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(bought.isEmpty() ? USER_CANCELED : OK, bought);
            }
        });
        return OK;
    }

    @Override
    public List<Purchase> queryPurchases() {
        return new ArrayList<>(owned);
    }

    @Override
    public void consume(String purchaseToken) {
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.purchaseToken.equals(purchaseToken)) {
                    owned.remove(purchase);
                    return;
                }
            }
        }
    }

    @Override
    public Map<String, String> queryPrices(List<String> skus) {
        Map<String, String> known = new HashMap<>();
        for (String sku : skus) {
            if (prices.containsKey(sku)) {
                known.put(sku, prices.get(sku));
            }
        }
        return known;
    }
}

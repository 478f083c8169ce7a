// Stand-in for the Play Billing client (not served here): hears how a purchase flow ended.
package c.b.a.a;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}

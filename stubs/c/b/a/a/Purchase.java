// Stand-in for the Play Billing client (not served here): one purchase.
package c.b.a.a;

public class Purchase {
    public final String sku;
    public final String purchaseToken;

    public Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }
}

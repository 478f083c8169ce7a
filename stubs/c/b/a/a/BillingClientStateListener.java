// Stand-in for the Play Billing client (not served here): hears how a connection ended.
package c.b.a.a;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);
}

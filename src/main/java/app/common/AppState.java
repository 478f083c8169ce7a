/*
 * Stores an integer purchase state for each credit-pack SKU through App under the key
 * "purchase_<sku>_state". A pack that was never stored reads as 0.
 */
package app.common;

import com.zalberio.completerhythmtrainer.teacherlicense.App;

import java.util.Arrays;
import java.util.List;

/**
 * Purchase state of each credit pack, kept in App's storage: 4 bought, 5 crediting, 6 credited.
 */
public class AppState {

    /**
     * Returns a new fixed-size list on each call, in ascending pack size. The billing connection
     * callback asks prices for exactly these SKUs.
     */
    public static List<String> getPurchaseSkus() {
        return Arrays.asList("crt_teacher_license_credits_5", "crt_teacher_license_credits_10",
                "crt_teacher_license_credits_20", "crt_teacher_license_credits_50");
    }

    public static int getPurchaseState(String sku) {
        return App.getInt("purchase_" + sku + "_state", 0);
    }

    public static void setPurchaseState(String sku, int state) {
        App.putInt("purchase_" + sku + "_state", state);
    }
}

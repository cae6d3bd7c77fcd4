package billing;

import com.android.billingclient.api.Purchase;

/**
 * One order as the Play Store reports it, compared with the server's stored orders by its order
 * id.
 */
public class PlayStorePurchase {

    private final Purchase purchase;

    public PlayStorePurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public String getOrderId() {
        return purchase.getOrderId();
    }
}

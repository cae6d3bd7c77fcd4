/*
 * Continues a purchase upload after the subscription details lookup: found details are uploaded
 * with the purchase, while a null result queries the same product again as an in-app product
 * through InappQueryCallback.
 */
package com.teldelin.parentapp.util;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.teldelin.parentapp.activity.MainActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Holds the chain state for one purchase index; InappQueryCallback reads these fields directly.
 */
class SubsQueryCallback implements PurchaseUtil.ProductDetailsCallback {
    final MainActivity activity;
    final List purchases;
    final int index;
    final HashMap<String, ProductDetails> detailsMap;
    final List syncedPurchases;
    final PurchaseUtil.PurchaseResultListener listener;

    SubsQueryCallback(MainActivity activity, List purchases, int index,
                      HashMap<String, ProductDetails> detailsMap, List syncedPurchases,
                      PurchaseUtil.PurchaseResultListener listener) {
        this.activity = activity;
        this.purchases = purchases;
        this.index = index;
        this.detailsMap = detailsMap;
        this.syncedPurchases = syncedPurchases;
        this.listener = listener;
    }

    @Override
    public void onDetailsFetched(ProductDetails skuDetails) {
        // Reached only when the subscription query succeeded with an empty list; failed queries
        // are retried inside PurchaseUtil and do not come here.
        if (skuDetails == null) {
            PurchaseUtil.connectAndQueryDetails(activity, activity.getBillingClient(),
                    (String) ((Purchase) purchases.get(index)).getProducts().get(0),
                    "inapp", new InappQueryCallback(this));
        } else {
            DebugLog.verbose("devlog", "query **SUB** and skuDetails is not null, that sync to server ");
            PurchaseUtil.uploadPurchaseWithDetails(activity, index, purchases,
                    skuDetails, detailsMap, syncedPurchases, listener);
        }
    }
}

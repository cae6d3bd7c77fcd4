/*
 * Finishes the in-app fallback lookup started by SubsQueryCallback: found details are uploaded
 * using the chain state kept in that callback, and a null result ends the chain with no upload and
 * no listener call.
 */
package com.teldelin.parentapp.util;

import com.android.billingclient.api.ProductDetails;

class InappQueryCallback implements PurchaseUtil.ProductDetailsCallback {
    final SubsQueryCallback cb;

    InappQueryCallback(SubsQueryCallback cb) {
        this.cb = cb;
    }

    @Override
    public void onDetailsFetched(ProductDetails skuDetails) {
        if (skuDetails != null) {
            DebugLog.verbose("devlog", "query **INAPP** and skuDetails is not null, that sync to server ");
            PurchaseUtil.uploadPurchaseWithDetails(cb.activity, cb.index, cb.purchases,
                    skuDetails, cb.detailsMap, cb.syncedPurchases, cb.listener);
        }
    }
}

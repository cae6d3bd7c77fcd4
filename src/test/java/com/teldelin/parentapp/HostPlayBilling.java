package com.teldelin.parentapp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Play Store's billing service for tests (robolectric.properties), which Robolectric's host lacks: the
 * connection succeeds; the store sells the subscriptions whose id names their period (monthly, annual) and ends in
 * their price in cents (single_monthly_..._399: US$3.99 a month); nobody has bought anything; a purchase flow ends
 * as the user's cancel. It answers unpaid: it hands the app no purchase.
 */
@Implements(className = "com.android.billingclient.api.BillingClientImpl")
public class HostPlayBilling {

    private static final Pattern SUBSCRIPTION = Pattern.compile(".*(monthly|annual).*_(\\d+)");

    private final Handler main = new Handler(Looper.getMainLooper());
    private PurchasesUpdatedListener listener;
    private boolean ready;

    @Implementation
    protected void __constructor__(String version, boolean pendingPurchases, Context context,
            PurchasesUpdatedListener listener, @ClassName("com.android.billingclient.api.zzc") Object alternative) {
        this.listener = listener;
    }

    @Implementation
    protected void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingClient.BillingResponseCode.OK)));
    }

    @Implementation
    protected boolean isReady() {
        return ready;
    }

    @Implementation
    protected void endConnection() {
        ready = false;
    }

    @Implementation
    protected BillingResult isFeatureSupported(String feature) {
        return result(ready ? BillingClient.BillingResponseCode.OK : BillingClient.BillingResponseCode.SERVICE_DISCONNECTED);
    }

    @Implementation
    protected void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        // the library's names of the asked products, and of each product's id (zza) and type (zzb)
        for (Object asked : params.zza()) {
            QueryProductDetailsParams.Product product = (QueryProductDetailsParams.Product) asked;
            Matcher subscription = SUBSCRIPTION.matcher(product.zza());
            if (BillingClient.ProductType.SUBS.equals(product.zzb()) && subscription.matches()) {
                details.add(subscription(product.zza(), subscription.group(1), Long.parseLong(subscription.group(2))));
            }
        }
        main.post(() -> responseListener.onProductDetailsResponse(result(BillingClient.BillingResponseCode.OK), details));
    }

    @Implementation
    protected void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        main.post(() -> responseListener.onQueryPurchasesResponse(result(BillingClient.BillingResponseCode.OK),
                new ArrayList<>()));
    }

    @Implementation
    protected BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        main.post(() -> listener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null));
        return result(BillingClient.BillingResponseCode.OK);
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** The product as the store describes it; the library reads ProductDetails from that JSON. */
    private static ProductDetails subscription(String productId, String period, long cents) {
        try {
            JSONObject phase = new JSONObject()
                    .put("billingPeriod", period.equals("monthly") ? "P1M" : "P1Y")
                    .put("priceCurrencyCode", "USD")
                    .put("formattedPrice", NumberFormat.getCurrencyInstance(Locale.US).format(cents / 100.0))
                    .put("priceAmountMicros", cents * 10000)
                    .put("recurrenceMode", 1);
            JSONObject offer = new JSONObject()
                    .put("basePlanId", period)
                    .put("offerIdToken", productId + ":" + period)
                    .put("pricingPhases", new JSONArray().put(phase))
                    .put("offerTags", new JSONArray());
            JSONObject product = new JSONObject()
                    .put("productId", productId)
                    .put("type", BillingClient.ProductType.SUBS)
                    .put("title", productId)
                    .put("name", productId)
                    .put("description", "")
                    .put("subscriptionOfferDetails", new JSONArray().put(offer));
            Constructor<ProductDetails> fromJson = ProductDetails.class.getDeclaredConstructor(String.class);
            fromJson.setAccessible(true);
            return fromJson.newInstance(product.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

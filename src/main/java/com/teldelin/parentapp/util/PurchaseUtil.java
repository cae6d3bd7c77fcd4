/*
 * Uploads Play purchases that the backend has not yet recorded, one at a time, and keeps a local
 * cache of the orders the backend already holds. addAndSyncPurchases merges the new purchases into
 * the caller's list, then either diffs that list against the cached orders or first refreshes the
 * cache through a backend request whose receiver then runs the diff. Each unsynced purchase
 * becomes a request, priced from the details map or from a subscription-then-in-app product
 * details lookup, and is posted to the backend. The result receiver moves the index to the next
 * purchase, and after the last one the accepted requests are appended to the cache and the
 * listener is told the outcome. Product ids are also mapped here to localized display strings.
 */
package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.asynctask.UpdatePurchaseSyncTask;
import com.teldelin.parentapp.service.BroadCastReceiverBackendHttpPostJobIntentService;
import com.teldelin.parentapp.vo.CheckPurchaseStatusResponse;
import com.teldelin.parentapp.vo.PurchaseRequest;
import com.teldelin.parentapp.vo.PurchaseRequestDetails;
import com.teldelin.parentapp.vo.PurchaseVO;
import com.teldelin.parentapp.vo.RefreshServerStoredOrdersRequest;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.ServerHadStoredOrdersResponse;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Has only static members and no static fields; the sync chain's state travels in method arguments
 * and in the receiver and callback objects.
 */
public abstract class PurchaseUtil {
    /**
     * Is told the outcome of a sync chain: false for null input lists or a failed backend post,
     * true after the last purchase is handled or when nothing needs uploading.
     */
    public interface PurchaseResultListener {
        void onResult(boolean success);
    }

    /**
     * Appends purchases to appList in place, so the caller's list grows and becomes the working
     * list; entries are later cast to Purchase. With either list null the listener gets false at
     * once, while two empty lists end here without any listener call. refreshServerStoredOrders
     * forces a backend refresh of the cached orders before the diff.
     */
    public static void addAndSyncPurchases(MainActivity activity, List appList, List purchases, HashMap<String, ProductDetails> detailsMap,
                                           boolean refreshServerStoredOrders, PurchaseResultListener listener) {
        if (appList == null || purchases == null) {
            if (listener != null) {
                listener.onResult(false);
            }
            return;
        }
        appList.addAll(purchases);
        if (!appList.isEmpty()) {
            syncPurchases(activity, appList, detailsMap, refreshServerStoredOrders, listener);
        }
    }

    /**
     * Appends the accepted requests to the cached order list; used by the result receiver after
     * the last purchase and returns false if reading or merging the cache throws.
     */
    static boolean addPurchasesToStoredOrders(Activity activity, List<PurchaseRequest> alist) {
        return mergePurchasesIntoStoredOrders(activity, alist);
    }

    private static void syncPurchases(MainActivity activity, List appList, HashMap<String, ProductDetails> detailsMap,
                                      boolean refreshServerStoredOrders, PurchaseResultListener listener) {
        if (appList != null && !appList.isEmpty()) {
            List<PurchaseVO> _ServerHadStoredOrders = getStoredOrders(activity);
            // A forced refresh and an empty or unreadable cache both go to the backend first; only
            // a non-empty cache without a forced refresh is diffed locally at once.
            if (refreshServerStoredOrders) {
                requestStoredOrdersFromServer(activity, appList, detailsMap, listener);
            } else if (_ServerHadStoredOrders != null && !_ServerHadStoredOrders.isEmpty()) {
                syncNotSyncedPurchases(activity, appList, detailsMap, _ServerHadStoredOrders, listener);
            } else {
                requestStoredOrdersFromServer(activity, appList, detailsMap, listener);
            }
        }
    }

    /**
     * Returns null when nothing is cached or the cached JSON cannot be parsed.
     */
    static List loadStoredOrders(Activity activity) {
        return getStoredOrders(activity);
    }

    /**
     * Replaces the whole cache with the server response; false for a null response or a write that
     * throws.
     */
    static boolean storeServerResponse(Activity activity, ServerHadStoredOrdersResponse response) {
        return saveStoredOrders(activity, response);
    }

    /**
     * Keeps each purchase whose order id matches no cached order, then uploads the survivors from
     * index 0 with a fresh list for accepted requests. Example: purchases with orders A, B and C
     * and a cache holding B leave [A, C]; with a null cache every purchase is kept.
     */
    private static void syncNotSyncedPurchases(MainActivity activity, List appList, HashMap<String, ProductDetails> detailsMap,
                                               List<PurchaseVO> storedOrders, PurchaseResultListener listener) {
        List<Purchase> notSyncedPurchaseList = new ArrayList();
        if (storedOrders != null) {
            Iterator notSyncIterator = appList.iterator();

            while (notSyncIterator.hasNext()) {
                Purchase purchase = (Purchase) notSyncIterator.next();
                if (purchase == null) {
                    continue;
                }

                boolean hadStored = false;
                // Every cached order is scanned and one match is enough. TextUtils.equals treats
                // two null ids as equal, so a purchase without an order id matches a cached order
                // without one.
                for (PurchaseVO storedPurchase : storedOrders) {
                    if (storedPurchase != null && TextUtils.equals(storedPurchase.getOrderId(), purchase.getOrderId())) {
                        hadStored = true;
                    }
                }
                if (!hadStored) {
                    notSyncedPurchaseList.add(purchase);
                }
            }
        } else {
            notSyncedPurchaseList.addAll(appList);
        }
        // With nothing left to upload the listener gets true and no backend call is made.
        if (!notSyncedPurchaseList.isEmpty()) {
            // The new list collects the requests the backend accepts; each receiver passes it on
            // to the next step of the chain.
            resolveDetailsThenSync(activity, 0, notSyncedPurchaseList, detailsMap, new ArrayList(), listener);
        } else {
            DebugLog.verbose("devlog", "notSyncedPurchaseList is EMPTY");
            if (listener != null) {
                listener.onResult(true);
            }
        }
    }

    /**
     * Entry point for the details callbacks once a lookup has produced details for
     * purchases[index].
     */
    static void uploadPurchaseWithDetails(MainActivity activity, int index, List purchases,
                                          ProductDetails skuDetails,
                                          HashMap<String, ProductDetails> detailsMap,
                                          List syncedPurchases,
                                          PurchaseResultListener listener) {
        sendPurchaseToServer(activity, index, purchases, skuDetails, detailsMap, syncedPurchases, listener);
    }

    /**
     * Used by the result receiver to move to the next index; the same detailsMap is passed along,
     * so a non-null map skips the lookups for every purchase.
     */
    static void resolveAndSyncPurchase(MainActivity activity, int index, List purchases,
                                       HashMap<String, ProductDetails> detailsMap,
                                       List syncedPurchases, PurchaseResultListener listener) {
        resolveDetailsThenSync(activity, index, purchases, detailsMap, syncedPurchases, listener);
    }

    // Without a details map, the product is looked up as a subscription first, then as an in-app product
    private static void resolveDetailsThenSync(MainActivity activity, int index, List purchases,
                                               HashMap<String, ProductDetails> detailsMap,
                                               List syncedPurchases, PurchaseResultListener listener) {
        // Only the first product id of the purchase is looked up; SubsQueryCallback falls back to
        // an in-app query and only then uploads.
        if (detailsMap == null) {
            connectAndQueryDetails(activity, activity.getBillingClient(),
                    (String) ((Purchase) purchases.get(index)).getProducts().get(0), "subs",
                    new SubsQueryCallback(activity, purchases, index, detailsMap, syncedPurchases, listener));
        } else {
            // Null is passed because sendPurchaseToServer reads the details from the map by the
            // first product id; a missing key just leaves the price fields unset.
            sendPurchaseToServer(activity, index, purchases, null, detailsMap, syncedPurchases, listener);
        }
    }

    /**
     * Returns the display name of the product of the license whose order id equals searchOrderId,
     * else the generic success message. Example: searchOrderId X and licenses [{orderId Y},
     * {orderId X, productId onetime_999}] yield the one-time 999 string; an empty searchOrderId or
     * an empty list yields the generic message.
     */
    public static String getOrderStatusMessage(Context paramActivity, String searchOrderId, List<CheckPurchaseStatusResponse.LicenseInfo> licenseInfoList) {
        if (paramActivity != null) {
            String orderStatusMessage = paramActivity.getString(R.string.MON_PURCHASE_SUCCESS_MESSAGE);
            if (licenseInfoList != null && !licenseInfoList.isEmpty()) {
                String targetProductId = null;
                for (CheckPurchaseStatusResponse.LicenseInfo licenseInfo : licenseInfoList) {
                    // Skips null licenses and licenses with an empty order id; the first exact,
                    // case-sensitive match wins.
                    if (TextUtils.isEmpty(searchOrderId) || licenseInfo == null || TextUtils.isEmpty(licenseInfo.getOrderId()) || !searchOrderId.equals(licenseInfo.getOrderId())) {
                        continue;
                    }
                    targetProductId = licenseInfo.getProductId();
                    break;
                }

                // A matching license with a null product id also leaves the generic success
                // message.
                if (targetProductId != null) {
                    orderStatusMessage = getProductDisplayName(paramActivity, targetProductId);
                }
                return orderStatusMessage;
            } else {
                return orderStatusMessage;
            }
        } else {
            // Without a context no resource can be read, so this English text is returned as is.
            return "Order details incomplete. Please contact customer services";
        }
    }

    /**
     * Compares the id case-insensitively against groups of ids in order and returns the string of
     * the first group that matches. Example: SINGLE_ANNUAL_3499 fails the monthly group, matches
     * the annual group and returns MON_PURCHASE_PACKAGE_ANNUAL. A null productId throws
     * NullPointerException at the first comparison.
     */
    public static String getProductDisplayName(Context paramActivity, String productId) {
        if (!productId.equalsIgnoreCase("monthly_299") &&
                !productId.equalsIgnoreCase(("monthly_299_10percent_off")) &&
                !productId.equalsIgnoreCase("single_monthly_0399") &&
                !productId.equalsIgnoreCase("single_monthly_201810_399") &&
                !productId.equalsIgnoreCase("single_monthly_alldevice_202011_399")) {
            if (!productId.equalsIgnoreCase("annual_2499") && !productId.equalsIgnoreCase("annual_2499_10percent_off") && !productId.equalsIgnoreCase("single_annual_3499") && !productId.equalsIgnoreCase("single_annual_201810_3499")
                    && !productId.equalsIgnoreCase("single_annual_alldevice_202011_3499")) {
                // One-time ids for the single plan, including the unmanaged and discounted
                // variants, all share the generic one-time string.
                if (!productId.equalsIgnoreCase("one_time_1499_unmanaged")
                        && !productId.equalsIgnoreCase("one_time_2499_unmanaged")
                        && !productId.equalsIgnoreCase("one_time_3999_unmanaged_10percent_off")
                        && !productId.equalsIgnoreCase("one_time_3999_unmanaged")
                        && !productId.equalsIgnoreCase("single_one_time_4999")) {
                    if (!productId.equalsIgnoreCase("family_monthly_0799") && !productId.equalsIgnoreCase("family_monthly_201810_799")
                            && !productId.equalsIgnoreCase("family_monthly_alldevice_202011_799")) {
                        if (!productId.equalsIgnoreCase("family_annual_6999") && !productId.equalsIgnoreCase("family_annual_201810_6999")
                                && !productId.equalsIgnoreCase("family_annual_alldevice_202011_6999")) {
                            if (!productId.equalsIgnoreCase("family_one_time_9999")) {
                                // Tablet and phone one-time 999 and 499 ids share the one-time 999
                                // string.
                                if (!productId.equalsIgnoreCase("tablet_onetime_999") &&
                                        !productId.equalsIgnoreCase("onetime_999") &&
                                        !productId.equalsIgnoreCase("onetime_999_10percent_off") &&
                                        !productId.equalsIgnoreCase("onetime_499")) {
                                    // Family one-time 1998 ids get a package subtitle label rather
                                    // than a purchase package string.
                                    if (!productId.equalsIgnoreCase("tablet_onetime_family_1998") && !productId.equalsIgnoreCase("onetime_family_1998")) {
                                        if (!productId.equalsIgnoreCase("tablet_single_monthly_0199") &&
                                                !productId.equalsIgnoreCase("tablet_single_monthly_201810_199")) {
                                            if (!productId.equalsIgnoreCase("tablet_single_annual_1499") && !productId.equalsIgnoreCase("tablet_single_annual_201810_1499")) {
                                                if (!productId.equalsIgnoreCase("tablet_family_monthly_0398") &&
                                                        !productId.equalsIgnoreCase("tablet_family_monthly_201810_398")) {
                                                    if (!productId.equalsIgnoreCase("tablet_family_annual_2998") &&
                                                            !productId.equalsIgnoreCase("tablet_family_annual_201810_2998")) {
                                                        // The all-device one-time group includes the
                                                        // iphone_2 one-time ids as well as the discounted
                                                        // variants.
                                                        if (!productId.equalsIgnoreCase("single_onetime_alldevice_6995") &&
                                                                !productId.equalsIgnoreCase("single_onetime_alldevice_6995_10percent_off") &&
                                                                !productId.equalsIgnoreCase("single_onetime_alldevice_6995_30percent_off") &&
                                                                !productId.equalsIgnoreCase("iphone_2_onetime_alldevice_6995") &&
                                                                !productId.equalsIgnoreCase("single_onetime_alldevice_201810_6995") &&
                                                                !productId.equalsIgnoreCase("iphone_2_onetime_alldevice_201810_6995")) {
                                                            if (!productId.equalsIgnoreCase("family_onetime_alldevice_13995") &&
                                                                    !productId.equalsIgnoreCase("family_onetime_alldevice_13995_10percent_off") &&
                                                                    !productId.equalsIgnoreCase("family_onetime_alldevice_13995_30percent_off") &&
                                                                    !productId.equalsIgnoreCase("family_onetime_alldevice_201810_13995")) {
                                                                if (!productId.equalsIgnoreCase("iphone_2_monthly_0199")
                                                                        && !productId.equalsIgnoreCase("iphone_2_monthly_201810_199")) {
                                                                    if (!productId.equalsIgnoreCase("iphone_2_annual_auto_1999")
                                                                            && !productId.equalsIgnoreCase("iphone_2_annual_auto_201810_1999")) {
                                                                        // Any id matched by none of the groups above lands
                                                                        // here; only iphone_2_annual_1999 gets its own
                                                                        // string, every other id gets the fallback resource.
                                                                        return productId.equalsIgnoreCase("iphone_2_annual_1999") ? paramActivity.getResources().getString(R.string.MON_PURCHASE_PACKAGE_IPHONE_2_ANNUAL_1999) : paramActivity.getResources().getString(2131887034);
                                                                    } else {
                                                                        return paramActivity.getResources().getString(R.string.MON_PURCHASE_PACKAGE_IPHONE_2_ANNUAL_AUTO_1999);
                                                                    }
                                                                } else {
                                                                    return paramActivity.getResources().getString(R.string.MON_PURCHASE_PACKAGE_IPHONE_2_MONTHLY_199);
                                                                }
                                                            } else {
                                                                return paramActivity.getResources().getString(R.string.MON_PURCHASE_PACKAGE_FAMILY_ONETIME_ALLDEVICE_13995);
                                                            }
                                                        } else {
                                                            return paramActivity.getResources().getString(R.string.MON_PURCHASE_PACKAGE_ONETIME_ALLDEVICE_6995);
                                                        }
                                                    } else {
                                                        return paramActivity.getResources().getString(R.string.MON_PURCHASE_PACKAGE_TABLET_FAMILY_ANNUAL_2998);
                                                    }
                                                } else {
                                                    return paramActivity.getResources().getString(R.string.MON_PURCHASE_PACKAGE_TABLET_FAMILY_MONTHLY_398);
                                                }
                                            } else {
                                                return paramActivity.getResources().getString(R.string.MON_PURCHASE_PACKAGE_ANNUAL_1499);
                                            }
                                        } else {
                                            return paramActivity.getResources().getString(R.string.MON_PURCHASE_PACKAGE_MONTHLY_199);
                                        }
                                    } else {
                                        return paramActivity.getResources().getString(R.string.LBL_PACKAGES_SUBTITTLE_TABLET_FAMILY_1998);
                                    }
                                } else {
                                    return paramActivity.getResources().getString(R.string.MON_PURCHASE_PACKAGE_ONETIME_999);
                                }
                            } else {
                                return paramActivity.getResources().getString(R.string.LBL_PACKAGES_SUBTITTLE_FAMILY_UNLIMITED);
                            }
                        } else {
                            return paramActivity.getResources().getString(R.string.MON_PURCHASE_PACKAGE_FAMILY_ANNUAL);
                        }
                    } else {
                        return paramActivity.getResources().getString(R.string.MON_PURCHASE_PACKAGE_FAMILY_MONTHLY);
                    }
                } else {
                    return paramActivity.getResources().getString(R.string.MON_PURCHASE_PACKAGE_ONETIME);
                }
            } else {
                return paramActivity.getResources().getString(R.string.MON_PURCHASE_PACKAGE_ANNUAL);
            }
        } else {
            return paramActivity.getResources().getString(R.string.MON_PURCHASE_PACKAGE_MONTHLY);
        }
    }

    /**
     * Reads the cached orders from the private preferences file; returns null for a missing or
     * empty value, a parse failure, a response with null data, or any other exception.
     */
    private static List<PurchaseVO> getStoredOrders(Activity activity) {
        try {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            // The file name and key must stay the same in the three methods that read or write
            // this cache.
            String jsonString = sharedPreferences.getString("__ServerHadStoredOrders", "");
            if (!TextUtils.isEmpty(jsonString)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonString, ServerHadStoredOrdersResponse.class).getData();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Posts the user and phone identifiers to the stored-orders endpoint and returns; the chain
     * continues only from the receiver, which caches the answer and then runs the diff.
     */
    private static void requestStoredOrdersFromServer(MainActivity activity, List appList,
                                                      HashMap<String, ProductDetails> detailsMap,
                                                      PurchaseResultListener listener) {
        RefreshServerStoredOrdersRequest refreshRequest = new RefreshServerStoredOrdersRequest();
        refreshRequest.setBillingChannel("Google Play");
        SharedPreferences sharedPreferences = activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("userid", "");
        // An empty user id leaves the field unset rather than sending an empty string.
        if (userId.length() > 0) {
            refreshRequest.setUserID(userId);
        }
        // A missing or non-positive parent phone id leaves parentPhoneId unset and sends an empty
        // phone id instead.
        Long parentPhoneId = sharedPreferences.getLong("parentPhoneId", 0);
        if (parentPhoneId > 0) {
            refreshRequest.setParentPhoneId(parentPhoneId);
        }
        if (parentPhoneId > 0) {
            refreshRequest.setPhoneId(String.valueOf(parentPhoneId));
        } else {
            refreshRequest.setPhoneId("");
        }
        // From API 26 background service starts are restricted, so the work is enqueued on the job
        // intent service; older versions start it as a plain service with the same extras.
        if (Build.VERSION.SDK_INT >= 26) {
            Intent httpIntent = new Intent(activity, BroadCastReceiverBackendHttpPostJobIntentService.class);
            httpIntent.putExtra("REQUEST", "REQUEST_SEND_COMMON");
            httpIntent.putExtra("REQUEST_SEND_COMMON_URL", "/rest/storedorders");
            httpIntent.putExtra("REQUEST_SEND_COMMON_REQUEST_JSON", AppUtils.toJson(refreshRequest));
            // A ResultReceiver built with a main-looper Handler delivers onReceiveResult on the
            // main thread, where it touches the activity and its preferences.
            httpIntent.putExtra("RECEIVER", new GetStoredordersHttpResultReceiver(new Handler(Looper.getMainLooper()), activity, appList, detailsMap, listener));
            BroadCastReceiverBackendHttpPostJobIntentService.enqueue(activity, httpIntent, 1000);
        } else {
            ComponentName cn = new ComponentName(activity.getPackageName(), BroadCastReceiverBackendHttpPostJobIntentService.class.getName());
            Intent service = new Intent().setComponent(cn);
            service.putExtra("REQUEST", "REQUEST_SEND_COMMON");
            service.putExtra("REQUEST_SEND_COMMON_URL", "/rest/storedorders");
            service.putExtra("REQUEST_SEND_COMMON_REQUEST_JSON", AppUtils.toJson(refreshRequest));
            service.putExtra("RECEIVER", new GetStoredordersHttpResultReceiver(new Handler(Looper.getMainLooper()), activity, appList, detailsMap, listener));
            activity.startService(service);
        }
    }

    /**
     * Uses the given client when there is one; otherwise builds a new client with the activity as
     * purchases listener and queries only after setup reports 0, the OK code. The new client is
     * not stored, so each call without a client opens another connection, and a failed setup or a
     * disconnect queries nothing and leaves the callback uncalled.
     */
    public static void connectAndQueryDetails(MainActivity activity, BillingClient billingClient, String productId, String productType, ProductDetailsCallback callback) {
        if (billingClient == null) {
            BillingClient billingClient2 = BillingClient.newBuilder(activity)
                    .setListener(activity).enablePendingPurchases().build();
            billingClient2.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == 0) {
                        queryProductDetails(billingClient2, productId, productType, callback);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } else {
            queryProductDetails(billingClient, productId, productType, callback);
        }
    }

    public static void queryProductDetails(BillingClient billingClient, String productId, String productType, ProductDetailsCallback callback) {
        queryProductDetailsWithRetry(billingClient, productId, productType, callback, 0);
    }

    /**
     * Queries one product of the given type and retries immediately on any non-OK response, up to
     * five attempts in total with retryCount 0 to 4; at 5 it returns without calling the callback.
     */
    public static void queryProductDetailsWithRetry(BillingClient billingClient, String productId, String productType, ProductDetailsCallback callback, int retryCount) {
        if (retryCount >= 5) return;
        QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductType(productType)
                .setProductId(productId)
                .build());
        paramsBuilder.setProductList(productList);
        billingClient.queryProductDetailsAsync(paramsBuilder.build(), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List list) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // An OK response delivers the first details, or null for an empty list; a null
                    // list calls nothing.
                    if (list != null) {
                        if (!list.isEmpty() && callback != null) {
                            callback.onDetailsFetched((ProductDetails) list.get(0));
                        } else if (list.isEmpty() && callback != null) {
                            callback.onDetailsFetched(null);
                        }
                    }
                } else {
                    queryProductDetailsWithRetry(billingClient, productId, productType, callback, retryCount + 1);
                }
            }
        });
    }

    /**
     * Receives the details of the single queried product, or null when the query succeeded but
     * found nothing.
     */
    public interface ProductDetailsCallback {
        void onDetailsFetched(ProductDetails productDetails);
    }

    /**
     * Loads the cached response or starts an empty one, appends one PurchaseVO per request with
     * the channel fixed to Google Play, and writes the result back. Order ids already cached are
     * not checked, so they are appended again.
     */
    private static boolean mergePurchasesIntoStoredOrders(Activity activity, List<PurchaseRequest> updateList) {
        try {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            String jsonString = sharedPreferences.getString("__ServerHadStoredOrders", "");
            ServerHadStoredOrdersResponse response = null;
            if (!TextUtils.equals("", jsonString)) {
                Gson gson = new Gson();
                response = gson.fromJson(jsonString, ServerHadStoredOrdersResponse.class);
            }
            if (response == null) {
                response = new ServerHadStoredOrdersResponse();
            }
            if (response.getData() == null) {
                response.setData(new ArrayList());
            }
            // A null updateList or an entry with null data throws and is caught, so the method
            // returns false and nothing is written.
            for (PurchaseRequest updateVO : updateList) {
                PurchaseVO newVO = new PurchaseVO();
                newVO.setOrderId(updateVO.getData().getOrderId());
                newVO.setBillingChannel("Google Play");
                newVO.setProductId(updateVO.getData().getProductId());
                newVO.setPurchaseTime(updateVO.getData().getPurchaseTime());
                newVO.setRealPrice(updateVO.getData().getRealPrice());
                newVO.setRealPriceCurrency(updateVO.getData().getRealPriceCurrency());
                response.getData().add(newVO);
            }
            saveStoredOrders(activity, response);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Builds the backend request for one purchase from stored user data, the purchase and optional
     * product details; returns null when the purchase has no order id, before the remaining fields
     * are filled.
     */
    private static PurchaseRequest buildPurchaseRequest(Activity activity, Purchase purchase,
                                                        ProductDetails skuDetails) {
        PurchaseRequest purchaseVO = new PurchaseRequest();
        SharedPreferences sharedPreferences = activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        Long parentPhoneId = sharedPreferences.getLong("parentPhoneId", 0);
        if (parentPhoneId > 0) {
            purchaseVO.setParentPhoneId(parentPhoneId.toString());
        }
        purchaseVO.setPhoneId("");
        purchaseVO.setData(new PurchaseRequestDetails());
        String userName = sharedPreferences.getString("userName", "");
        purchaseVO.getData().setUserName(userName);
        String channelName = activity.getResources().getString(R.string.TMON_CHANNEL);
        purchaseVO.getData().setChannelName(channelName);
        purchaseVO.getData().setDeveloperPayload("");
        purchaseVO.getData().setDeviceModel(Build.MODEL);
        if (purchase.getOrderId() != null && purchase.getOrderId().length() > 0) {
            purchaseVO.getData().setOrderId(purchase.getOrderId());
        } else {
            return null;
        }
        purchaseVO.getData().setPackageName(purchase.getPackageName());
        // Only the first product of the purchase is reported.
        purchaseVO.getData().setProductId(purchase.getProducts().get(0));
        String originalJson = purchase.getOriginalJson();
        // purchaseState is read from the raw purchase JSON; optInt gives 0 when the field is
        // absent, and 0 also stays when the JSON fails to parse.
        int purchaseState = 0;
        try {
            JSONObject jsonObject = new JSONObject(originalJson);
            purchaseState = jsonObject.optInt("purchaseState");
        } catch (Exception ignored) {

        }
        purchaseVO.getData().setPurchaseState("" + purchaseState);
        purchaseVO.getData().setPurchaseTime("" + purchase.getPurchaseTime());
        purchaseVO.getData().setUtm_campaign("");
        purchaseVO.getData().setUtm_medium("");
        purchaseVO.getData().setUtm_source("");
        purchaseVO.getData().setToken(purchase.getPurchaseToken());
        if (skuDetails != null) {
            // Price comes from the first pricing phase of the first subscription offer, converted
            // from micros: 2990000 micros becomes "2.99". The currency comes from that same phase.
            purchaseVO.getData().setRealPrice(
                    String.valueOf(skuDetails.getSubscriptionOfferDetails().get(0)
                            .getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000.0));
            purchaseVO.getData().setRealPriceCurrency(
                    skuDetails.getSubscriptionOfferDetails().get(0)
                            .getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode());
        }
        return purchaseVO;
    }

    /**
     * Serializes the whole response with Gson and replaces the cached value. apply() updates the
     * in-memory preferences at once and writes to disk later, so a read right after this sees the
     * new data.
     */
    private static boolean saveStoredOrders(Activity activity, ServerHadStoredOrdersResponse response) {
        if (response == null) {
            return false;
        } else {
            try {
                SharedPreferences sharedPreferences = activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
                Gson gson = new Gson();
                String jsonString = gson.toJson(response);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("__ServerHadStoredOrders", jsonString);
                editor.apply();
                return true;
            } catch (Exception ignored) {
            }
            return false;
        }
    }

    /**
     * Builds the request for purchases[index] and posts it to the purchase endpoint; the receiver
     * made here carries the whole chain state and decides what comes next.
     */
    private static void sendPurchaseToServer(MainActivity activity, int index, List purchases,
                                              ProductDetails skuDetails, HashMap<String, ProductDetails> detailsMap,
                                              List syncedPurchases, PurchaseResultListener listener) {
        // With a details map the entry for the first product id is used and the skuDetails
        // argument is ignored.
        PurchaseRequest purchase = buildPurchaseRequest(activity, (Purchase) purchases.get(index),
                detailsMap != null ? detailsMap.get(((Purchase) purchases.get(index)).getProducts().get(0)) : skuDetails);
        DebugLog.verbose("devlog", "updatePurchaseToServer>>>" + AppUtils.toJson(purchase));
        if (Build.VERSION.SDK_INT >= 26) {
            Intent httpIntent = new Intent(activity, BroadCastReceiverBackendHttpPostJobIntentService.class);
            httpIntent.putExtra("REQUEST", "REQUEST_SEND_COMMON");
            httpIntent.putExtra("REQUEST_SEND_COMMON_URL", "/addpurchasemonitorNew");
            httpIntent.putExtra("REQUEST_SEND_COMMON_REQUEST_JSON", AppUtils.toJson(purchase));
            httpIntent.putExtra("RECEIVER", new SyncPlayStoredordersHttpResultReceiver(new Handler(Looper.getMainLooper()), activity, purchase, index, purchases, detailsMap, syncedPurchases, listener));
            BroadCastReceiverBackendHttpPostJobIntentService.enqueue(activity, httpIntent, 1000);
        } else {
            ComponentName cn = new ComponentName(activity.getPackageName(), BroadCastReceiverBackendHttpPostJobIntentService.class.getName());
            Intent service = new Intent().setComponent(cn);
            service.putExtra("REQUEST", "REQUEST_SEND_COMMON");
            service.putExtra("REQUEST_SEND_COMMON_URL", "/addpurchasemonitorNew");
            service.putExtra("REQUEST_SEND_COMMON_REQUEST_JSON", AppUtils.toJson(purchase));
            service.putExtra("RECEIVER", new SyncPlayStoredordersHttpResultReceiver(new Handler(Looper.getMainLooper()), activity, purchase, index, purchases, detailsMap, syncedPurchases, listener));
            activity.startService(service);
        }
    }

    /**
     * Handles the backend answer for one purchase and drives the loop: it records an accepted
     * request, then either finishes or calls resolveAndSyncPurchase with index + 1. Example: with
     * three purchases, indexes 0 and 1 continue the chain and index 2 finishes it.
     */
    private static class SyncPlayStoredordersHttpResultReceiver extends ResultReceiver {
        MainActivity activity;
        PurchaseRequest purchase;
        int index;
        List purchases;
        HashMap<String, ProductDetails> detailsMap;
        List syncedPurchases;
        PurchaseResultListener listener;

        public SyncPlayStoredordersHttpResultReceiver(Handler handler, MainActivity activity, PurchaseRequest purchase, int in, List purchases,
                                                      HashMap<String, ProductDetails> detailsMap, List syncedPurchases,
                                                      PurchaseResultListener listener) {
            super(handler);
            this.activity = activity;
            this.purchase = purchase;
            this.index = in;
            this.purchases = purchases;
            this.detailsMap = detailsMap;
            this.syncedPurchases = syncedPurchases;
            this.listener = listener;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                // Result code 1000 is ignored here; only 1001 continues the chain.
                case 1000:
                    break;
                case 1001:
                    // With a null activity the result is dropped and neither the next purchase nor
                    // the listener is reached.
                    if (activity != null) {
                        String responseJson = resultData.getString("RESPONSE_RESULT");
                        DebugLog.verbose("devlog", "SyncPlayStoredordersHttpResultReceiver>>>" + responseJson);
                        // A non-JSON or rejected response does not stop the chain; that purchase
                        // is just left out of syncedPurchases and the loop still moves on.
                        if (ServerApi.isJsonResponse(responseJson)) {
                            UpdatePurchaseSyncTask.PurchaseResponse resp = (UpdatePurchaseSyncTask.PurchaseResponse) AppUtils.fromJson(responseJson, UpdatePurchaseSyncTask.PurchaseResponse.class);
                            // The response code is compared as a string, case-insensitively, and
                            // only "0" marks the request as accepted.
                            if (resp.getResponseCode() != null && resp.getResponseCode().equalsIgnoreCase("0")) {
                                if (resp.getBilling() != null) {
                                    RegisterResponse registerResponse = ParentAppHelper.loadRegisterResponse(activity);
                                    if (registerResponse != null) {
                                        // Copies the returned billing onto the kid phone whose ID
                                        // string equals the request's phone id, saves the register
                                        // response and stops at the first match.
                                        for (kidsPhoneId phone : registerResponse.getKidsPhoneId()) {
                                            if (phone.getID().toString().equals(purchase.getPhoneId())) {
                                                phone.setBilling(resp.getBilling());
                                                ParentAppHelper.saveRegisterResponse(activity, registerResponse);
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Only accepted requests are collected; they become cache entries
                                // after the last purchase.
                                syncedPurchases.add(purchase);

                                // The local broadcast goes out after each accepted purchase, not
                                // once at the end of the chain.
                                Intent intent = new Intent();
                                intent.setAction("PURCHASES_UPDATED_INTENT_ACTION");
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                                //GooglePlay Sync Succeed Analytic
                                MyApplication.getTracker()
                                        .send(new HitBuilders.EventBuilder().setCategory("Server Sync Error New").setAction("Processed")
                                                .setLabel("UnSynced PlayStore Order New").setValue(1L).build());
                            }
                        }
                        // The last index ends the loop: accepted requests are appended to the
                        // cache and a purchase status sync is started, and the listener gets true
                        // even when none was accepted.
                        if (index == (purchases.size() - 1)) {
                            if (!syncedPurchases.isEmpty()) {
                                PurchaseUtil.addPurchasesToStoredOrders(activity, syncedPurchases);
                                ParentAppHelper.syncPurchaseStatus(activity, true, true, false);
                            }
                            if (listener != null) {
                                listener.onResult(true);
                            }
                        } else {
                            // Continues with the next purchase, repeating the details lookup when
                            // detailsMap is null.
                            PurchaseUtil.resolveAndSyncPurchase(activity, index + 1, purchases, detailsMap, syncedPurchases, listener);
                        }
                    }
                    break;
                // Any other code ends the chain: the listener gets false, later purchases are not
                // sent, and requests accepted so far are not written to the cache.
                default:
                    if (listener != null) {
                        listener.onResult(false);
                    }
                    break;
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }

    /**
     * Receives the stored-orders refresh; a refresh accepted by ServerApi replaces the cache and
     * starts the diff. Other result codes, non-JSON bodies or a refresh ServerApi does not accept
     * end here without calling the listener.
     */
    private static class GetStoredordersHttpResultReceiver extends ResultReceiver {
        MainActivity activity;
        List purchases;
        HashMap<String, ProductDetails> detailsMap;
        PurchaseResultListener listener;

        public GetStoredordersHttpResultReceiver(Handler handler, MainActivity activity, List purchases,
                                                  HashMap<String, ProductDetails> detailsMap, PurchaseResultListener listener) {
            super(handler);
            this.activity = activity;
            this.purchases = purchases;
            this.detailsMap = detailsMap;
            this.listener = listener;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                case 1001:
                    if (activity != null) {
                        String responseJson = resultData.getString("RESPONSE_RESULT");
                        if (ServerApi.isJsonResponse(responseJson)) {
                            ServerHadStoredOrdersResponse resp = (ServerHadStoredOrdersResponse) AppUtils.fromJson(responseJson, ServerHadStoredOrdersResponse.class);
                            if (ServerApi.isRefreshSuccess(resp)) {
                                PurchaseUtil.storeServerResponse(activity, resp);
                                // Reads the cache back instead of using resp; apply() has already
                                // updated the in-memory preferences, so the new orders are seen.
                                PurchaseUtil.syncNotSyncedPurchases(activity, purchases, detailsMap, PurchaseUtil.loadStoredOrders(activity), listener);
                            }
                        }
                    }
                    break;
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }
}

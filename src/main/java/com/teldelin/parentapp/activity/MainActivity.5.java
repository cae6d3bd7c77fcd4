package com.teldelin.parentapp.activity;

import webfilter.WebFilterUrlsFragment;
import webfilter.CategoryDialogFragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import billing.BillingManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.reflect.TypeToken;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.PingServerAsyncTask;
import com.teldelin.parentapp.asynctask.RefreshCallBlockHelper;
import com.teldelin.parentapp.asynctask.RegisterAccountTask;
import com.teldelin.parentapp.billing.CheckPurchasedItemsUtil;
import com.teldelin.parentapp.fragment.AppDailyLimitsDialogFragment;
import com.teldelin.parentapp.fragment.DemoIntroFragment;
import com.teldelin.parentapp.fragment.LoginFragment;
import com.teldelin.parentapp.fragment.NotLicencedFragment;
import com.teldelin.parentapp.fragment.NotLicencedSchoolsFragment;
import com.teldelin.parentapp.fragment.PINCreateDialogFragment;
import com.teldelin.parentapp.fragment.admin.LicenseStatusFragment;
import com.teldelin.parentapp.fragment.admin.TransferLicenseStep1Fragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupAddAppsFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupEditFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupSelectDialogFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3ParentFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3UpdateFragment;
import com.teldelin.parentapp.fragment.dialogs.ShareAppInfoDialogFragment;
import com.teldelin.parentapp.fragment.reports.DialogFragments.EnableDetailedReportDialogFrag;
import com.teldelin.parentapp.fragment.reports.DialogFragments.ReportFirstUseDataLoadDialogFragment;
import com.teldelin.parentapp.fragment.reports.ReportDayOverviewFragment;
import com.teldelin.parentapp.fragment.splashAndViewPager.SliderFragment;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.vo.CriticalAppPermissionsData;
import com.teldelin.parentapp.vo.GcmCommandParentResponseWithDynamic;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.KidLocationRequest;
import com.teldelin.parentapp.vo.LocationType;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.adapters.KidsPhoneSpinnerAdapter;

public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener, 
        LoginFragment.OnLoginSuccessListener,
        RegisterAccountTask.OnRegisteredSuccessListener,
        DeviceSettingManager.PhoneLabelListener,
        DemoIntroFragment.OnDemoSuccessListener, 
        AppDailyLimitsDialogFragment.AppDailyLimitChangeListener,
        PINCreateDialogFragment.AppEntryPINSavedListener, 
        WebFilterUrlsFragment.WebFilterListener,
        CategoryDialogFragment.WebFilterConfigChangedListener,
        ReportDayOverviewFragment.OnReportDetailsRequestedListener,
        ReportDayOverviewFragment.OnDateChangeRequestedListener,
        ReportDayOverviewFragment.OnGetDataFromServerListener,
        EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener,
        ReportDayOverviewFragment.OnGetUpdateReport,
        ReportFirstUseDataLoadDialogFragment.OnCancelRefreshReportAsyncTaskListener,
        AppControl3GroupEditFragment.AppGroupEditChangeListener,
        AppControl3GroupAddAppsFragment.AppGroupAppsChangedListener,
        AppControl3GroupSelectDialogFragment.AppGroupChangeListener3,
        AppControl3UpdateFragment.AppControlDataVersionUpdateDecisionListener,
        AppControl3ParentFragment.ShowAppControlHelpOverlayListener,
        NotLicencedFragment.ShowPurchaseScreenListener,
        NotLicencedSchoolsFragment.ShowPurchaseScreenListener,
        SliderFragment.OnGetStartedListener, 
        ShareAppInfoDialogFragment.ShareAppInfoListener,
        PurchasesUpdatedListener, BillingManager.DialogResultListener,
        LicenseStatusFragment.OnButtonClicked,
        TransferLicenseStep1Fragment.OnTransferLicenseStep1NextClick {
    
    private KidsPhoneSpinnerAdapter mSpinnerAdapter;
    private List<kidsPhoneId> mSpinnerData;
    private ParentAppHelper parentAppHelper;
    private AppPreferences mPreferenceManager;
    private CountDownTimer mPostTagToServerTimer;
    private int mPostTagToServerTimerStatus = 0;
    private BillingClient mBillingClient;
    
    // This map is static, so entries outlive any one activity instance. Entries are keyed by
    // product id and are overwritten by later queries, never removed here.
    private static HashMap<String, ProductDetails> hmSkuDetails = new HashMap<String, ProductDetails>();

    private void pingServer() {
        SharedPreferences prefs = getSharedPreferences("parrentapp", MODE_PRIVATE);
        long milliseconds = prefs.getLong("_ping_time", 0);
        long now = new Date().getTime();
        //ping every pingPeriod hours
        int pingPeriod = getResources().getInteger(R.integer.ping_time_lapse_in_hours);
        // pingPeriod comes from R.integer.ping_time_lapse_in_hours and is converted to
        // milliseconds, so 6 hours gives 6 * 3600000 = 21,600,000 ms. With no stored time, the
        // default of 0 makes the difference the whole epoch time, so the first call pings.
        if (now - milliseconds > pingPeriod*3600000) {
            //at least pingPeriod hours have passed - invoke
            new PingServerAsyncTask(this).execute();
            // The timestamp is written as soon as the task is started, not when it finishes. The
            // next window counts from this attempt, whatever the ping's outcome.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("_ping_time",now);
            editor.apply();
        }
    }

    private void populateSKUPrices(final List<ProductDetails> skuDetailsList) {

        // A null or empty list leaves the map unchanged. A repeated product id keeps the last
        // ProductDetails seen.
        if (skuDetailsList != null && skuDetailsList.size() > 0) {
            for(ProductDetails p : skuDetailsList) {

                hmSkuDetails.put(p.getProductId(), p);
            }
        }
    }
    
    // This static accessor lets other classes in the package read the private timer field as it
    // currently stands.
    static CountDownTimer getPostTagToServerTimer(MainActivity t) {
        return t.mPostTagToServerTimer;
    }
    private void queryAvailableINAPPSKUs(final QueryProductDetailsParams params) {

        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String s : CheckPurchasedItemsUtil.getProductIds()) {
            // Every id from getProductIds is queried as INAPP here. queryAvailableSKUs sends the
            // same ids as SUBS.
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(s).setProductType(BillingClient.ProductType.INAPP).build());
        }
        final QueryProductDetailsParams params2 = QueryProductDetailsParams.newBuilder().setProductList(products).build();

        // This branch only builds and connects the client. No product query is sent here; it is
        // handed to invokeQueryAvailableINAPPSKUs once setup reports OK. Other setup results and
        // disconnects do nothing, so no query follows them.
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(this).setListener(this)
                    .enablePendingPurchases().build();

            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        invokeQueryAvailableINAPPSKUs(MainActivity.this, params2);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
            
        } else {

            mBillingClient.queryProductDetailsAsync(params2, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, @NonNull List<ProductDetails> list) {

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        invokePopulateSKUPrices(MainActivity.this, list);
                    } else {

                        // Any non-OK result is retried after 5000 ms with no retry limit. A
                        // lasting error therefore repeats every five seconds.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                invokeQueryAvailableINAPPSKUs(MainActivity.this, params2);
                            }
                        }, 5000);
                    }
                }
            });
        }
    }

    private void queryAvailableSKUs() {
        // do not query if in demo mode
        if (DemoUtils.isDemoMode(this)) return;

        
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();

            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        invokeQueryAvailableSKUs(MainActivity.this);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
            
        } else {

            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            for (String s : CheckPurchasedItemsUtil.getProductIds()) {
                // The same ids are queried as SUBS here. The INAPP query only follows after this
                // one succeeds.
                products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(s).setProductType(BillingClient.ProductType.SUBS).build());
            }
            final QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();

            mBillingClient.queryProductDetailsAsync(params,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, @NonNull List<ProductDetails> list) {
                            // SUBS details go into the same static map as INAPP details. If an id
                            // exists under both types, whichever response arrives last wins.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (list != null) {
                                    invokePopulateSKUPrices(MainActivity.this, list);
                                } else {
                                    Log.d("MainActivity", "skuDetailsList == null");
                                }
                                
                                // A SUBS query is followed by the INAPP query. If the accessor
                                // returns no client, a new one is built and connected first, and
                                // the INAPP query waits for its setup to report OK.
                                if (getBillingClient2(MainActivity.this) == null) {
                                    setBillingClient(MainActivity.this, BillingClient.newBuilder(MainActivity.this).setListener(MainActivity.this).enablePendingPurchases().build());
                                    getBillingClient2(MainActivity.this).startConnection(new BillingClientStateListener() {
                                        @Override
                                        public void onBillingSetupFinished(BillingResult billingResult) {
                                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                invokeQueryAvailableINAPPSKUs(MainActivity.this, params);
                                            }
                                        }

                                        @Override
                                        public void onBillingServiceDisconnected() {

                                        }
                                    });
                                } else {
                                    invokeQueryAvailableINAPPSKUs(MainActivity.this, params);
                                }


                            } else {

                                // A failed SUBS query restarts the whole sequence after 5000 ms,
                                // including the INAPP follow-up, with no retry limit.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        invokeQueryAvailableSKUs(MainActivity.this);
                                    }
                                }, 5000);
                            }
                        }
                    });
        }
        
    }

    private void querySKUInAppPurchases() {
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();

            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        invokeQuerySKUInAppPurchases(MainActivity.this);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        } else {

            mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    new PurchasesResponseListener() {

                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                            // Each successful INAPP query replaces the stored purchase list with a
                            // fresh one, so purchases from an earlier query are dropped. An empty
                            // list leaves it empty.
                            if (list != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                setPurchasesInAppResult(new ArrayList<>());

                                if (!list.isEmpty()) {

                                    getPurchasesInAppResult().addAll(list);

                                }

                                // Subscription purchases are queried only after INAPP purchases
                                // succeed. A failing INAPP query keeps SUBS from being queried at
                                // all.
                                querySKUSubPurchases();
                            } else {

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        invokeQuerySKUInAppPurchases(MainActivity.this);
                                    }
                                }, 5000);
                            }

                        }
                    });
        }
    }
    // This static accessor exposes the timer status field, which starts at 0.
    static int getPostTagToServerTimerStatus(MainActivity t) {
        return t.mPostTagToServerTimerStatus;
    }
    
    private void refreshPhoneLabels() {
        parentAppHelper = ParentAppHelper.getInstance();
        parentAppHelper.setActivity(this);
        // The previous phone count is captured before the adapter is replaced, so
        // setUpSelectionSpinner can compare the old count with the new one. It is 0 when no
        // adapter exists yet.
        int prevPhonelabels = mSpinnerAdapter != null ? mSpinnerAdapter.getCount() : 0;
        mSpinnerData = getSpinnerData();
        mSpinnerAdapter = new KidsPhoneSpinnerAdapter(
                this,
                R.layout.listview_toolbar_row_item,
                R.id.rowTextView,
                mSpinnerData);
        setUpSelectionSpinner(prevPhonelabels);
    }

    // The current fragment is removed explicitly before the replace. The tag also names the back
    // stack entry, so popping by that tag returns past this fragment.
    private void replaceFragmentWithBackStack(Fragment fragment, String tag) {
        try {
            Fragment prevFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceHolder);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (prevFragment != null) ft.remove(prevFragment);
            ft.replace(R.id.fragmentPlaceHolder, fragment, tag);
            ft.addToBackStack(tag);
            // commitAllowingStateLoss lets this run after state has been saved, but such a
            // transaction is lost if the activity is later restored from that state.
            ft.commitAllowingStateLoss();
            // currentFragment is updated right after commit is scheduled, before the transaction
            // has run. If anything above throws, it keeps its old value.
            ParentAppHelper.currentFragment = fragment;
        } catch (Exception e) {}
    }

    private void replaceFragmentWithoutBackStack(Fragment fragment, String tag) {
        try {
            Fragment prevFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceHolder);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (prevFragment != null) ft.remove(prevFragment);
            ft.replace(R.id.fragmentPlaceHolder, fragment, tag);
            // This matches replaceFragmentWithBackStack except that nothing is added to the back
            // stack, so Back does not return to the replaced fragment.
            ft.commitAllowingStateLoss();
            ParentAppHelper.currentFragment = fragment;
        } catch (Exception e) {}
    }

    private void requestGetPermissionFromServer() {
        final Long phoneId = ParentAppHelper.getSelectedPhoneId(this);
        // The selected phone id is checked before posting. A missing or non-positive id sends
        // nothing.
        if (phoneId == null || phoneId <= 0) return;
        
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                final KidLocationRequest request = new KidLocationRequest();
                request.setCommandCode(500);
                Long parentPhoneId = getPreferenceManager(MainActivity.this).getLongWithDefault("parentPhoneId", 0L);

                //add the location type to the request
                LocationType locationType = new LocationType();
                // A parentPhoneId of 0 is the default for "not stored". In that case the field is
                // left unset on the request instead of being sent as 0.
                if (parentPhoneId > 0) request.setParentPhoneId(parentPhoneId);
                request.setCommandId(Long.valueOf(0));
                locationType.setType(8);
                request.setData(locationType);

                int deviceType = ParentAppHelper.getDeviceType(MainActivity.this, phoneId);

                // The device type is looked up inside the posted runnable. The request is dropped
                // here, after it has been built, when the type is not 1.
                if (phoneId == null || phoneId <= 0 || deviceType != 1) return;
                request.setPhoneId(phoneId);

                // Send Request and receive response
                HttpPostHelper<CriticalAppPermissionsData> httpPostHelper = HttpPostHelper.Builder.start(CriticalAppPermissionsData.class)
                        .url("/rest/parent/getInformation")
                        .activity(MainActivity.this)
                        .jobId(1000)
                        .phoneId(phoneId)
                        .classzz(CriticalAppPermissionsData.class)
                        .typeOfT((new TypeToken<GcmCommandParentResponseWithDynamic<CriticalAppPermissionsData>>() {
                        }).getType())
                        .requestCommandCode(500)
                        .receiveCommandCode(255)
                        .lastGCMResponseStoreKey("_CRITICAL_APP_PERMISSION_COMMAND_MSG")
                        .jsonRequest(AppUtils.toJson(request))
                        .isShowPopupWhenTimeout(false)
                        .isShowErrorPopup(false)
                        .newData(ParentAppHelper.createDefaultPermissions("0"))
                        .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                            @Override
                            public void onStatusChange(int status, Bundle bundle) {
                                
                            }

                            @Override
                            public void onTimeoutOrKidNotValid() {
                                
                            }
                        })
                        .build();
                httpPostHelper.execute();
            }
        });

    }
    // The runtime request applies only on API 33 and up. Below that, nothing is requested. Code
    // 100 identifies the result in onRequestPermissionsResult.
    public static void requestNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
            }
        }
    }
    // There are two independent paths. A background thread handles the call screening and
    // redirecting sync, and a main-thread post sends the permissions request. The post does not
    // wait for the thread.
    private void requestPermissionFromServer() {
        final Long phoneId = ParentAppHelper.getSelectedPhoneId(this);
        if (phoneId == null || phoneId <= 0) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean needsCallScreeningPermissionUpdate = false;
                    boolean needsCallRedirectingPermissionUpdate = false;
                    // isSupported279 may return null; null is treated the same as false.
                    Boolean supports279 = ParentAppHelper.isSupported279(MainActivity.this, phoneId);
                    if (supports279 != null && supports279) {
                        boolean hasApproved = getPreferenceManager(MainActivity.this)
                                .getBoolean(String.valueOf(phoneId) + "_SYNCED_CALLSCREENING_PERMISSION");
                        if (!hasApproved) {
                            needsCallScreeningPermissionUpdate = true;
                        }
                    }
                    // Call screening takes precedence. The redirecting permission is checked only
                    // when screening needs no update, so at most one of the two flags is set.
                    if (!needsCallScreeningPermissionUpdate) {
                        Boolean supports298 = ParentAppHelper.isSupported298(MainActivity.this, phoneId);
                        if (supports298 != null && supports298) {
                            boolean hasApproved = getPreferenceManager(MainActivity.this)
                                    .getBoolean(String.valueOf(phoneId) + "_SYNCED_CALLREDIRECTING_PERMISSION");
                            if (!hasApproved) {
                                needsCallRedirectingPermissionUpdate = true;
                            }
                        }
                    }
                    if (needsCallScreeningPermissionUpdate || needsCallRedirectingPermissionUpdate) {
                        new RefreshCallBlockHelper ().execute(MainActivity.this, phoneId, new RefreshCallBlockHelper.OnCompletedListener() {
                            @Override
                            public void onCompleted() {
                                // show the dialog only once per phone
                                if (ParentAppHelper.isLegacyOsVersion(MainActivity.this)) {
                                    AppPreferences prefs = new AppPreferences(MainActivity.this);
                                    // The "shown" key is suffixed with the phone id, so each phone
                                    // gets the prompt once.
                                    boolean dialogShown = prefs.getBooleanWithDefault("UPGRADED_APP_REPORTS_NOT_ENABLED_DIALOG_SHOWN_KEY" + String.valueOf(phoneId), false);
                                    // The per-phone flag is set only when showCallBlockPrompt
                                    // returns true. A false result leaves the prompt eligible to
                                    // show again on a later run.
                                    if (!dialogShown) {
                                        boolean dialogResult = ParentAppHelper.showCallBlockPrompt(ParentAppHelper.currentFragment, false, phoneId, true, false, false);
                                        if (dialogResult) prefs.putBoolean("UPGRADED_APP_REPORTS_NOT_ENABLED_DIALOG_SHOWN_KEY" + String.valueOf(phoneId), true);
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {}
            }
        }).start();

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AppPreferences prefs = new AppPreferences(MainActivity.this);
                // Any non-empty stored message under this phone's key skips the request. Only a
                // null or empty value lets it be sent.
                String msg = prefs.getString(String.valueOf(phoneId) + "_CRITICAL_APP_PERMISSION_COMMAND_MSG");
                if (!TextUtils.isEmpty(msg)) return;
                
                final KidLocationRequest request = new KidLocationRequest();
                request.setCommandCode(500);
                Long parentPhoneId = prefs.getLongWithDefault("parentPhoneId", 0L);

                //add the location type to the request
                LocationType locationType = new LocationType();
                if (parentPhoneId > 0) request.setParentPhoneId(parentPhoneId);
                request.setCommandId(Long.valueOf(0));
                locationType.setType(8);
                request.setData(locationType);

                int deviceType = ParentAppHelper.getDeviceType(MainActivity.this, phoneId);

                // This path serves deviceType 0 only; requestGetPermissionFromServer sends the
                // same command for deviceType 1. Both use the same command codes, URL and store
                // key.
                if (phoneId == null || phoneId <= 0 || deviceType != 0) return;
                request.setPhoneId(phoneId);

                /* POST the command to the server */
                HttpPostHelper<CriticalAppPermissionsData> httpPostHelper = HttpPostHelper.Builder.start(CriticalAppPermissionsData.class)
                        .url("/rest/parent/getInformation")
                        .activity(MainActivity.this)
                        .jobId(1000)
                        .phoneId(phoneId)
                        .classzz(CriticalAppPermissionsData.class)
                        .typeOfT((new TypeToken<GcmCommandParentResponseWithDynamic<CriticalAppPermissionsData>>() {
                        }).getType())
                        .requestCommandCode(500)
                        .receiveCommandCode(255)
                        .lastGCMResponseStoreKey("_CRITICAL_APP_PERMISSION_COMMAND_MSG")
                        .jsonRequest(AppUtils.toJson(request))
                        .isShowPopupWhenTimeout(false)
                        .isShowErrorPopup(false)
                        .newData(ParentAppHelper.createDefaultPermissions("0"))
                        .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                            @Override
                            public void onStatusChange(int status, Bundle bundle) {

                            }

                            @Override
                            public void onTimeoutOrKidNotValid() {

                            }
                        })
                        .build();
                httpPostHelper.execute();
            }
        });
    }
    
    // This static accessor returns the activity's preference manager field as it stands. Both
    // runnables above read preferences through it.
    static AppPreferences getPreferenceManager(MainActivity t) {
        return t.mPreferenceManager;
    }

    // This writes to the same "parrentapp" file that pingServer reads. apply() writes
    // asynchronously, so the value is visible in memory at once but may reach disk later.
    private static void saveDoNotShowAgainPreference(Context context, boolean newValue, String key) {
        SharedPreferences prefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, newValue);

        editor.apply();
    }

}

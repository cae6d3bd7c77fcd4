package com.teldelin.parentapp.activity;

import webfilter.CategoryDialogFragment;
import webfilter.CategoryListFragment;
import webfilter.WebFilterFragment;
import webfilter.WebFilterOverridesFragment;
import webfilter.WebFilterStore;
import webfilter.WebFilterUrlsFragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import b0.BillingManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RegisterAccountTask;
import com.teldelin.parentapp.fragment.AppDailyLimitsDialogFragment;
import com.teldelin.parentapp.fragment.DemoIntroFragment;
import com.teldelin.parentapp.fragment.LoginFragment;
import com.teldelin.parentapp.fragment.NotLicencedFragment;
import com.teldelin.parentapp.fragment.NotLicencedSchoolsFragment;
import com.teldelin.parentapp.fragment.PINCreateDialogFragment;
import com.teldelin.parentapp.fragment.admin.LicenseStatusFragment;
import com.teldelin.parentapp.fragment.admin.PurchaseFragment;
import com.teldelin.parentapp.fragment.admin.TransferLicenseStep1Fragment;
import com.teldelin.parentapp.fragment.admin.TransferLicenseStep2Fragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupAddAppsFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupEditFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupSelectDialogFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3ParentFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3UpdateFragment;
import com.teldelin.parentapp.fragment.dialogs.ShareAppInfoDialogFragment;
import com.teldelin.parentapp.fragment.reports.DialogFragments.EnableDetailedReportDialogFrag;
import com.teldelin.parentapp.fragment.reports.DialogFragments.ReportFirstUseDataLoadDialogFragment;
import com.teldelin.parentapp.fragment.reports.ReportAppUsageFragment;
import com.teldelin.parentapp.fragment.reports.ReportCallDetailsFragment;
import com.teldelin.parentapp.fragment.reports.ReportDayOverviewFragment;
import com.teldelin.parentapp.fragment.reports.ReportPhoneUsageFragment;
import com.teldelin.parentapp.fragment.reports.ReportSMSDetailsFragment;
import com.teldelin.parentapp.fragment.reports.ReportWebUsageFragment;
import com.teldelin.parentapp.fragment.splashAndViewPager.SliderFragment;
import com.teldelin.parentapp.service.BroadCastReceiverBackendHttpPostJobIntentService;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.util.JsonUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AppFirstLaunchedRequest;
import com.teldelin.parentapp.vo.AppFirstLaunchedRequestData;
import com.teldelin.parentapp.vo.RefreshWebFilterResponse;
import com.teldelin.parentapp.vo.TempKidsPhone;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Hosts the app's screens in R.id.app_main_content and receives the callbacks of the fragments,
 * dialogs and billing client it shows.
 */
public class MainActivity extends AppCompatActivity
        implements
        NavigationView.OnNavigationItemSelectedListener
        ,
        LoginFragment.OnLoginSuccessListener
        ,
        RegisterAccountTask.OnRegisteredSuccessListener
        ,
        DeviceSettingManager.PhoneLabelListener
        ,
        DemoIntroFragment.OnDemoSuccessListener
        ,
        AppDailyLimitsDialogFragment.AppDailyLimitChangeListener
        ,
        PINCreateDialogFragment.AppEntryPINSavedListener
        ,
        CategoryDialogFragment.WebFilterConfigChangedListener
        ,
        WebFilterUrlsFragment.OnWebFilterUrlsChangedListener,
        ReportDayOverviewFragment.OnReportDetailsRequestedListener
        ,
        ReportDayOverviewFragment.OnDateChangeRequestedListener
        ,
        ReportDayOverviewFragment.OnGetDataFromServerListener
        ,
        EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener,
        ReportDayOverviewFragment.OnGetUpdateReport
        ,
        ReportFirstUseDataLoadDialogFragment.OnCancelRefreshReportAsyncTaskListener
        ,
        AppControl3GroupEditFragment.AppGroupEditChangeListener
        , AppControl3GroupAddAppsFragment.AppGroupAppsChangedListener
        , AppControl3GroupSelectDialogFragment.AppGroupChangeListener3
        , AppControl3UpdateFragment.AppControlDataVersionUpdateDecisionListener
        , AppControl3ParentFragment.ShowAppControlHelpOverlayListener
        ,
        NotLicencedFragment.ShowPurchaseScreenListener,
        NotLicencedSchoolsFragment.ShowPurchaseScreenListener,
        SliderFragment.OnGetStartedListener
        , ShareAppInfoDialogFragment.ShareAppInfoListener
        , PurchasesUpdatedListener
        , BillingManager.DialogResultListener
        , LicenseStatusFragment.OnButtonClicked
        , TransferLicenseStep1Fragment.OnTransferLicenseStep1NextClick
{

    private Context context;

    private ParentAppHelper parentAppHelper;
    private BillingClient mBillingClient;

    private AppPreferences mPreferenceManager;

    // Static, so the last subscription query result is shared by every instance of this activity
    // and survives its recreation.
    private static List<Purchase> mPurchasesSubResult;
    // True from onSaveInstanceState or onStop until the next onStart, onResume or
    // onRestoreInstanceState, the span in which the saved state is already written.
    private boolean tooLateOnSaveInstanceStateWasCalled = false;
    private LicenseStatusFragment licenseStatusFragment;
    private boolean isStoped = false;


    @Override
    public void onWebFilterURLsChanged() {
        //Reload the WebURL data now ...
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.app_main_content);
        // The overrides list is refreshed directly. On the main web filter screen, the send button
        // and command status are updated only while an edit for the selected phone is still
        // pending.
        if (currentFragment instanceof WebFilterOverridesFragment) {
            ((WebFilterOverridesFragment) currentFragment).refreshData();
        } else {
            if (currentFragment instanceof WebFilterFragment) {
                Long mapId = ParentAppHelper.getSelectedPhoneId(this);
                boolean ongoingEdit = ParentAppHelper.getSendStatusChange(this, mapId, "_webfilterSendStatus");
                if (ongoingEdit) {
                    RefreshWebFilterResponse webfilter = WebFilterStore.getWebFilter(this, mapId);
                    ((WebFilterFragment) currentFragment).updateSendButtonStatus(webfilter);
                    // Marks the pending web filter command with the changes notice, so the user is
                    // told the edit still needs to be sent.
                    ParentAppHelper.updateCommandStatus(this, mapId, "_webfilterSendStatus", "_webfilterGCMCommand_Msg", MainActivity.this.getResources().getString(R.string.web_filter_changes_notify), false, "Main Activity : onWebFilterURLsChanged");
                }
            }
        }
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        super.onSupportActionModeFinished(mode);
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
    }

    @Override
    public boolean onSupportNavigateUp() {
        return super.onSupportNavigateUp();
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        tooLateOnSaveInstanceStateWasCalled = false;
    }

    //=========BroadCast for cancelling and freezing Receiver for background time out


    private BroadcastReceiver localDelayedResponseBR = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered with priority 1, so for an ordered broadcast of this
            // action it runs before receivers at the default priority 0; aborting here keeps those
            // other receivers from handling the delayed command while this activity holds the
            // registration.
            abortBroadcast(); // Don't allow continuation to the other receiver(s)
        }

    };

    // Receives the outcome of the first-launch request from the backend post service.
    private class AppFirstLaunchedResultReceiver extends ResultReceiver {

        public AppFirstLaunchedResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Only result code 1001 marks the first-launch report as sent by storing 1; any other
            // code leaves the stored status unchanged.
            if (resultCode == 1001) {
                MainActivity.getPreferenceManager(MainActivity.this).putInt("STATUS_SEND_APP_FIRST_LAUNCHED_PREFS_KEY", 1);
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }


    @Override
    public void onReportDetailsRequested(int reportType, long baselineDate, int position, int totalDays) {

        Bundle bundle = new Bundle();
        // All four report detail fragments receive the same bundle keys.
        bundle.putInt("DAY_TOTAL_DAYS_KEY", totalDays);

        bundle.putInt("DAY_OVERVIEW_POSITION_KEY", position);
        bundle.putLong("REPORT_BASELINE_DATE_TODAY_KEY", baselineDate);


        // Only report types 1 to 4 open a details screen; any other value does nothing.
        switch (reportType) {
            case 1:
                // App Usage requested

                ReportAppUsageFragment appFragment = ReportAppUsageFragment.newInstance(bundle);
                showReportDetailsFragment(appFragment);
                // The static current-fragment reference is updated after each screen is shown, so
                // it tracks the screen just opened.
                ParentAppHelper.currentFragment = appFragment;
                break;
            case 2:


                ReportCallDetailsFragment callFragment = ReportCallDetailsFragment.newInstance(bundle);
                showReportDetailsFragment(callFragment);
                ParentAppHelper.currentFragment = callFragment;
                break;
            case 3:

                ReportSMSDetailsFragment smsFragment = ReportSMSDetailsFragment.newInstance(bundle);
                showReportDetailsFragment(smsFragment);
                ParentAppHelper.currentFragment = smsFragment;
                break;


            case 4:
                // Web Browsing requested

                ReportWebUsageFragment incidentsFragment = ReportWebUsageFragment.newInstance(bundle);
                showReportDetailsFragment(incidentsFragment);
                ParentAppHelper.currentFragment = incidentsFragment;
                break;

        }
    }


    //GEt Update Report from service request

    @Override
    public void onRequestGetUpdateReport(long id) {
        // Only the phone usage report handles this; on any other screen the request is ignored.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.app_main_content);
        if (currentFragment instanceof ReportPhoneUsageFragment)
            ((ReportPhoneUsageFragment) currentFragment).getReportUpdate(id);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onShowAppControlHelpOverlay() {
        showAppControlHelpCoachmarks();
    }


    @Override
    protected void onResume() {
        super.onResume();
        tooLateOnSaveInstanceStateWasCalled = false;
        DebugLog.verbose("MainActivity", "onResume>>>>");
        updateLicensedStatus();
        // Register to Local BR
        IntentFilter localDelayedResponseIntent = new IntentFilter();
        localDelayedResponseIntent.addAction("com.teldelin.parentapp.DELAYED_COMMAND");
        // Priority 1 puts this receiver ahead of default-priority receivers of the same ordered
        // broadcast. That is what lets the abort in localDelayedResponseBR take effect.
        localDelayedResponseIntent.setPriority(1);
        // From API 33, RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the
        // receiver; older releases take no such flag.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(localDelayedResponseBR, localDelayedResponseIntent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(localDelayedResponseBR, localDelayedResponseIntent);
        }
        checkPlayServices();
        checkAndTriggerEngagedUserToFirebaseAnalysis();
        // The extra must be present before it is read; getBoolean then defaults to false.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("EXTRA_NO_KID_APP_REG")) {
            String[] kidsPhoneNameArray = ParentAppHelper.getInstance().getKidsPhoneNames();
            // The reminder applies in demo mode or when exactly one kid phone is known.
            if (DemoUtils.isDemoMode(this) || (kidsPhoneNameArray != null && kidsPhoneNameArray.length == 1)) {
                // Remind once to register the kid app
                Boolean needPlayAppRegAudio = getIntent().getExtras().getBoolean("EXTRA_NO_KID_APP_REG", false);
                if (needPlayAppRegAudio && mPreferenceManager.getBoolean("PREFS_KEY_NEED_SHOW_REMIND_KID_APP_REG")) {
                    ParentAppHelper.showGenericOkDialogForManager(getSupportFragmentManager(), false, getString(R.string.external_demo_remind_install_title), getString(R.string.kid_app_reg_remind_hint), true, getString(R.string.remind_ok));
                    // Clearing the preference after the dialog makes the reminder appear only
                    // once.
                    mPreferenceManager.putBoolean("PREFS_KEY_NEED_SHOW_REMIND_KID_APP_REG", false);
                }
            }
        }

    }

    @Override
    protected void onResumeFragments() {

        super.onResumeFragments();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        tooLateOnSaveInstanceStateWasCalled = true;
    }

    @Override
    public void onShareAppInfo(int screenId, int screenLabelId, int actionId) {
        shareAppInfo(screenId, screenLabelId, actionId);
    }

    @Override
    public void onShowPurchaseScreen(String screenPrefix, List<TempKidsPhone> tempKidsPhones) {

        PurchaseFragment purchaseFragment = PurchaseFragment.newInstance(screenPrefix, tempKidsPhones);
        showReportDetailsFragment(purchaseFragment);
        ParentAppHelper.currentFragment = purchaseFragment;

    }


    @Override
    public void onStart() {
        super.onStart();
        tooLateOnSaveInstanceStateWasCalled = false;
        isStoped = false;
        MyApplication.getAnalytics().onActivityStart(this);
        // A null helper is treated the same as being logged out.
        if (parentAppHelper != null && parentAppHelper.isLoggedIn()) {
            ParentAppHelper.syncPurchaseStatus(MainActivity.this, false, true, false);
            ParentAppHelper.requestChildPurchaseStatus(MainActivity.this, true, true);
        } else {
            setUIStateNotRegistered();
        }

    }

    @Override
    protected void onStop() {
        // Set before the preferences work so the stopped state is marked for the rest of this
        // method.
        tooLateOnSaveInstanceStateWasCalled = true;
        // Clears the per-phone flag so each child phone gets one automatic report update in the
        // next session. For phone ID 42 the key is "GET_AUTO_REPORT_UPDATE_DONE_THIS_SESSION42".
        SharedPreferences sp = this.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        List<kidsPhoneId> kidsPhoneIds = ParentAppHelper.getKidsPhoneIds(this);
        if (kidsPhoneIds != null) {
            for (kidsPhoneId acceptedId : kidsPhoneIds) {
                spe.putBoolean("GET_AUTO_REPORT_UPDATE_DONE_THIS_SESSION" + acceptedId.getID(), false);
            }
        }

        // apply() writes asynchronously, so onStop does not wait on disk.
        spe.apply();

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "STOP", null);
        super.onStop();
        // Set only after super.onStop() has returned.
        isStoped = true;
        MyApplication.getAnalytics().onActivityStop(this);
    }

    @Override
    public void onSubscribeClicked(String screenPrefix, List<TempKidsPhone> tempKidsPhones) {
        PurchaseFragment purchaseFragment = PurchaseFragment.newInstance(screenPrefix, tempKidsPhones);
        showReportDetailsFragment(purchaseFragment);
        ParentAppHelper.currentFragment = purchaseFragment;
    }

    @Override
    public void onTransferLicenseClicked() {
        showTransferLicenseStep1(null);
    }

    @Override
    public void onTransferLicenseStep1NextClicked(String purchaseToken, Long kidPhoneId, String orderId) {
        TransferLicenseStep2Fragment transferLicenseStep2Fragment = TransferLicenseStep2Fragment.newInstance(purchaseToken, kidPhoneId, orderId);
        showReportDetailsFragment(transferLicenseStep2Fragment);
        ParentAppHelper.currentFragment = transferLicenseStep2Fragment;
    }


    @Override
    public void onWebFilterConfigChanged() {
        {
            //Reload the Webfilter data now ...
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.app_main_content);
            // Mirrors onWebFilterURLsChanged, but the category list is reloaded instead of the
            // overrides list.
            if (currentFragment instanceof CategoryListFragment) {
                ((CategoryListFragment) currentFragment).reloadList();
            } else if (currentFragment instanceof WebFilterFragment) {
                Long mapId = ParentAppHelper.getSelectedPhoneId(this);
                boolean ongoingEdit = ParentAppHelper.getSendStatusChange(this, mapId, "_webfilterSendStatus");
                if (ongoingEdit) {
                    RefreshWebFilterResponse webfilter = WebFilterStore.getWebFilter(MainActivity.this, mapId);
                    ((WebFilterFragment) currentFragment).updateSendButtonStatus(webfilter);
                    ParentAppHelper.updateCommandStatus(this, mapId, "_webfilterSendStatus", "_webfilterGCMCommand_Msg", MainActivity.this.getResources().getString(R.string.web_filter_changes_notify), false, "Main Activity - onWebFilterConfigChanged");
                }
            }
        }
    }

    // Queries the active subscription purchases

    public void querySKUSubPurchases() {
        // The first call only builds the client and starts the connection. The query itself runs
        // when setup reports OK and calls this method again; on any other setup result no query is
        // made.
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();

            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready. You can query purchases here.
                        querySKUSubPurchases();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        } else {
            if (areSubscriptionsSupported(mBillingClient)) {
                mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), new PurchasesResponseListener() {

                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List<Purchase> list) {
                        // Retry the query after a delay if it failed

                        if (list == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            // A failed or empty-handed query is retried every 5 seconds (5000 ms)
                            // with no upper bound on attempts. The Handler posts to the looper of
                            // the thread running this callback.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    querySKUSubPurchases();
                                }
                            }, TimeUnit.SECONDS.toMillis(5));
                        } else {
                            // A successful query always starts from a new empty list, so with no
                            // active subscriptions the stored result becomes empty rather than
                            // keeping older entries.
                            mPurchasesSubResult = new ArrayList<>();
                            if (!list.isEmpty()) {
                                getPurchasesSubResult2().addAll(list);
                            }

                        }
                    }
                });

            } else {
                // When subscriptions are not supported the result is an empty list rather than
                // null, which counts as no subscriptions.
                mPurchasesSubResult = new ArrayList<>();
            }

        }
    }


    public void reselectThePage(String selectedFrag) {

        // A null or empty tag opens the license status page, replacing the current fragment
        // without adding to the back stack.
        if (TextUtils.isEmpty(selectedFrag)) {
            licenseStatusFragment = LicenseStatusFragment.newInstance("FRAG_TAG_LICENSE_STATUS");
            licenseStatusFragment.setmOnButtonClicked(this);
            replaceFragmentWithoutBackStack(licenseStatusFragment, "FRAG_TAG_LICENSE_STATUS");
        } else {
            // Maps fragment tags to controller indices. FRAG_TAG_PHONE_USAGE and
            // FRAG_TAG_NO_KIDS_DEVICES share index 0, and the indices are not contiguous.
            HashMap<String, Integer> functions = new HashMap<String, Integer>() {
                {
                    put("FRAG_TAG_TRACK", 2);

                    put("FRAG_TAG_LOCK_SETTINGS", 4);
                    put("FRAG_TAG_LOCK_UNLOCK", 3);

                    put("FRAG_TAG_TIME_LIMITS", 5);
                    put("FRAG_TAG_APP_CONTROL_3", 18);
                    put("FRAG_TAG_APP_CONTROL_3_UPDATE", 19);
                    put("FRAG_TAG_APP_CONTROL", 6);

                    put("FRAG_TAG_WEB_FILTER", 7);
                    put("FRAG_TAG_CALL_BLOCK", 8);
                    put("FRAG_TAG_MONITOR_TEXT", 9);

                    put("FRAG_TAG_DEVICE_SETTING", 11);
                    put("FRAG_TAG_FIND_PHONE_SIREN", 32);

                    put("FRAG_TAG_DAILY_REPORT", 12);
                    put("FRAG_TAG_LOCTION_HISTORY", 13);
                    put("FRAG_TAG_ALERT_HISTORY", 14);
                    put("FRAG_TAG_ALERT_CONFIG", 15);
                    put("FRAG_TAG_APP_CONTROL_TABLET", 16);

                    put("FRAG_TAG_APP_SCHEDULE_IOS", 20);
                    put("FRAG_TAG_APP_CONTROL_IOS", 21);
                    put("FRAG_TAG_ALLOWED_CONTENT_IOS", 22);
                    put("FRAG_TAG_DEVICE_FUNCTIONS_IOS", 23);
                    put("FRAG_TAG_DEVICE_SETTINGS_IOS", 25);
                    put("FRAG_TAG_DEVICE_LOST_IOS", 24);
                    put("FRAG_TAG_APP_ONETIME_IOS", 26);

                    put("FRAG_TAG_MESSAGING_SETTINGS", 30);
                    put("FRAG_TAG_CRITICAL_APP_PERMISSIONS", 31);

                    put("FRAG_TAG_PHONE_USAGE", 0);

                    put("FRAG_TAG_NO_KIDS_DEVICES", 0);

                }
            };

            // An unknown tag is ignored and the current page stays.
            if (functions.containsKey(selectedFrag)) {
                showSelectedController(functions.get(selectedFrag));
            }
        }
    }

    public void sendRestappFirstLaunched() {
        DebugLog.verbose("MR1378", " Need to call sendRestappFirstLaunched");

        // The advertising ID lookup blocks and may not run on the main thread, so the whole
        // request is built on a background thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(MainActivity.this);
                    if (adInfo != null) {
                        final String id = adInfo.getId();
                        // With no advertising ID the request is not sent and the first-launch
                        // status preference is left untouched.
                        if (TextUtils.isEmpty(id)) {
                            return;
                        }
                        final boolean isLAT = adInfo.isLimitAdTrackingEnabled();


                        AppFirstLaunchedRequestData appFirstLaunchedRequestData = new AppFirstLaunchedRequestData();
                        appFirstLaunchedRequestData.setOsName("Android");
                        appFirstLaunchedRequestData.setOsVersion(Build.VERSION.RELEASE);
                        appFirstLaunchedRequestData.setLocale(String.valueOf(Locale.getDefault()));
                        appFirstLaunchedRequestData.setModel(Build.MODEL);
                        appFirstLaunchedRequestData.setBuild(Build.ID);
                        appFirstLaunchedRequestData.setAdId(id);
                        // Limit-ad-tracking is sent as the string "1" when enabled and "0"
                        // otherwise.
                        appFirstLaunchedRequestData.setAdLimit(isLAT ? "1" : "0");
                        try {
                            PackageInfo pInfo = getActivityContext(MainActivity.this).getPackageManager().getPackageInfo(getActivityContext(MainActivity.this).getPackageName(), 0);
                            appFirstLaunchedRequestData.setAppVersion(pInfo.versionName);
                            // Both fields take the package versionName. If the package lookup
                            // fails, both stay unset and the request is still sent.
                            appFirstLaunchedRequestData.setAdSdkVersion(pInfo.versionName);
                        } catch (PackageManager.NameNotFoundException e) {
                            /*We will not handle this because that package name will available */
                        }
                        appFirstLaunchedRequestData.setPackageName("com.teldelin.parentapp");
                        // The launch time is read from the stored first-launch preference, not
                        // taken at send time.
                        appFirstLaunchedRequestData.setLaunchedTime(getPreferenceManager(MainActivity.this).getLong2("FIRST_APP_LAUNCHED_PREFS_KEY"));
                        AppFirstLaunchedRequest request = new AppFirstLaunchedRequest();
                        request.setData(appFirstLaunchedRequestData);
                        // From Android O, background services cannot simply be started, so the
                        // request is enqueued as work; older releases start the service directly
                        // with the same extras.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent intent = new Intent(MainActivity.this, BroadCastReceiverBackendHttpPostJobIntentService.class);
                            intent.putExtra("REQUEST", "REQUEST_SEND_COMMON");
                            intent.putExtra("REQUEST_SEND_COMMON_URL", "/rest/appFirstLaunched");
                            intent.putExtra("REQUEST_SEND_COMMON_REQUEST_JSON", JsonUtils.toJson(request));
                            // The worker thread has no looper of its own, so the result is posted
                            // to the main looper; AppFirstLaunchedResultReceiver then writes the
                            // status preference on the main thread.
                            intent.putExtra("RECEIVER", new AppFirstLaunchedResultReceiver(new Handler(Looper.getMainLooper())));

                            BroadCastReceiverBackendHttpPostJobIntentService.enqueue(MainActivity.this, intent, 1000);
                        } else {
                            // Construct our Intent specifying the Service
                            ComponentName comp = new ComponentName(getPackageName(), BroadCastReceiverBackendHttpPostJobIntentService.class.getName());
                            Intent intent = new Intent().setComponent(comp);
                            intent.putExtra("REQUEST", "REQUEST_SEND_COMMON");
                            intent.putExtra("REQUEST_SEND_COMMON_URL", "/rest/appFirstLaunched");
                            intent.putExtra("REQUEST_SEND_COMMON_REQUEST_JSON", JsonUtils.toJson(request));
                            intent.putExtra("RECEIVER", new AppFirstLaunchedResultReceiver(new Handler(Looper.getMainLooper())));
                            // Start the service
                            startService(intent);
                        }
                    }
                } catch (Exception e) {
                    /* We will ignore a crash in this case because we dont want to crash the app because of this a non-viatal part*/
                }
            }
        });
    }
}

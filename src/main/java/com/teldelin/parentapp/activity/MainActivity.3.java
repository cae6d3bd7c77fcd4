package com.teldelin.parentapp.activity;

import webfilter.CategoryDialogFragment;
import webfilter.WebFilterUrlsFragment;

import dynamiclink.AndroidLinkParams;
import dynamiclink.AnalyticsLinkParams;
import dynamiclink.AppLicenseManager;
import dynamiclink.DynamicLinkService;
import dynamiclink.ShortLinkResult;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import billing.BillingManager;

import logging.AppLogger;

import app.report.ReportHelper;
import app.report.SmsHolderComparator;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.teldelin.parentapp.asynctask.RegisterAccountTask;
import com.teldelin.parentapp.fragment.AppDailyLimitsDialogFragment;
import com.teldelin.parentapp.fragment.DemoIntroFragment;
import com.teldelin.parentapp.fragment.LoginFragment;
import com.teldelin.parentapp.fragment.NotLicencedFragment;
import com.teldelin.parentapp.fragment.NotLicencedSchoolsFragment;
import com.teldelin.parentapp.fragment.PINCreateDialogFragment;
import com.teldelin.parentapp.fragment.SplashScreenFragment;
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
import com.teldelin.parentapp.fragment.splashAndViewPager.SplashPagerFragment;
import com.teldelin.parentapp.table.ReportMessageLogRecordTable;
import com.teldelin.parentapp.table.ReportSMSLogRecordTable;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ListDataSaveUtil;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.PurchaseUtil;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.ShareAppHelper;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.vo.DemoAlertStoreItem;
import com.teldelin.parentapp.vo.RegisterRequest;
import com.teldelin.parentapp.vo.ReportOverviewDataHolderSMS;
import com.teldelin.parentapp.vo.ReportSMSLogDaysData;
import com.teldelin.parentapp.vo.ReportSmsLogDayRecords;
import com.teldelin.parentapp.vo.kidsPhoneId;

import tasks.CompleteListener;
import tasks.FailureListener;
import tasks.ResultTask;
import tasks.SuccessListener;

import remoteconfig.RemoteConfigSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, LoginFragment.OnLoginSuccessListener,
        RegisterAccountTask.OnRegisteredSuccessListener, DeviceSettingManager.PhoneLabelListener, DemoIntroFragment.OnDemoSuccessListener, AppDailyLimitsDialogFragment.AppDailyLimitChangeListener,
        PINCreateDialogFragment.AppEntryPINSavedListener,
        WebFilterUrlsFragment.OnWebFilterUrlsChangedListener,
        CategoryDialogFragment.WebFilterConfigChangedListener,
        ReportDayOverviewFragment.OnReportDetailsRequestedListener,
        ReportDayOverviewFragment.OnDateChangeRequestedListener,
        ReportDayOverviewFragment.OnGetDataFromServerListener, EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener, ReportDayOverviewFragment.OnGetUpdateReport,
        ReportFirstUseDataLoadDialogFragment.OnCancelRefreshReportAsyncTaskListener, AppControl3GroupEditFragment.AppGroupEditChangeListener, AppControl3GroupAddAppsFragment.AppGroupAppsChangedListener, AppControl3GroupSelectDialogFragment.AppGroupChangeListener3, AppControl3UpdateFragment.AppControlDataVersionUpdateDecisionListener, AppControl3ParentFragment.ShowAppControlHelpOverlayListener,
        NotLicencedFragment.ShowPurchaseScreenListener, NotLicencedSchoolsFragment.ShowPurchaseScreenListener, SliderFragment.OnGetStartedListener, ShareAppInfoDialogFragment.ShareAppInfoListener,
        PurchasesUpdatedListener,
        BillingManager.DialogResultListener,
        LicenseStatusFragment.OnButtonClicked, TransferLicenseStep1Fragment.OnTransferLicenseStep1NextClick {

    // Static, so the product details are shared by all instances and survive recreation of the
    // activity within the process.
    private static HashMap<String, ProductDetails> hmSkuDetails = new HashMap<> ();



    // Latest subscription and in-app purchase results. They are read when purchases are synced
    // with the server.
    private static List<com.android.billingclient.api.Purchase> mPurchasesSubResult;
    private static List<com.android.billingclient.api.Purchase> mPurchasesInAppResult;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private int mPostTagToServerTimerStatus = 0;
    private List<kidsPhoneId> kidsPhonesList;
    private AppPreferences mPreferenceManager;
    private CountDownTimer mPostTagToServerTimer;
    private boolean suppressAppShareInfo = false;
    private List<kidsPhoneId> mSpinnerData;
    private int selectedPhonePosition = 0;
    private Long lastSelectedPhoneId = 0l;
    private Context context;
    private ArrayList<DemoAlertStoreItem> alDemoAlert = new ArrayList<>();
    // Written only by getTopThreeSMS: SMS count plus app message count for the shown day.
    private int totalSMSExchangedThisDay = 0;

    /*
     * Simplify try/catch for Intent starting
     */
    private boolean MyStartActivity(Intent aIntent) {
        try {
            // Returns false instead of throwing when no activity can handle the intent.
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private void animateViewHeight(final View view, int startHeightInPx, int endHeightInPx) {
        ValueAnimator anim = ValueAnimator.ofInt(startHeightInPx, endHeightInPx);
        // Each animation frame applies the current value as the view height, over 300 ms.
        anim.addUpdateListener(valueAnimator -> applyAnimatedHeight(view, valueAnimator));
        anim.setDuration(300);
        anim.start();
    }




    static private boolean areSubscriptionsSupported(BillingClient client) {
        // A null client counts as no subscription support.
        return client != null && client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingResponseCode.OK;
    }

    /**
     * Check to see that the device has Google Play Services APK.  If it doesn't, display a dialog
     * that allows users to download the APK from the Google Play Store or enable it in the device's
     * system settings.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Returns true only when Play Services reports SUCCESS. Every other result shows a dialog
        // and returns false.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // For a resolvable error, the Play Services dialog is shown with 9000 as its
                // request code.
                apiAvailability.getErrorDialog(this, resultCode, 9000)
                        .show();
            } else {
                showMessageDialogWithOKFinish(getResources().getString(2131886820), getResources().getString(2131887276));
            }
            return false;
        }
        return true;
    }

    private void checkTabletSupportMessageOrPermissionDisabled() {
        if (DemoUtils.isDemoMode(this)) return;

        int deviceStatus = ParentAppHelper.getDeviceStatus(context);
        // Nothing is shown in demo mode or unless the device status is 1.
        if (deviceStatus != 1) return;
        // The suggested update message is shown only when no tablet update is required. Otherwise
        // the stored permission message of the selected phone is checked.
        if (!ParentAppHelper.isTabletUpdateRequired(this)) ParentAppHelper.showSuggestedTabletUpdateMessage(this);
        else {
            Long phoneId = ParentAppHelper.getSelectedPhoneId(this);
            if (phoneId != null) {
                // The key is per phone, for example phone 42 reads
                // "42_CRITICAL_APP_PERMISSION_COMMAND_MSG". An empty value asks the server. A
                // stored value shows the warning.
                String criticalAppPermissionMsg = mPreferenceManager.getString(phoneId + "_CRITICAL_APP_PERMISSION_COMMAND_MSG");
                if (TextUtils.isEmpty(criticalAppPermissionMsg)) requestGetPermissionFromServer();
                else ParentAppHelper.showSocialMonitorPermissionWarning(this);
            }
        }

    }

    private void closeDrawerWithDelay() {
        final int delayMillis = 100;
        // Handler() uses the looper of the calling thread, so the drawer closes on that thread
        // after 100 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDrawer.closeDrawer(GravityCompat.START);
            }
        }, delayMillis);
    }

    @Deprecated
    private void createShortAppLinkForShare(boolean shareNow, final int promocodeNumberOne, final int promocodeNumberTwo) {
        Uri uri = Uri.parse("https://www.parentapp.example");
        // Content tag is an uppercased random UUID plus "-FL" and the second promo number, for
        // example "...-FL7". The same tag is passed to the share call so the link and the share
        // can be matched.
        final String finalUtmContentUUID = UUID.randomUUID().toString().toUpperCase() + "-FL" + promocodeNumberTwo;
        DynamicLinkService.getInstance().createDynamicLink()
                .setDomainUriPrefix("share.example")
                .setLink(uri)
                .setAndroidParameters(new AndroidLinkParams.Builder("com.teldelin.parentapp")
                        .setMinimumVersion(65)
                        .build())
                .setIosParameters(new AppLicenseManager.Builder("com.teldelin.parentapp.ios")
                        .setAppStoreId("YOUR_APP_STORE_ID")
                        .setMinimumVersion("1.3.0")
                        .build())
                .setAnalyticsParameters(new AnalyticsLinkParams.Builder()
                        .setCampaign("invite-friends")
                        .setSource("pa-droid")
                        .setMedium("referral")
                        .setContent(finalUtmContentUUID)
                        .build())
                .buildShortDynamicLink()
                .addOnSuccessListener(new SuccessListener<ShortLinkResult>() {
                    @Override
                    public void onSuccess(ShortLinkResult dynamicLinkResult) {
                        // The link is built even when shareNow is false, but it is only shared
                        // when shareNow is true. A failure is only logged.
                        if (shareNow) {
                            Uri link = dynamicLinkResult.getShortLink();
                            ShareAppHelper.shareText(MainActivity.this, link, finalUtmContentUUID);
                        }
                    }
                })
                .addOnFailureListener(new FailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        DebugLog.verbose("MainActivity", e.toString());
                    }
                });
    }



    private void doCheckMissSKUAndSendToServer(final boolean needToSyncStoredOrderWithServer) {

        PurchaseUtil.addAndSyncPurchases(this, mPurchasesInAppResult, mPurchasesSubResult, null, needToSyncStoredOrderWithServer, new PurchaseUtil.PurchaseResultListener() {
            @Override
            public void onResult(boolean success) {
                if (!success) {
                    // A failed sync retries itself every 5 seconds (1000 * 5 = 5000 ms) until it
                    // succeeds. Each retry reads the static purchase lists as they are at that
                    // moment.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doCheckMissSKUAndSendToServer(needToSyncStoredOrderWithServer);
                        }
                    }, 1000 * 5);
                }
            }
        });
    }

    private void exitDemoMode() {
        if (DemoUtils.isDemoMode(this)) {
            int result = DemoUtils.exitDemoMode(this);

            // The selection is reset before the branch, so the phone list starts from its first
            // entry after leaving demo mode.
            selectedPhonePosition = 0;
            lastSelectedPhoneId = 0l; //reset

            // Result 1 registers again with the stored user name and password. Any exception there
            // is swallowed. Every other result finishes the activity.
            if (result == 1) {
                try {
                    AppPreferences mPreferenceManager1 = new AppPreferences(this);
                    RegisterRequest request = DemoUtils.buildRegisterRequest(this, null, null);
                    request.setEmail(mPreferenceManager1.getString("userName"));
                    request.setPassword(mPreferenceManager1.getString("password"));
                    request.setLoginMode("1");
                    new RegisterAccountTask(this, request, false).execute();
                } catch (Exception ignored) {
                }
            } else {
                finish();
            }
        }
    }

    private kidsPhoneId findKidsPhoneIdByKidPhoneId(Long kidsPhoneId) {
        if (kidsPhoneId == null) return null;

        // The loaded spinner data is searched first. The helper's list is searched only while
        // spinner data is null. Returns null for a null id or no match.
        if (mSpinnerData == null) {
            List<kidsPhoneId> kidsPhoneList = ParentAppHelper.getInstance().getKidsPhoneList();
            if (kidsPhoneList != null) {
                for (kidsPhoneId phoneId : kidsPhoneList) {
                    // Long ids are compared with equals, so boxed values match by value.
                    if (phoneId.getID().equals(kidsPhoneId))
                        return phoneId;
                }
            }
        } else {
            for (kidsPhoneId phoneId : mSpinnerData) {
                if (phoneId.getID().equals(kidsPhoneId))
                    return phoneId;
            }
        }
        return null;
    }

    private String findPhoneNumberByKidPhoneId(String kidPhoneId) {
        for (kidsPhoneId result : kidsPhonesList) {
            // A kidPhoneId that is not a number throws NumberFormatException. Returns null when no
            // phone matches.
            if (result.getID().equals(Long.valueOf(kidPhoneId)))
                return result.getPhoneNumber();
        }
        return null;
    }



    public static String formatDenyPermissions(List<String> permissionsDeny) {
        // A null or empty list gives an empty string.
        if (permissionsDeny == null || permissionsDeny.isEmpty()) return "";
        int showMaxItemSize = 3;
        // At most three permissions are joined by newlines with no trailing newline, for example
        // [A, B, C, D] gives "A\nB\nC". subList only narrows the local view.
        if (permissionsDeny.size() > showMaxItemSize) permissionsDeny = permissionsDeny.subList(0, showMaxItemSize);//only take 3 item to show.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < permissionsDeny.size(); i++) {
            String permission = permissionsDeny.get(i);
            sb.append(permission);
            if (i < permissionsDeny.size() - 1)
                sb.append("\n");
        }
        return sb.toString();
    }

    public static HashMap<String, ProductDetails> getHmSkuDetails() {
        // Returns the shared static map itself, so changes made by callers are seen everywhere.
        return hmSkuDetails;
    }

    private void getRemoteValueFromFireBase() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        RemoteConfigSettings configSettings = new RemoteConfigSettings.Builder()
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // In-app defaults, used until fetched values are activated.
        mFirebaseRemoteConfig.setDefaultsAsync(2132082692);

        long fetch_interval = 1;
        // The fetch interval is 1 second, so almost every call asks the server rather than using
        // cached values.
        mFirebaseRemoteConfig.fetch(fetch_interval)
                .addOnCompleteListener(this, new CompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull ResultTask<Void> task) {
                        if (task.isSuccessful()) {
                            // Fetched values must be activated before they are returned.
                            mFirebaseRemoteConfig.activate();
                            onGetFirebaseRemoteValueSuccess(mFirebaseRemoteConfig);
                        } else {
                            onGetFirebaseRemoteValueNotSuccess(mFirebaseRemoteConfig);
                        }
                    }
                });
    }

    private Long getSortDataMaxClick() {
        Map<Long, Long> sortData = ListDataSaveUtil.getDataList("SAVE_KIDS_DRAG_ORDER_LIST_NEW_KEY", this);
        // Returns 0 when nothing is stored. Otherwise it returns the largest stored value.
        Long maxClick = 0l;
        for (Map.Entry<Long, Long> entry : sortData.entrySet()) {
            Long click = entry.getValue();
            if (maxClick <= click) maxClick = click;
        }
        return maxClick;
    }

    @SuppressLint("TimberArgCount")
    private List<ReportOverviewDataHolderSMS> getTopThreeSMS(ReportSMSLogDaysData value) {
        List<ReportSMSLogRecordTable> listSMSLog;
        List<ReportMessageLogRecordTable> appsDataTables;
        // Only the first day in the result is read. An empty day list throws here, before the
        // empty check below.
        ReportSmsLogDayRecords reportSmsLogDayRecords = value.getData().get(0);
        listSMSLog = reportSmsLogDayRecords.getData();
        appsDataTables = reportSmsLogDayRecords.getAppsDataTables();

        // When both lists are empty, the day total is reset to 0 and one placeholder row with a
        // count of 0 is returned, so callers never get an empty list.
        if (listSMSLog.isEmpty() && appsDataTables.isEmpty()) {
            totalSMSExchangedThisDay = 0;
            List<ReportOverviewDataHolderSMS> emptyData = new ArrayList<>();
            ReportOverviewDataHolderSMS nodata = new ReportOverviewDataHolderSMS();
            nodata.setQuantitySMSwithThisContact(0);

            // Initialize with empty data
            nodata.setName(getString(2131886243));
            nodata.setNumber(getString(2131886243));
            emptyData.add(nodata);
            return emptyData;
        }

        // Duplicate log entries are removed before counting, so they add nothing to a contact's
        // count or to the day total.
        listSMSLog = ReportHelper.dedupeSmsLogs(listSMSLog);

        Map<String, ReportOverviewDataHolderSMS> table = new HashMap<>();
        for (ReportSMSLogRecordTable sms : listSMSLog) {
            String numberRaw = sms.getPhone();
            if (numberRaw.length() != 0 && numberRaw.length() >= 9) {
                // Phone numbers of nine or more characters are still used whole as the grouping
                // key and truncated number.
                numberRaw.substring(numberRaw.length() - 9);
            }
            // Only numbers longer than one character go through the fuzzy lookup. An empty number
            // is grouped by contact name instead. A number of exactly one character is not counted
            // at all.
            if (numberRaw.length() > 1) {
                ReportOverviewDataHolderSMS contactSMS = (ReportOverviewDataHolderSMS) ParentAppHelper.findValueByFuzzyKey(table, numberRaw, ReportOverviewDataHolderSMS.class);
                if (contactSMS == null) {
                    contactSMS = new ReportOverviewDataHolderSMS();
                    contactSMS.setName(sms.getName());
                    contactSMS.setNumber(sms.getPhone());
                    contactSMS.setTruncatedNumber(numberRaw);
                    contactSMS.setQuantitySMSwithThisContact(1);
                    table.put(numberRaw, contactSMS);
                } else {
                    int smsCount = contactSMS.getQuantitySMSwithThisContact();
                    smsCount = smsCount + 1;
                    contactSMS.setQuantitySMSwithThisContact(smsCount);
                }
            } else if (numberRaw.isEmpty()) {
                String contactName = sms.getName();
                if (!table.containsKey(contactName)) {
                    ReportOverviewDataHolderSMS contactSMS = new ReportOverviewDataHolderSMS();
                    contactSMS.setName(contactName);
                    contactSMS.setNumber(contactName);
                    contactSMS.setTruncatedNumber(contactName);
                    contactSMS.setQuantitySMSwithThisContact(1);
                    table.put(contactName, contactSMS);
                } else {
                    int smsCount = table.get(contactName).getQuantitySMSwithThisContact();
                    table.get(contactName).setQuantitySMSwithThisContact(smsCount + 1);
                }
            }
        }
        List<ReportOverviewDataHolderSMS> listOfTablesSMS = new ArrayList<>();
        listOfTablesSMS.addAll(table.values());
        Collections.sort(listOfTablesSMS, new SmsHolderComparator());

        int totalSms = 0;
        for (ReportOverviewDataHolderSMS contactSMS : listOfTablesSMS) {
            totalSms += contactSMS.getQuantitySMSwithThisContact();
        }

        totalSMSExchangedThisDay = totalSms;

        List<ReportOverviewDataHolderSMS> listOfTablesApps = new ArrayList<>();
        Map<String, ReportOverviewDataHolderSMS> tableApps = new HashMap<>();

        for (ReportMessageLogRecordTable appsData : appsDataTables) {
            // Records with an empty title, app name or type are left out of both the rows and the
            // total.
            if (TextUtils.isEmpty(appsData.getTitle()) || TextUtils.isEmpty(appsData.getAppName()) || TextUtils.isEmpty(appsData.getType())) continue;

            String title = appsData.getTitle();
            String appName = appsData.getAppName();
            // App messages are grouped per app and title, so "Chat|Team" and "Mail|Team" count
            // separately.
            String key = appName + "|" + title;

            if (!tableApps.containsKey(key)) {
                ReportOverviewDataHolderSMS contactSMS = new ReportOverviewDataHolderSMS();
                contactSMS.setName(key);
                contactSMS.setNumber(key);
                contactSMS.setTruncatedNumber(key);
                contactSMS.setQuantitySMSwithThisContact(1);
                contactSMS.setAppName(appName);
                tableApps.put(key, contactSMS);
            } else {
                int msgCount = tableApps.get(key).getQuantitySMSwithThisContact();
                tableApps.get(key).setQuantitySMSwithThisContact(msgCount + 1);
            }
        }

        listOfTablesApps.addAll(tableApps.values());
        Collections.sort(listOfTablesApps, new SmsHolderComparator());

        int totalMsg = 0;
        for (ReportOverviewDataHolderSMS contactApp : listOfTablesApps) {
            totalMsg += contactApp.getQuantitySMSwithThisContact();
        }
        // The day total is the SMS count plus the app message count, for example 5 SMS and 3 app
        // messages give 8.
        totalSMSExchangedThisDay += totalMsg;

        AppLogger.debug("MainActivity", "Total SMS + message" + totalSMSExchangedThisDay);
        List<ReportOverviewDataHolderSMS> combined = new ArrayList<>();
        combined.addAll(listOfTablesSMS);
        combined.addAll(listOfTablesApps);
        // The merged list is sorted again, so SMS and app rows are ordered together by the
        // comparator.
        Collections.sort(combined, new SmsHolderComparator());
        return combined;
    }









    private boolean hideOptionsMenuForFragment(Fragment showingFragment) {
        // Options stay hidden for splash screens, initial fragments and fragments that show a back
        // button.
        if (showingFragment instanceof SplashScreenFragment || showingFragment instanceof SplashPagerFragment)
            return true;
        else if (isCurrentFragmentAnInitialFragment(showingFragment))
            return true;
        else if (isCurrentFragmentOneWhereBackButtonShouldShow(showingFragment))
            return true;
        return false;
    }

}

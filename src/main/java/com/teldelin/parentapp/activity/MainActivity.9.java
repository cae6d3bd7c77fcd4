package com.teldelin.parentapp.activity;

import webfilter.CategoryDialogFragment;
import webfilter.WebFilterUrlsFragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import billing.BillingManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.CheckLatestAppsAsyncTask;
import com.teldelin.parentapp.asynctask.RegisterAccountTask;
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
import com.teldelin.parentapp.fragment.reports.ReportPhoneUsageFragment;
import com.teldelin.parentapp.fragment.splashAndViewPager.SliderFragment;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.util.JsonUtils;
import com.teldelin.parentapp.util.ListDataSaveUtil;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.CriticalAppPermissionsData;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.RefreshAlertHistoryResponse;
import com.teldelin.parentapp.vo.RefreshReportPhoneUsageResponse;
import com.teldelin.parentapp.vo.UpdatePhoneRequest;
import com.teldelin.parentapp.vo.kidsPhoneId;

import app.adapters.KidsPhoneSpinnerAdapter;
import report.KidsPhoneClickedComparator;

import referrer.ReferrerClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, LoginFragment.OnLoginSuccessListener,
        RegisterAccountTask.OnRegisteredSuccessListener,
        DeviceSettingManager.PhoneLabelListener,
        DemoIntroFragment.OnDemoSuccessListener, AppDailyLimitsDialogFragment.AppDailyLimitChangeListener,
        PINCreateDialogFragment.AppEntryPINSavedListener, WebFilterUrlsFragment.OnWebFilterUrlsChangedListener,
        CategoryDialogFragment.WebFilterConfigChangedListener, ReportDayOverviewFragment.OnReportDetailsRequestedListener, ReportDayOverviewFragment.OnDateChangeRequestedListener, ReportDayOverviewFragment.OnGetDataFromServerListener,
        EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener, ReportDayOverviewFragment.OnGetUpdateReport,
        ReportFirstUseDataLoadDialogFragment.OnCancelRefreshReportAsyncTaskListener, AppControl3GroupEditFragment.AppGroupEditChangeListener,
        AppControl3GroupAddAppsFragment.AppGroupAppsChangedListener, AppControl3GroupSelectDialogFragment.AppGroupChangeListener3,
        AppControl3UpdateFragment.AppControlDataVersionUpdateDecisionListener, AppControl3ParentFragment.ShowAppControlHelpOverlayListener,
        NotLicencedFragment.ShowPurchaseScreenListener, NotLicencedSchoolsFragment.ShowPurchaseScreenListener, SliderFragment.OnGetStartedListener,
        ShareAppInfoDialogFragment.ShareAppInfoListener, PurchasesUpdatedListener, BillingManager.DialogResultListener,LicenseStatusFragment.OnButtonClicked,
        TransferLicenseStep1Fragment.OnTransferLicenseStep1NextClick {

    // Variables
    // --------------------------------------------------------------------------------------------
    private static List<Purchase> mPurchasesSubResult;

    private Context context;

    /**
     * Holds data on each phone tied to this user.
     */
    private List<kidsPhoneId> mSpinnerData;

    private List<kidsPhoneId> kidsPhonesList;

    private KidsPhoneSpinnerAdapter mSpinnerAdapter;

    private BillingClient mBillingClient;

    private ReferrerClient mReferrerClient;

    private AppCompatSpinner selectionSpinner;

    private NavigationView navigationView;

    private ReportPhoneUsageFragment phoneUsageFragment;

    private AppPreferences mPreferenceManager;
    private int selectedPhonePosition = 0;

    // Cache of phone usage responses keyed by kid phone id, filled from preferences by
    // getSyncAppPhoneUsageById.
    private HashMap<Long, RefreshReportPhoneUsageResponse> hmSyncAppPhoneUsage = new HashMap<>();

    private boolean isSchoolAccount = false;

    private String currentTitle;

    // Methods
    // --------------------------------------------------------------------------------------------

    /**
     * Display a snackbar message with the specified text and action.
     *
     * @param message  The message to be displayed.
     * @param listener An optional OnClickListener that will be triggered if the user presses a
     *                 button in the displayed snack bar.
     */
    private void showSnackBarMessage(String message, View.OnClickListener listener) {
        // When the content layout is not present, no snackbar is shown and nothing is reported.
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.main_content_layout_instance);
        if (viewGroup != null) {
            Snackbar snackbar = Snackbar.make(viewGroup, message, Snackbar.LENGTH_LONG);
            // The close action is added only when a listener is given. Without one, the snackbar
            // just times out.
            if (listener != null) {
                snackbar.setAction(MainActivity.this.getString(R.string.action_close), listener);
            }
            snackbar.setActionTextColor(getResources().getColor(R.color.snack_actionbar_color));
            snackbar.show();
        }
    }

    /**
     * Displays a toast message on the screen.
     *
     * @param context Activity or service context that you would like to show the message.
     * @param message The message to display.
     */
    private void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    private void showTransferLicenseStep1(String currentTitle)
    {
        TransferLicenseStep1Fragment transferLicenseStep1Fragment = TransferLicenseStep1Fragment.newInstance(currentTitle);
        transferLicenseStep1Fragment.setmOnTransferLicenseStep1NextClick(this);
        showReportDetailsFragment(transferLicenseStep1Fragment);


        // The fragment is recorded as current only after it has been handed to
        // showReportDetailsFragment.
        ParentAppHelper.currentFragment = transferLicenseStep1Fragment;

    }

    // fades the menu item's action view in or out and flips its visibility
    private void toggleMenuItem(final MenuItem item) {
        if (item != null) {
            // The old visibility is captured before the flip. The listener uses it to decide which
            // end of the fade gets the final setVisible call.
            final boolean isVisible = item.isVisible();
            item.setVisible(!isVisible);
            float fromAlpha = isVisible ? 1.0f : 0.0f;
            float toAlpha = !isVisible ? 1.0f : 0.0f;
            // The fade animates the alpha of the item's action view, not the menu item itself.
            ObjectAnimator animator = ObjectAnimator.ofFloat(item.getActionView(), "alpha", fromAlpha, toAlpha);
            animator.setDuration(300L);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isVisible) {
                        if (item != null) {
                            item.setVisible(false);
                        }
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (!isVisible) {
                        if (item != null) {
                            item.setVisible(true);
                        }
                    }
                }
            });
            animator.start();
        }
    }

    private void toggleMenuItemNew(MenuItem item) {
        if (item == null) {
            return;
        }
        View actionView = item.getActionView();
        if (actionView != null) {
            if (actionView.getVisibility() == View.INVISIBLE) {
                item.setVisible(true);
                animateViewHeight(actionView, 0, actionView.getHeight());
            } else {
                item.setVisible(false);
                animateViewHeight(actionView, actionView.getHeight(), 0);
                actionView.setVisibility(View.GONE);
            }
        }
    }

    private void toggleMenuItemVisibility(int... itemIds) {
        for (int itemId : itemIds) {
            // Ids that are not in the navigation menu are skipped without error.
            MenuItem item = navigationView.getMenu().findItem(itemId);
            if (item != null) {
                toggleMenuItem(item);
            }
        }
    }

    private void toggleNewMenuItemInvisibility(int... itemIds) {
        for (int itemId : itemIds) {
            MenuItem item = navigationView.getMenu().findItem(itemId);
            if (item != null) {
                item.setVisible(false);
            }
        }
    }

    private void toggleNewMenuItemVisibility(int... itemIds) {
        for (int itemId : itemIds) {
            MenuItem item = navigationView.getMenu().findItem(itemId);
            if (item != null) {
                item.setVisible(true);
            }
        }
    }

    // hands the install referrer to the analytics campaign receiver on the main thread
    private void trackInstallReferrer(final String referrerUrl) {
        // Posting to the main looper runs the receiver on the main thread, whatever thread the
        // referrer arrives on.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
                // The intent is built with the action and "referrer" extra of a Play Store install
                // broadcast, so the receiver treats it as one.
                Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
                intent.putExtra("referrer", referrerUrl);
                receiver.onReceive(MainActivity.this.getApplicationContext(), intent);
            }
        });
    }


    //show active order fragment for detail infos
    @Override
    public void onActiveOrderClicked() {
        showActiveOrdersFragment();
    }

    public boolean appVersionOKForWebFilter() {
        String appVersionSTR = ParentAppHelper.getAppVersionString(this);
        // When the version string is null, the version is taken as 1, so the check fails.
        int appVersion = 1;
        if (null != appVersionSTR) {
            appVersion = ParentAppHelper.parseAppVersion(appVersionSTR);
        }
        return appVersion >= 2;
    }

    /**
     * Monitor the engaged user and, once engaged, send it to Firebase analysis.
     */
    public void checkAndTriggerEngagedUserToFirebaseAnalysis() {

        long firstUseYMD = mPreferenceManager.getLong("_first_use_for_ratings");
        boolean isEngagedUserIsSent = mPreferenceManager.getBoolean("PREFS_KEY_ENGAGED_USER_IS_SENT");

        // The event is sent at most once. Once the sent flag is true this whole block is skipped,
        // and it is also skipped until a first-use value above 0 exists.
        if (firstUseYMD > 0 && !isEngagedUserIsSent) {

            int inWhichDay = inWhichDay(firstUseYMD, 14, Calendar.getInstance());
            if (inWhichDay > 0) {
                ArrayList<Integer> engagedUserHistory = new ArrayList<>(5);
                String engagedUserHistoryJson = mPreferenceManager.getString("PREFS_KEY_ENGAGED_USER_HISTORY");
                if (!TextUtils.isEmpty(engagedUserHistoryJson)) {
                    engagedUserHistory = JsonUtils.fromJsonType(engagedUserHistoryJson, new TypeToken<ArrayList<Integer>>() {
                    }.getType());
                }
                // just append new
                if (!engagedUserHistory.contains(inWhichDay)) {
                    engagedUserHistory.add(inWhichDay);
                    mPreferenceManager.putString("PREFS_KEY_ENGAGED_USER_HISTORY", JsonUtils.toJson(engagedUserHistory));
                    // if inWhichDay >= 5 and included at least 4 days
                    if (inWhichDay >= 5 && engagedUserHistory.size() >= 4) {
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        Bundle bundle = new Bundle();
                        bundle.putInt("last_day", inWhichDay);
                        mFirebaseAnalytics.logEvent("engaged_user", bundle);
                        // mark as it is sent
                        mPreferenceManager.putBoolean("PREFS_KEY_ENGAGED_USER_IS_SENT", true);
                    }
                }
            }
        }
    }

    public void checkPACurrentVersionUpdatedToServer()
    {
        final UpdatePhoneRequest updatePhoneRequest = new UpdatePhoneRequest();
        updatePhoneRequest.setType("1");
        try
        {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            updatePhoneRequest.setVersion(pInfo.versionName);
            updatePhoneRequest.setAppCode(pInfo.versionCode);
            updatePhoneRequest.setPackageName(pInfo.packageName);
        }
        catch (PackageManager.NameNotFoundException ex) {

        }
        // The parent phone id is used both as the numeric parent id and, as a string, as the phone
        // id. It falls back to 0 when it was never saved.
        updatePhoneRequest.setParentPhoneId(mPreferenceManager.getLongOrDefault("parentPhoneId", 0L));
        updatePhoneRequest.setPhoneId(String.valueOf(mPreferenceManager.getLongOrDefault("parentPhoneId", 0L)));
        updatePhoneRequest.setOS(Build.VERSION.RELEASE);
        // When the package lookup fails, no version is set and nothing is sent.
        if(TextUtils.isEmpty(updatePhoneRequest.getVersion()))
            return;


        String CurrentVerSoredOnServer = mPreferenceManager.getString("CURRENT_PA_VERSION");

        // The request is sent whenever no version is stored or the stored one differs. The stored
        // value only changes when the server answers with status 1001, so every call repeats the
        // request until one succeeds.
        if (TextUtils.isEmpty(CurrentVerSoredOnServer) || !updatePhoneRequest.getVersion().equals(CurrentVerSoredOnServer))
        {
            // This Handler binds to the looper of the calling thread, so the method must be called
            // from a thread that has one.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HttpPostHelper updatePhoneServerConnectHelper = HttpPostHelper.Builder.start(CriticalAppPermissionsData.class).url("/rest/updatephone")
                            .activity(MainActivity.this).jobId(1000).phoneId(updatePhoneRequest.getParentPhoneId()).classzz(CriticalAppPermissionsData.class)
                            .requestCommandCode(110)
                            .receiveCommandCode(255)
                            .jsonRequest(JsonUtils.toJson(updatePhoneRequest))
                            .isShowPopupWhenTimeout(false).isShowErrorPopup(false).
                                    httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                                        @Override
                                        public void onStatusChange(int status, Bundle bundle) {
                                            if (status == 1001) {
                                                mPreferenceManager.putString("CURRENT_PA_VERSION", updatePhoneRequest.getVersion());
                                            }
                                        }

                                        @Override
                                        public void onTimeoutOrKidNotValid() {

                                        }
                                    }).build();
                    updatePhoneServerConnectHelper.execute();

                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the press that starts a gesture is filtered. Returning true consumes it before any
        // view receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isFrequentlyClick()) {
                DebugLog.log("MainActivity", "Please don't click the button too often!");
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * Contact the server to see if we can upgrade a kid's application.
     */

    public void doCheckKidAppVersionWithServer() {
        SharedPreferences prefs = this.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        long oldTimestamp = prefs.getLong("app_version_timestamp_key", 0L); //if doesn't exist 0 will be returned

        // three and a half days
        long checkIntervalMiliSec = 302400000L;


        int defaultOptionCheckAppVersionKid = 1;

        // 0 - never
        // 1 and 2 - every three and a half days
        // anything else - never

        int optionCheckAppVersionKid = prefs.getInt("app_check_period_key", defaultOptionCheckAppVersionKid);

        long checkPeriod;

        switch (optionCheckAppVersionKid) {
            case 1:
            case 2:
                checkPeriod = checkIntervalMiliSec;
                break;
            default:
                checkPeriod = 0;
                break;
        }

        // The check runs only when the option is 1 or 2, more than 302,400,000 ms (3.5 × 24 × 3600
        // × 1000) have passed since the last run, the activity is not finishing and demo mode is
        // off. A missing timestamp reads as 0, so the first call always qualifies.
        if (checkPeriod != 0 && System.currentTimeMillis() - oldTimestamp > checkPeriod && !isFinishing() && !DemoUtils.isDemoMode(this)) {
            CheckLatestAppsAsyncTask checkLatestAppsAsyncTask = new CheckLatestAppsAsyncTask(MainActivity.this,
                    ParentAppHelper.getSelectedPhoneId(this));
            checkLatestAppsAsyncTask.execute();


            // The timestamp is saved as soon as the task starts, not when it finishes. A failed
            // check still waits the full interval before it is tried again.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("app_version_timestamp_key", System.currentTimeMillis());
            editor.apply();

        }
    }

    //check whether the selected kid phone is licensed for premium
    public boolean isLicensedForPremium()
    {
        SharedPreferences prefs = getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        Long selPhoneId = prefs.getLong("selectedPhoneNewId", 0L);

        if(kidsPhonesList != null)
        {
            for(kidsPhoneId id : kidsPhonesList)
            {
                // The selected id defaults to 0 when none is saved. A null list, or no phone with
                // a matching id, gives false.
                if(id.getID().equals(selPhoneId))
                {
                    // A phone counts as premium when it has a subscription, or when it is on a
                    // trial that has not expired.
                    if(id.getBilling().getIsSub() || (id.getBilling().getIsTrail() && !id.getBilling().getIsTrailExp()))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public String getCurrentTitle()
    {
        return currentTitle;
    }


    public BillingClient getBillingClient() {
        return mBillingClient;
    }

    public boolean getIsSchoolAccount() {
        return isSchoolAccount;
    }

    public List<kidsPhoneId> getKidsPhonesList() {
        return kidsPhonesList;
    }

    public List<Purchase> getPurchasesSubResult() {
        return mPurchasesSubResult;
    }


    /**
     * Orders the kids' phones by their saved click order and selects a default phone when needed.
     *
     * @return the ordered list of kids' phones
     */
    public List<kidsPhoneId> getSpinnerData() {
        // saved click order of each kid phone, keyed by phone id
        HashMap<Long, Long> saveMap = ListDataSaveUtil.getDataList("SAVE_KIDS_DRAG_ORDER_LIST_NEW_KEY", this);
        List<kidsPhoneId> kidsPhoneFromServerList = ParentAppHelper.getInstance().getKidsPhoneList();

        //only 1 kid phone
        if(kidsPhoneFromServerList.size() == 1)
        {
            ParentAppHelper.setSelectedPhoneId(this, kidsPhoneFromServerList.get(0).getID());
            setNavigationMenuForDeviceType(-1, 0);
            return kidsPhoneFromServerList;
        }

        //case when no click order saved yet
        if (saveMap.size() == 0) {
            for (int i = 0; i < kidsPhoneFromServerList.size(); i++) {
                kidsPhoneId kidsPhoneMyData = kidsPhoneFromServerList.get(i);
                // -1 marks a phone without click order

                if (kidsPhoneMyData.getClickedNum().equals(-1L)) {

                    saveMap.put(kidsPhoneMyData.getID(), (long) kidsPhoneFromServerList.size() - i);
                    kidsPhoneFromServerList.get(i).setClickedNum((long) kidsPhoneFromServerList.size() - i);
                }
            }
            Collections.sort(kidsPhoneFromServerList, new KidsPhoneClickedComparator());
            // then try to save new data list
            ListDataSaveUtil.setDataList(this, "SAVE_KIDS_DRAG_ORDER_LIST_NEW_KEY", saveMap);

            //default select kid
            setNavigationMenuForDeviceType(kidsPhoneFromServerList.get(0).getDeviceType(), kidsPhoneFromServerList.get(0).getID());
            ParentAppHelper.setSelectedPhoneId(this, kidsPhoneFromServerList.get(0).getID());

        } else {
            // update data
            for (kidsPhoneId data : kidsPhoneFromServerList) {
                // Saved counts replace the server's counts for every id they match. Ids the server
                // no longer returns stay in the map and are saved again below.
                for (Map.Entry<Long, Long> anotherData : saveMap.entrySet()) {

                    if (data.getID().equals(anotherData.getKey())) {
                        data.setClickedNum(anotherData.getValue());
                    }
                }
            }

            for (kidsPhoneId data : kidsPhoneFromServerList) {
                // A phone that is new since the last save gets one more than
                // getSortDataMaxClick().
                if (data.getClickedNum() == -1) {
                    data.setClickedNum(getSortDataMaxClick() + 1);
                }
            }

            Collections.sort(kidsPhoneFromServerList, new KidsPhoneClickedComparator());
            for (kidsPhoneId data : kidsPhoneFromServerList) {
                saveMap.put(data.getID(), data.getClickedNum());
            }
            ListDataSaveUtil.setDataList(this, "SAVE_KIDS_DRAG_ORDER_LIST_NEW_KEY", saveMap);

            //no spinner data yet: select the first phone
            if(mSpinnerData == null && kidsPhoneFromServerList.size() > 0){
                setNavigationMenuForDeviceType(kidsPhoneFromServerList.get(0).getDeviceType(), kidsPhoneFromServerList.get(0).getID());
                ParentAppHelper.setSelectedPhoneId(this, kidsPhoneFromServerList.get(0).getID());
            }
        }

        return kidsPhoneFromServerList;
    }


    public RefreshReportPhoneUsageResponse getSyncAppPhoneUsageById (Long id) {
        // The in-memory map is tried first. On a miss, the JSON last stored for this id in
        // preferences is parsed and handed to setHmSyncAppPhoneUsage. A null id, or no stored
        // JSON, gives null.
        if (hmSyncAppPhoneUsage.containsKey(id)) {
            return hmSyncAppPhoneUsage.get(id);
        } else {
            if (id != null) {
                String key = "PREFS_KEY_LAST_SYNC_APP_REPORT_RESULT_" + id;
                String lastSyncApp = mPreferenceManager.getString(key);
                if (!TextUtils.isEmpty(lastSyncApp)) {
                    RefreshReportPhoneUsageResponse response = JsonUtils.fromJson(lastSyncApp, RefreshReportPhoneUsageResponse.class);
                    setHmSyncAppPhoneUsage(id, response);
                    // get from shared preferences
                    return response;
                }
            }
        }
        return null;
    }

    public void mockGCMNotification(){

        final ParentAppHelper parentAppHelper = ParentAppHelper.getInstance();
        parentAppHelper.init(getApplicationContext());
        // A bundled raw JSON alert is loaded and stamped with the selected phone's id, then passed
        // to the same handlers that process real push messages.
        String jsonTest = ParentAppHelper.readRawResource(getApplicationContext(), R.raw.test_send_alert_on_phone);
        final Gson gson = new Gson();
        final RefreshAlertHistoryResponse refreshAlertHistoryResponse = gson.fromJson(jsonTest, RefreshAlertHistoryResponse.class);
        refreshAlertHistoryResponse.setKidPhoneId(ParentAppHelper.getSelectedPhoneId(getApplicationContext()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                ParentAppHelper.handleAlertMessage(getApplicationContext(), gson.toJson(refreshAlertHistoryResponse));

                parentAppHelper.handleMessage(ParentAppHelper.readRawResource(getApplicationContext(), R.raw.searchapps));
            }
        }).run();




    }
}

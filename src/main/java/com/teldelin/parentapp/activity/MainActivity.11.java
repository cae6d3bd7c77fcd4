package com.teldelin.parentapp.activity;

import webfilter.WebFilterUrlsFragment;
import webfilter.CategoryDialogFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import billing.BillingManager;
import clientapi.ClientApis;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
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
import com.teldelin.parentapp.fragment.dialogs.DemoAlertDialogFragment;
import com.teldelin.parentapp.fragment.dialogs.ShareAppInfoDialogFragment;
import com.teldelin.parentapp.fragment.reports.DialogFragments.EnableDetailedReportDialogFrag;
import com.teldelin.parentapp.fragment.reports.DialogFragments.ReportFirstUseDataLoadDialogFragment;
import com.teldelin.parentapp.fragment.reports.ReportDayOverviewFragment;
import com.teldelin.parentapp.fragment.reports.ReportPhoneUsageFragment;
import com.teldelin.parentapp.fragment.splashAndViewPager.SliderFragment;
import com.teldelin.parentapp.util.AlertTagUtils;
import com.teldelin.parentapp.util.AppUpdateLogUploader;
import com.teldelin.parentapp.util.GcmRegistrationHelper;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.InAppUpdateManager;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.NotificationAnalytics;
import com.teldelin.parentapp.util.KidPermissionMonitor;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.AdIdHelper;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.vo.DemoAlertItem;
import com.teldelin.parentapp.vo.DemoAlertStoreItem;
import com.teldelin.parentapp.vo.RegisterRequest;
import com.teldelin.parentapp.vo.ReportOverviewDataHolderSMS;
import com.teldelin.parentapp.vo.ReportSMSLogDaysData;
import com.teldelin.parentapp.vo.kidsPhoneId;

import constants.RemoteConfigIntervals;
import dynamiclinks.DynamicLinkProvider;
import dynamiclinks.PendingLinkData;
import invites.AppInvite;
import referrer.ReferrerClient;
import referrer.ReferrerDetails;
import referrer.ReferrerStateListener;
import remotesettings.RemoteConfigSettings;
import tasks.CompletionListener;
import tasks.FailureListener;
import tasks.SuccessListener;
import tasks.TaskResult;

import java.util.Date;
import java.util.List;

import app.adapters.KidsPhoneSpinnerAdapter;
import app.report.ReportDataHelper;

/**
 * Hosts the toolbar, the navigation drawer and the fragments in content_frame. It implements the
 * callback interfaces of its child fragments, billing and license screens so that they can report
 * back to it.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        LoginFragment.OnLoginSuccessListener,
        RegisterAccountTask.OnRegisteredSuccessListener,
        DeviceSettingManager.PhoneLabelListener,
        DemoIntroFragment.OnDemoSuccessListener,
        AppDailyLimitsDialogFragment.AppDailyLimitChangeListener,
        PINCreateDialogFragment.AppEntryPINSavedListener,
        WebFilterUrlsFragment.OnWebFilterUrlsChangedListener,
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
        LicenseStatusFragment.OnButtonClicked, TransferLicenseStep1Fragment.OnTransferLicenseStep1NextClick {


    private ParentAppHelper parentAppHelper;

    private Toolbar toolbar;

    private NavigationView navigationView;
    private LoginFragment loginFragment;

    private ExtendedFloatingActionButton efbDemo;
    private ExtendedFloatingActionButton efbExitDemo;

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout drawer;

    private boolean tooLateOnSaveInstanceStateWasCalled = false;
    private PrivacyConsentBroadcastReceiver privacyConsentBroadcastReceiver;
    private GenericActionsBroadcastReceiver genericActionsBroadcastReceiver;

    private PurchasesUpdateBroadcastReceiver purchasesUpdateBroadcastReceiver;
    private PrivacyDeclinedBroadcastReceiver privacyDeclinedBroadcastReceiver;

    private AlertUIBroadcastReceiver alertUIBroadcastReceiver;

    private AppPreferences mPreferenceManager;


    private ReferrerClient mReferrerClient;

    private Context context;

    private KidsPhoneSpinnerAdapter mSpinnerAdapter;
    private List<kidsPhoneId> mSpinnerData;
    private PhoneSelectListener phoneSelectListener;

    // Refreshes the unread-alert UI on the local "ALERT_UNREAD_LIST" broadcast.
    private class AlertUIBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            invokeMaybeSetUnreadAlertsUI(MainActivity.this);

        }
    }

    // Re-evaluates the licence on the local "PURCHASES_UPDATED_INTENT_ACTION" broadcast.
    private class PurchasesUpdateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            updateLicensedStatus();

        }
    }

    // Accepting privacy consent follows the same path as a successful login.
    private class PrivacyConsentBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            onLoginSuccess();

        }
    }
    private UpdatePhoneLabelReceiver mUpdatePhoneLabelReceiver;
    private RequestPostSMSAlertTagBatchReceiver mRequestPostSMSAlertTagBatchReceiver;

    // Reloads phone labels on "UPDATE_PHONELABEL_INTENT_ACTION".
    private class UpdatePhoneLabelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            invokeRefreshPhoneLabels(MainActivity.this);

        }
    }

    // Batches tag uploads. The first broadcast starts a countdown, and broadcasts that arrive
    // while it runs are ignored. Every tag queued in that window is sent by one sync when the
    // countdown finishes.
    private class RequestPostSMSAlertTagBatchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Defaults to 20 s, and an int extra "second" overrides it. For example, second=5
            // gives CountDownTimer(5000, 1000). The product is computed in int, so values above
            // 2,147,483 wrap.
            int countDownSec = 20;
            if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("second")) {
                countDownSec = intent.getExtras().getInt("second");
            }

            // The on/off flag, not the timer object, gates a restart. It is set to 1 before start
            // and cleared only in onFinish, so a timer that never finishes blocks later batches.
            if (getPostTagToServerTimer(MainActivity.this) == null
                    || getPostTagToServerCountdownTimerIsOn(MainActivity.this) == 0) {

                setPostTagToServerCountdownTimerIsOn(MainActivity.this, 1);
                setPostTagToServerTimer(MainActivity.this, new CountDownTimer(countDownSec * 1000, 1000) {
                    // Ticks do nothing; only the total duration matters.
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // Here "context" is the onReceive parameter, which shadows the activity
                        // field of the same name.
                        AlertTagUtils.syncPendingFeedbackTags(context);
                        setPostTagToServerCountdownTimerIsOn(MainActivity.this, 0);
                    }
                });
                getPostTagToServerTimer(MainActivity.this).start();
            }
        }
    }

    // Declining privacy puts a new splash screen in place under tag FRAG_TAG_SPLASH.
    private class PrivacyDeclinedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {


            SplashScreenFragment splashScreenFragment = new SplashScreenFragment();

            invokeReplaceFragmentWithoutBackStack(MainActivity.this, splashScreenFragment, "FRAG_TAG_SPLASH");

        }
    }

    // Only SHUTDOWN_INTENT_ACTION is acted on, compared case-insensitively. finishAndRemoveTask
    // also drops the task from the recents list.
    private class GenericActionsBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("SHUTDOWN_INTENT_ACTION")) {
                    MainActivity.this.finishAndRemoveTask();

                }
            }

        }
    }


    // Order matters: setContentView must run before any findViewById. The logged-in check picks
    // the first screen before the local receivers are registered.
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        DebugLog.verbose("Time", "[MainActivity] on onCreate() Start");

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Notification channels exist only from API 26 (O) on, so older devices skip this
                // call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ParentAppHelper.createNotificationChannels(MainActivity.this);
                }

                BillingManager.initialize(MainActivity.this, MainActivity.this);
            }
        }).run();

        // Lazily created, and checked again further down, so the field is non-null once onCreate
        // returns.
        if (mPreferenceManager == null) {
            mPreferenceManager = new AppPreferences(MainActivity.this);
        }

        // The file name "parrentapp" must be spelled exactly like this wherever these keys are
        // read. Any other name opens a separate, empty preferences file.
        final SharedPreferences prefs = getSharedPreferences("parrentapp", Context.MODE_PRIVATE);

        prefs.getLong("_first_use_for_ratings", 0);

        new Thread(new Runnable() {
            @Override
            public void run() {
                setFirebaseRemoteConfig(MainActivity.this, FirebaseRemoteConfig.getInstance());

                RemoteConfigSettings configSettings = new RemoteConfigSettings.Builder()
                        .build();
                getFirebaseRemoteConfig(MainActivity.this).s(configSettings);
                getFirebaseRemoteConfig(MainActivity.this).u(R.xml.remote_config_defaults);

                // One-time fetch. SAVED_REMOTE_CONFIG_PREFS_KEY is written on success and on
                // failure alike, so after the first completed fetch this block is skipped for
                // good.
                if (!prefs.getBoolean("SAVED_REMOTE_CONFIG_PREFS_KEY", false)) {

                    getFirebaseRemoteConfig(MainActivity.this).fetch(3600).addOnCompleteListener(MainActivity.this, new CompletionListener() { // 1 hour, time is in seconds

                        @Override
                        public void onComplete(@NonNull TaskResult task) {

                            SharedPreferences.Editor editor = getSharedPreferences("parrentapp", Context.MODE_PRIVATE).edit();
                            if (task.isSuccessful()) {
                                getFirebaseRemoteConfig(MainActivity.this).f();
                                getFirebaseRemoteConfig(MainActivity.this).h("use_new_sliders");
                                // USE_NEW_SLIDERS_PREFS_KEY ends up true whichever way the fetch
                                // turns out.
                                editor.putBoolean("USE_NEW_SLIDERS_PREFS_KEY", true);
                            } else {
                                editor.putBoolean("USE_NEW_SLIDERS_PREFS_KEY", true);
                            }
                            editor.putBoolean("SAVED_REMOTE_CONFIG_PREFS_KEY", true);
                            editor.apply();

                        }
                    });

                }

                //Fetch initial value for priorityOnlyFeedback
                ParentAppHelper.fetchRemoteConfigFlag(
                        MainActivity.this,
                        "priority_alert_feedback",
                        "PRIORITY_ALERT_FEEDBACK_PREFS_KEY",
                        "LAST_GET_PRIORITY_ALERT_FEEDBACK_TIME",
                        RemoteConfigIntervals.PRIORITY_ALERT_FEEDBACK_INTERVAL
                );

            }
        }).run();

        // Reset on every creation, so a value left from an earlier instance does not carry over.
        tooLateOnSaveInstanceStateWasCalled = false;

        // Warns with a toast whenever the server_url resource differs, ignoring case, from the
        // expected portal address.
        if(!getResources().getString(R.string.server_url).equalsIgnoreCase("https://portal.example")){
            Toast.makeText(this, "RELEASE BUILD NOT USING PRODUCTION SERVER !!", Toast.LENGTH_SHORT).show();
        }
        DebugLog.verbose("Time", "setContentView start : "+(new Date()));

        setContentView(R.layout.activity_main2);
        DebugLog.verbose("Time", "setContentView end : "+(new Date()));

        toolbar = findViewById(R.id.toolbar);


        DebugLog.verbose("Time", "Toolbar  start : "+(new Date()));
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        context = this;
        DebugLog.verbose("Time", "Toolbar end : "+(new Date()));
        efbDemo = findViewById(R.id.efb_demo);
        // Lets the user pick a demo alert. A pick is logged to analytics and queued against the
        // selected child phone and the parent phone.
        efbDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DemoAlertDialogFragment fragment = DemoAlertDialogFragment.newInstance();

                fragment.setOnButtonClickListner(new DemoAlertDialogFragment.OnButtonClickListner() {
                    @Override
                    public void onDemoClick(DemoAlertItem alertName) {
                        // A null pick is neither logged nor queued.
                        if (alertName == null) {
                            return;
                        }
                        String selectedAlert = alertName.getDemoDisplayedName() + " (" + alertName.getAlertType() + ")";
                        Tracker t = MyApplication.getTracker();
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("Demo_Mode")
                                .setAction("Alert")
                                .setLabel(selectedAlert)
                                .setValue(1)
                                .build());
                        Long phoneId = ParentAppHelper.getSelectedPhoneId(MainActivity.this);
                        getAlDemoAlert(MainActivity.this).add(new DemoAlertStoreItem(alertName, phoneId.toString(), String.valueOf(ParentAppHelper.getParentPhoneId(MainActivity.this))));


                        // The info dialog comes back on every demo alert until "don't show again"
                        // is chosen. OK only closes it.
                        if (!getPreferenceManager(MainActivity.this).getBoolean("DEMO_ASKED_USER_PUSH")) {

                            int textResId = R.string.demo_mode_push_alert_info_text;

                            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(MainActivity.this);

                            dialogBuilder.setMessage(textResId);

                            dialogBuilder.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            dialogBuilder.setNegativeButton(R.string.dont_show_again, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    getPreferenceManager(MainActivity.this).putBoolean("DEMO_ASKED_USER_PUSH", true);
                                }
                            });

                            setDemoInfoDialog(MainActivity.this, dialogBuilder.create());

                            getDemoInfoDialog(MainActivity.this).show();


                        }
                    }

                    @Override
                    public void onExitDemoClick() {
                        // A result of -1 or less changes nothing beyond the selection reset. A
                        // result of 1 logs the real account in again, and any other value returns
                        // to the not-registered UI. The selection always goes back to position 0
                        // and id 0, whatever the result.
                        int succesPressedOption = DemoUtils.exitDemoMode(MainActivity.this);
                        setSelectedPhonePosition(MainActivity.this, 0);
                        setLastSelectedPhoneId(MainActivity.this, 0L);
                        if (succesPressedOption > -1) {
                            if (succesPressedOption == 1) {

                                try {
                                    AppPreferences preferences = new AppPreferences(MainActivity.this);
                                    // The login request is rebuilt from the stored userName and
                                    // password. No new credentials are asked for.
                                    RegisterRequest request = DemoUtils.buildRegisterRequest(MainActivity.this, null, null);
                                    request.setEmail(preferences.getString("userName"));
                                    request.setPassword(preferences.getString("password"));
                                    request.setLoginMode("1");

                                    new RegisterAccountTask(MainActivity.this, request).execute();

                                } catch (Exception ee) {
                                }

                            } else {
                                MainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The title and menu are cleared only when an action bar
                                        // exists. The not-registered state is applied either way.
                                        if (getSupportActionBar() != null) {
                                            getSupportActionBar().setTitle("");

                                            invokeRefreshPhoneLabels(MainActivity.this);
                                            if (getMenu2(MainActivity.this) != null) {
                                                getMenu2(MainActivity.this).clear();
                                            }
                                        }

                                        invokeSetUIStateNotRegistered(MainActivity.this);
                                    }
                                });

                            }
                        }
                    }
                });

                fragment.show(getSupportFragmentManager(), DemoAlertDialogFragment.class.getSimpleName());
            }
        });


        efbExitDemo = findViewById(R.id.efb_exit_demo);
        // Same exit flow as onExitDemoClick in the demo dialog, so keep the two in step.
        efbExitDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int succesPressedOption = DemoUtils.exitDemoMode(MainActivity.this);
                setSelectedPhonePosition(MainActivity.this, 0);
                setLastSelectedPhoneId(MainActivity.this, 0L);
                if (succesPressedOption > -1) {
                    if (succesPressedOption == 1) {

                        try {
                            AppPreferences preferences = new AppPreferences(MainActivity.this);
                            RegisterRequest request = DemoUtils.buildRegisterRequest(MainActivity.this, null, null);
                            request.setEmail(preferences.getString("userName"));
                            request.setPassword(preferences.getString("password"));
                            request.setLoginMode("1");

                            new RegisterAccountTask(MainActivity.this, request).execute();

                        } catch (Exception ee) {
                        }

                    } else {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (getSupportActionBar() != null) {
                                    getSupportActionBar().setTitle("");

                                    invokeRefreshPhoneLabels(MainActivity.this);
                                    if (getMenu2(MainActivity.this) != null) {
                                        getMenu2(MainActivity.this).clear();
                                    }
                                }

                                invokeSetUIStateNotRegistered(MainActivity.this);
                            }
                        });

                    }
                }
            }
        });


        DebugLog.verbose("Time", "play service start : "+(new Date()));
        // API client, dynamic links, billing, install referrer and the first-launch event all run
        // only when checkPlayServices passes.
        if (checkPlayServices()) {

            GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(ClientApis.API)
                    .build();
            mGoogleApiClient.connect();


            DynamicLinkProvider.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(this, new SuccessListener<PendingLinkData>() {
                        @Override
                        public void onSuccess(PendingLinkData linkData) {
                            // Get deep link from result (may be null if no link is found)
                            if(linkData == null)
                                return;
                        Uri deepLink = null;
                        if (linkData != null) {
                            deepLink = linkData.getLink();
                        }

                        if(deepLink != null){
                            AdIdHelper.setInviteDeepLink(MainActivity.this, deepLink.toString());

                            // getBooleanQueryParameter is false when the parameter is missing or
                            // equals "false" or "0". So "invitedBy=0" is skipped and the
                            // utm_content branch is tried instead.
                            if(deepLink.getBooleanQueryParameter("invitedBy", false)){
                                String invitedBy = deepLink.getQueryParameter("invitedBy");
                                AdIdHelper.setInviteId(MainActivity.this, invitedBy);
                            }else if(deepLink.getBooleanQueryParameter("utm_content", false)){
                                String utm_content = deepLink.getQueryParameter("utm_content");
                                if(!TextUtils.isEmpty(utm_content)){
                                    if(getPreferenceManager(MainActivity.this) == null){
                                        setPreferenceManager(MainActivity.this, new AppPreferences(MainActivity.this));
                                    }
                                    getPreferenceManager(MainActivity.this).putString("PREFS_KEY_UTM_CAMPAIGN_VALUE", utm_content);
                                }
                            }
                        }
                            // This runs after the query-parameter checks. An invitation id other
                            // than "none" overwrites any invitedBy id stored above.
                            AppInvite dynamicLink = AppInvite.getInvitation(linkData);
                            if(dynamicLink!=null&&!dynamicLink.getInvitationId().equals("none"))
                            {
                                String inivetId = dynamicLink.getInvitationId();
                                AdIdHelper.setInviteId(MainActivity.this, inivetId);
                            }
                        }

                    })
                    .addOnFailureListener(this, new FailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.w("MainActivity", "getDynamicLink:onFailure", e);
                        }
                    });

                setupBillingClient();

                try {
                    mReferrerClient = ReferrerClient.newBuilder(this).build();
                    mReferrerClient.startConnection(new ReferrerStateListener() {
                        @Override
                        public void onInstallReferrerSetupFinished(int responseCode) {

                            // Only response code 0 reads the referrer. Every other code leaves it
                            // unread and the connection open.
                            switch (responseCode) {
                                case 0:
                                    try {
                                        ReferrerDetails response = getReferrerClient(MainActivity.this).getInstallReferrer();
                                        final String referrerUrl = response.getReferrerUrl();

                                        if (!TextUtils.isEmpty(referrerUrl)) {

                                            // Parameters are split on "&" and then on "=", without
                                            // URL decoding. For "utm_source=x&utm_content=abc" the
                                            // value "abc" is stored. "utm_content=" alone is
                                            // skipped by the length check, "utm_content=a=b"
                                            // stores "a", and the last match wins.
                                            String[] params = referrerUrl.split("&");
                                            for (String param : params) {
                                                String[] values = param.split("=");
                                                if ("utm_content".equalsIgnoreCase(values[0])&&values.length>1) {
                                                    getPreferenceManager(MainActivity.this).putString("PREFS_KEY_UTM_CAMPAIGN_VALUE", values[1]);
                                                }
                                            }
                                        }

                                        // Replays the referrer into the analytics receiver as an
                                        // INSTALL_REFERRER intent with extra "referrer". It is
                                        // posted to the main looper because receivers normally run
                                        // onReceive there.
                                        new Handler(getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {

                                                if (!TextUtils.isEmpty(referrerUrl)) {

                                                    CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();

                                                    Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
                                                    intent.putExtra("referrer", referrerUrl);

                                                    receiver.onReceive(getApplicationContext(), intent);

                                                }
                                            }
                                        });

                                        // End the connection
                                        try {
                                            // The connection is closed only on this successful
                                            // read path.
                                            getReferrerClient(MainActivity.this).endConnection();
                                        } catch (final Exception e1) {
                                        }

                                    } catch (final RemoteException e1) {
                                    }

                                    break;
                            }
                        }

                        @Override
                        public void onInstallReferrerServiceDisconnected() {

                        }
                    });
                } catch (Exception e) {
                }


            DebugLog.verbose("Time", "play service end : "+(new Date()));

            // The first-launch event is sent only when Play services are available.
            if (ParentAppHelper.isFirstLaunch(this)) {
                sendRestappFirstLaunched();
            }
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("GCM_TO_PARENT_COMMUNICATION"));


        parentAppHelper = ParentAppHelper.getInstance();
        parentAppHelper.setActivity(this);


        // The action bar starts hidden; the home-as-up flag is set now so it is ready once the bar
        // is shown.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().hide();
        }

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Opening or closing the drawer rebuilds the options menu and tells a visible
        // ReportPhoneUsageFragment about the change.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()

                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);

                if (fragment instanceof ReportPhoneUsageFragment) {
                    ((ReportPhoneUsageFragment) fragment).onDrawerClosedStatus();
                }

                // Closing clears the suppression, so the share-info prompt may appear again the
                // next time the drawer opens.
                setSuppressAppShareInfo(MainActivity.this, false);
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()

                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);

                if (fragment instanceof ReportPhoneUsageFragment) {
                    ((ReportPhoneUsageFragment) fragment).onDrawerOpen();
                }

                TextView tvEmail = findViewById(R.id.tv_email);

                if (tvEmail != null) {

                    SharedPreferences prefs = getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
                    // The email label is re-read from preferences on every open, so it follows the
                    // latest login.
                    tvEmail.setText(prefs.getString("userName", ""));
                }

                TextView tvShareApp =  findViewById(R.id.tv_share);
                if (tvShareApp != null) {
                    // The share-info prompt is offered only while it is not suppressed.
                    if(!isSuppressAppShareInfo(MainActivity.this)) {
                        MainActivity activity = MainActivity.this;
                        maybeShowAppShareInfo(activity, activity);
                    }

                    // The click listener is set again on each open, replacing the previous one.
                    tvShareApp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showShareSelectionDialog();
                        }
                    });
                }
            }
        };


        drawer.setDrawerListener(mDrawerToggle);

        parentAppHelper = ParentAppHelper.getInstance();
        parentAppHelper.setActivity(this);

        // Spinner data, its adapter and the token refresh are set up only when logged in;
        // otherwise these fields stay null.
        if (parentAppHelper.isLoggedIn()) {

            mSpinnerData = getSpinnerData();
            mSpinnerAdapter = new KidsPhoneSpinnerAdapter(this, R.layout.phone_data_layout, 2131297384, mSpinnerData);
            phoneSelectListener = new PhoneSelectListener();

            GcmRegistrationHelper.refreshGcmToken(this);


        }


        if (parentAppHelper.isLoggedIn()) {
            // The demo account is recognised by its fixed username, compared ignoring case. It
            // goes to the not-registered UI, not the login flow.
            if (prefs.getString("userName", "").equalsIgnoreCase("demo@mymail.com")) {


                setUIStateNotRegistered();


            } else {

                if (getIntent() != null) {
                    String destName = "";
                    if (getIntent().getStringExtra("NOTIFICATION_CALL") != null) {
                        destName = getIntent().getStringExtra("NOTIFICATION_CALL");
                    }
                    // A missing PHONE_ID extra reads as 0, and 0 skips both notification branches
                    // below.
                    long phoneId = getIntent().getLongExtra("PHONE_ID", 0);
                    int dayOfYearForTheReportNotification = getIntent().getIntExtra("DAY_OF_YEAR", 0);
                    // Opening a REPORTS notification marks the automatic report update as done for
                    // this session, per phone. Phone id 42, for example, writes
                    // "GET_AUTO_REPORT_UPDATE_DONE_THIS_SESSION42".
                    if (destName.equals("REPORTS") && phoneId != 0) {

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("GET_AUTO_REPORT_UPDATE_DONE_THIS_SESSION" + String.valueOf(phoneId), true);
                        editor.apply();

                    }
                    if (destName.equals("OVERNIGHT_REPORTS") && phoneId != 0) {
                        String overnightNotificationType = getIntent().getStringExtra("OVERNIGHT_REPORTS_TYPE");
                        // The flag is true only for the exact, case-sensitive type "OVERNIGHT".
                        // Any other non-empty type is logged as false, and an empty type logs
                        // nothing.
                        if (!TextUtils.isEmpty(overnightNotificationType)) {
                            // Log analytics event for opening device usage report
                            NotificationAnalytics.logDeviceUsageOpened(this,
                                    "OVERNIGHT".equals(overnightNotificationType));
                        }
                    }
                }


                long firstUseForRatings = prefs.getLong("_first_use_for_ratings", 0);
                SharedPreferences.Editor editor = prefs.edit();
                // Written once, on the first logged-in launch. Later launches keep the original
                // timestamp because only 0 triggers a write.
                if (firstUseForRatings == 0) {

                    firstUseForRatings = System.currentTimeMillis();

                    editor.putLong("_first_use_for_ratings", firstUseForRatings);
                    editor.apply();


                }


                loginFragment = new LoginFragment();

                replaceFragmentWithoutBackStack(loginFragment, "FRAG_TAG_LOGIN");

                pingServer();

                View rootView = findViewById(android.R.id.content);
                InAppUpdateManager updateManager = new InAppUpdateManager(this, rootView);
                // Callbacks hand their UI work to runOnUiThread, so they work whatever thread they
                // are called on.
                updateManager.setUpdateCallback(new InAppUpdateManager.UpdateCallback() {
                    @Override
                    public void onUpdateAvailable(AppUpdateInfo updateInfo, int updateType) {
                        // updateType 1 is logged as Immediate and every other value as Flexible.
                        AppUpdateLogUploader.getInstance().logDebug("MainActivity", "InAppUpdateManager Update available - Type: " +
                                (updateType == 1 ? "Immediate" : "Flexible"));
                        // Update UI on main thread
                        runOnUiThread(() -> {
                            // Dialogs are shown only while the activity is alive. A
                            // BadTokenException from a window that has already gone is swallowed.
                            if (!isFinishing() && !isDestroyed()) {
                                try {
                                    updateManager.showUpdateInfo(updateInfo, updateType);
                                    updateManager.showProgressDialog(MainActivity.this);

                                } catch (WindowManager.BadTokenException e) {
                                }
                            }
                        });
                    }

                    @Override
                    public void onUpdateNotAvailable() {
                        AppUpdateLogUploader.getInstance().logDebug("MainActivity", "InAppUpdateManager No update available, current is the latest version");

                    }

                    @Override
                    public void onUpdateDownloaded() {
                        AppUpdateLogUploader.getInstance().logDebug("MainActivity", "InAppUpdateManager onUpdateDownloaded Update downloaded, new version downloaded success, waiting for install.");

                        runOnUiThread(() -> updateManager.dismissProgressDialog());
                    }

                    @Override
                    public void onUpdateFailed(Exception e) {
                        AppUpdateLogUploader.getInstance().logDebug("MainActivity", "InAppUpdateManager onUpdateFailed Update failed e:"+e.toString());

                        runOnUiThread(() -> {
                            updateManager.dismissProgressDialog();
                            updateManager.showErrorDialog(e, MainActivity.this);

                        });
                    }

                    @Override
                    public void onUpdateInstalled() {
                        AppUpdateLogUploader.getInstance().logDebug("MainActivity", "InAppUpdateManager onUpdateInstalled Update installed");

                        // Update was installed successfully
                        runOnUiThread(() -> updateManager.dismissProgressDialog());
                    }

                    @Override
                    public void onUpdateInProgress(long totalBytes, long bytesDownloaded) {
                        // The percentage is computed on the callback's thread, and only the UI
                        // update is posted.
                        int progress = updateManager.calculateProgressPercent(totalBytes, bytesDownloaded);
                        runOnUiThread(() -> updateManager.updateProgress(progress, MainActivity.this));
                    }
                });

                updateManager.checkForUpdate();
            }
        } else {

            setUIStateNotRegistered();

        }

        // The advertising id is fetched only while no cached id exists.
        if(AdIdHelper.getAdId(this).isEmpty()){
            AdIdHelper.fetchAdId(this);
        }


        if (mPreferenceManager == null) {
            mPreferenceManager = new AppPreferences(MainActivity.this);
        }



        // These receivers are registered with LocalBroadcastManager, so only broadcasts sent
        // inside this process reach them.
        IntentFilter alertUnreadListIntentFilter = new IntentFilter("ALERT_UNREAD_LIST");
        alertUIBroadcastReceiver = new AlertUIBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(alertUIBroadcastReceiver, alertUnreadListIntentFilter);

        IntentFilter purchasesUpdateFilter = new IntentFilter("PURCHASES_UPDATED_INTENT_ACTION");
        purchasesUpdateBroadcastReceiver = new PurchasesUpdateBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(purchasesUpdateBroadcastReceiver, purchasesUpdateFilter);

        IntentFilter privacyConsentIntentFilter = new IntentFilter("PRIVACY_ACCEPTED_INTENT_ACTION");
        privacyConsentBroadcastReceiver = new PrivacyConsentBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(privacyConsentBroadcastReceiver, privacyConsentIntentFilter);

        IntentFilter privacyDeclinedIntentFilter = new IntentFilter("PRIVACY_DECLINED_INTENT_ACTION");
        privacyDeclinedBroadcastReceiver = new PrivacyDeclinedBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(privacyDeclinedBroadcastReceiver, privacyDeclinedIntentFilter);

        IntentFilter shurtDownAppIntentFilter = new IntentFilter("SHUTDOWN_INTENT_ACTION");
        // An existing receiver instance is reused rather than replaced.
        if (genericActionsBroadcastReceiver == null) {
            genericActionsBroadcastReceiver = new GenericActionsBroadcastReceiver();
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(genericActionsBroadcastReceiver, shurtDownAppIntentFilter);

        //Broadcast receiver for phone label update
        if (mUpdatePhoneLabelReceiver == null) {
            mUpdatePhoneLabelReceiver = new UpdatePhoneLabelReceiver();
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdatePhoneLabelReceiver, new IntentFilter("UPDATE_PHONELABEL_INTENT_ACTION"));

        //Broadcast receiver for post alert tag
        if (mRequestPostSMSAlertTagBatchReceiver == null) {
            mRequestPostSMSAlertTagBatchReceiver = new RequestPostSMSAlertTagBatchReceiver();
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(mRequestPostSMSAlertTagBatchReceiver, new IntentFilter("REQUEST_POST_SMS_ALERT_TAG_BATCH_RECEIVER"));


        // Runs only when the extra is present. With exactly one kid phone and a true flag a
        // controller opens. With more than one phone outside demo mode a message is shown. With no
        // phones or null names nothing happens.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("EXTRA_NO_KID_APP_REG")) {
            String[] phoneNames = ParentAppHelper.getInstance().getKidsPhoneNames();

            if (phoneNames != null && phoneNames.length == 1) {
                boolean noKidAppReg = getIntent().getExtras().getBoolean("EXTRA_NO_KID_APP_REG");
                if (noKidAppReg) {
                    showSelectedController(446);
                }

            } else if (phoneNames != null && phoneNames.length > 1 && !DemoUtils.isDemoMode(this)) {
                //Show Message that we have more than one phone to connect
                ParentAppHelper.showPositiveMessageDialog(this, getString(R.string.main_more_then_one_phone_to_con_message));
            }
        }

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long phoneId = 1383710041326L;
                long startDate=1642550400000L;
                long endDate = 1642636800000L;
                ReportSMSLogDaysData reportSMSLogDay = ReportDataHelper.loadSmsLogDaysData(MainActivity.this,phoneId,startDate,endDate);
                List<ReportOverviewDataHolderSMS> topList = invokeGetTopThreeSMS(MainActivity.this, reportSMSLogDay);
                for(int i=0;i<topList.size();i++){
                    String name = ReportDataHelper.getSmsDisplayName(MainActivity.this,topList.get(i));
                    System.out.println("name:"+name);
                }
                ReportDataHelper.parseSmsLogData("H4sIAAAAAAAAAKtWykksLgmuzEsOycxNVbIyNDMxNjI0MTU0MDI20VFKSSxJVLKKjtVRSiwoKHaB8moBbio95jYAAAA=");
                ReportDataHelper.parseCallLogData("H4sIAAAAAAAAAKtWSkksSVSyio6tBQCUZLJeCwAAAA==");
                ReportDataHelper.parseWebLogData("H4sIAAAAAAAAAKtWSkksSVSyio6tBQCUZLJeCwAAAA==");
            }
        });
        DebugLog.verbose("Time", "[MainActivity] on onCreate() End");

        // Start continuous permission monitoring for kid controlled apps
        KidPermissionMonitor.getInstance(this).startPeriodicCheck();

    }



}

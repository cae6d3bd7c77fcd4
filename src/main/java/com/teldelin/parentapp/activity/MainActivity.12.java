package com.teldelin.parentapp.activity;

import webfilter.WebFilterUrlsFragment;
import webfilter.CategoryDialogFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.TaskStackBuilder;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import billing.BillingManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.FindAndUpdatePriorityAlertAsyncTask;
import com.teldelin.parentapp.asynctask.RegisterAccountTask;
import com.teldelin.parentapp.fragment.AlertHistoryFragment;
import com.teldelin.parentapp.fragment.AppDailyLimitsDialogFragment;
import com.teldelin.parentapp.fragment.BackgroundFragment;
import com.teldelin.parentapp.fragment.DemoIntroFragment;
import com.teldelin.parentapp.fragment.LoginFragment;
import com.teldelin.parentapp.fragment.NotLicencedFragment;
import com.teldelin.parentapp.fragment.NotLicencedSchoolsFragment;
import com.teldelin.parentapp.fragment.PINCreateDialogFragment;
import com.teldelin.parentapp.fragment.SplashScreenFragment;
import com.teldelin.parentapp.fragment.TermsAndConditionsFragment;
import com.teldelin.parentapp.fragment.admin.AskUseAppAccessOptionFragment;
import com.teldelin.parentapp.fragment.admin.LicenseStatusFragment;
import com.teldelin.parentapp.fragment.admin.PurchaseFragment;
import com.teldelin.parentapp.fragment.admin.TransferLicenseStep1Fragment;
import com.teldelin.parentapp.fragment.alerthistory.AlertHistoryListFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupAddAppsFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupEditFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupSelectDialogFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3ParentFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3UpdateFragment;
import com.teldelin.parentapp.fragment.dialogs.ShareAppInfoDialogFragment;
import com.teldelin.parentapp.fragment.reports.DialogFragments.EnableDetailedReportDialogFrag;
import com.teldelin.parentapp.fragment.reports.DialogFragments.ReportFirstUseDataLoadDialogFragment;
import com.teldelin.parentapp.fragment.reports.ReportCallDetailsFragment;
import com.teldelin.parentapp.fragment.reports.ReportDayOverviewFragment;
import com.teldelin.parentapp.fragment.reports.ReportPhoneUsageFragment;
import com.teldelin.parentapp.fragment.reports.ReportSMSDetailsFragment;
import com.teldelin.parentapp.fragment.splashAndViewPager.SliderFragment;
import com.teldelin.parentapp.fragment.splashAndViewPager.WhichPhoneFragment;
import com.teldelin.parentapp.util.AlertTagUtils;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.AppDataResetUtil;
import com.teldelin.parentapp.util.BiometricHelper;
import com.teldelin.parentapp.util.DeviceSettingManager;
import java.util.Calendar;

/**
 * Main host activity. Fragments and dialogs report back through the listener interfaces it
 * implements, and it swaps fragments in mainFragmentFrameLayout. The options menu depends on
 * whichever fragment is current there.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        LoginFragment.OnLoginSuccessListener,
        RegisterAccountTask.OnRegisteredSuccessListener,
        DeviceSettingManager.SettingListener,
        DemoIntroFragment.OnDemoSuccessListener,
        AppDailyLimitsDialogFragment.AppDailyLimitChangeListener,
        PINCreateDialogFragment.AppEntryPINSavedListener,
        WebFilterUrlsFragment.OnWebFilterUrlsChangedListener,
        CategoryDialogFragment.WebFilterConfigChangedListener,
        ReportDayOverviewFragment.OnReportDetailsRequestedListener,
        ReportDayOverviewFragment.OnDateChangeRequestedListener,
        ReportDayOverviewFragment.OnGetDataFromServerListener, EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener,
        ReportDayOverviewFragment.OnGetUpdateReport,
        ReportFirstUseDataLoadDialogFragment.OnCancelRefreshReportAsyncTaskListener,
        AppControl3GroupEditFragment.AppGroupEditChangeListener,
        AppControl3GroupAddAppsFragment.AppGroupAppsChangedListener,
        AppControl3GroupSelectDialogFragment.AppGroupChangeListener3,
        AppControl3UpdateFragment.AppControlDataVersionUpdateDecisionListener,
        AppControl3ParentFragment.ShowAppControlHelpOverlayListener, NotLicencedFragment.ShowPurchaseScreenListener,
        NotLicencedSchoolsFragment.ShowPurchaseScreenListener,
        SliderFragment.OnGetStartedListener,
        ShareAppInfoDialogFragment.ShareAppInfoListener, PurchasesUpdatedListener, BillingManager.BillingListener,
        LicenseStatusFragment.OnButtonClicked, TransferLicenseStep1Fragment.OnTransferLicenseStep1NextClick {

    private AlertUIBroadcastReceiver alertUIBroadcastReceiver;
    private DrawerLayout drawer;
    private Menu mMenu;//menu option in action bar
    private AppPreferences mPreferenceManager;
    private AppCompatSpinner selectionSpinner;
    private WhichPhoneFragment whichPhoneFragment;
    private boolean suppressAppShareInfo = false;
    private BillingClient mBillingClient;
    private PurchasesUpdateBroadcastReceiver purchasesUpdateBroadcastReceiver;
    private RequestPostSMSAlertTagBatchReceiver mRequestPostSMSAlertTagBatchReceiver;
    private PrivacyConsentBroadcastReceiver privacyConsentBroadcastReceiver;
    private PrivacyDeclinedBroadcastReceiver privacyDeclinedBroadcastReceiver;
    private GenericActionsBroadcastReceiver genericActionsBroadcastReceiver;
    private UpdatePhoneLabelReceiver mUpdatePhoneLabelReceiver;



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Only the first menu passed in is kept. Later calls do not overwrite the field, even if a
        // different menu is passed.
        if (mMenu == null) {
            mMenu = menu;
        }

        boolean showMenu = true;
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.mainFragmentFrameLayout);
        MenuInflater inflater = getMenuInflater();

        if (currentFragment != null) {

            DebugLog.verbose("jerry>", "currentFragment>>>" + currentFragment.getClass().getSimpleName());

            if (currentFragment instanceof SplashScreenFragment) {
                showMenu = false;
            }
            if (currentFragment instanceof WhichPhoneFragment) {
                showMenu = false;
            }
            // The per-fragment hide rule is only consulted when the splash and which-phone checks
            // have not already hidden the menu.
            if (showMenu && hideOptionsMenuForFragment(currentFragment)) {
                showMenu = false;
            }

            if (showMenu) {

                if (currentFragment instanceof ReportPhoneUsageFragment) {
                    // Each device status picks its own menu. A status other than 0, 1 or 10
                    // inflates nothing, leaving the menu empty for this fragment.
                    int deviceState = ParentAppHelper.getDeviceStatus(this);
                    if (deviceState == 0) {
                        inflater.inflate(2131623954, menu);
                    } else if (deviceState == 1) {
                        if (ParentAppHelper.isTabletUpdateRequired(this)) {
                            inflater.inflate(2131623954, menu);
                        } else {
                            inflater.inflate(2131623936, menu);
                        }
                    } else if (deviceState == 10) {
                        if (ParentAppHelper.isIosPhoneManaged(this)) {
                            inflater.inflate(2131623954, menu);
                        } else {
                            inflater.inflate(2131623936, menu);
                        }
                    }
                }
                else if (currentFragment instanceof AlertHistoryFragment || currentFragment instanceof AlertHistoryListFragment) {
                    inflater.inflate(2131623955, menu);

                } else if (currentFragment instanceof AppControl3ParentFragment) {
                    inflater.inflate(2131623949, menu);

                } else if (currentFragment instanceof PurchaseFragment) {
                    // the purchase screen shows no menu
                } else {
                    inflater.inflate(2131623936, menu);
                }
            }
        }
        // for Spinner
        MenuItem spinner_menu_item = menu.findItem(R.id.kidSelectionSpinnerMenu);
        // The spinner is set up only when the inflated menu contains the kid selection item, so
        // hidden or alert menus without it leave selectionSpinner unchanged.
        if (spinner_menu_item != null) {
            selectionSpinner = (AppCompatSpinner) MenuItemCompat.getActionView(spinner_menu_item);
            setUpSelectionSpinner(0);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return super.onCreatePanelView(featureId);
    }

    @Override
    public void onCreateSupportNavigateUpTaskStack(TaskStackBuilder builder) {
        super.onCreateSupportNavigateUpTaskStack(builder);
    }


    @Override
    public void onDateChangeRequested() {

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.mainFragmentFrameLayout);

        // This does nothing unless the visible fragment is the phone usage report.
        if (currentFragment instanceof ReportPhoneUsageFragment) {
            ((ReportPhoneUsageFragment) currentFragment).selectDateForReport();          //invoke ReportPhoneUsageFragment selectDateForReport method

        }
    }

    @Override
    public void onDemoSuccess() {

        // After demo setup the background fragment is shown first, then the licence status and
        // phone labels are refreshed.
        replaceFragmentWithoutBackStack(new BackgroundFragment(), "FRAG_TAG_BACKGROUND");
        updateLicensedStatus();
        refreshPhoneLabels();
    }

    @Override
    protected void onDestroy() {
        // Any IllegalArgumentException here is dropped so the remaining receivers and the billing
        // connection are still released.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        } catch (IllegalArgumentException ignored) {
            // ignore
        }

        // Each receiver field is null-checked because it is unregistered only if it was created.
        if (alertUIBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(alertUIBroadcastReceiver);
        }

        if (purchasesUpdateBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(purchasesUpdateBroadcastReceiver);
        }

        if (privacyConsentBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(privacyConsentBroadcastReceiver);
        }

        if (privacyDeclinedBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(privacyDeclinedBroadcastReceiver);
        }

        if (genericActionsBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(genericActionsBroadcastReceiver);
        }

        if (mUpdatePhoneLabelReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdatePhoneLabelReceiver);
        }

        if (mRequestPostSMSAlertTagBatchReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRequestPostSMSAlertTagBatchReceiver);
        }

        // The connection is ended and the field cleared only when the client reports ready. A
        // client that is not ready keeps its reference.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }

        // The superclass is destroyed last, after every receiver and the billing connection have
        // been released.
        super.onDestroy();

    }

    @Override
    public void onDetailedReportsChangeRequested(long childId, int smsCallReportType, boolean openRequestOnly) {
        //invoke ReportPhoneUsageFragment enableDetailedSMSReports method
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.mainFragmentFrameLayout);

        // Type 0 routes to the SMS variants and type 1 to the call variants.
        // ReportPhoneUsageFragment handles both types, and other values do nothing.
        if (smsCallReportType == 0 && currentFragment instanceof ReportSMSDetailsFragment) {
            ((ReportSMSDetailsFragment) currentFragment).enableDetailedSMSReports(childId);

        }

        if (smsCallReportType == 1 && currentFragment instanceof ReportCallDetailsFragment) {
            ((ReportCallDetailsFragment) currentFragment).enableDetailedCallReports(childId);
        }


        if (smsCallReportType == 0 && currentFragment instanceof ReportPhoneUsageFragment) {
            ((ReportPhoneUsageFragment) currentFragment).enableDetailedSMSReports(childId);
        }

        if (smsCallReportType == 1 && currentFragment instanceof ReportPhoneUsageFragment) {
            ((ReportPhoneUsageFragment) currentFragment).enableDetailedCallReports(childId);
        }

    }

    @Override
    public void onGetReportDataFromServer(long childId, Calendar date, int reportType, int flagGetTotalReportNet) {

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.mainFragmentFrameLayout);
        // Only the child id and date are forwarded. The request is dropped if another fragment is
        // showing.
        if (currentFragment instanceof ReportPhoneUsageFragment) {
            ((ReportPhoneUsageFragment) currentFragment).getReportDataForDate(childId,date);          //invoke ReportPhoneUsageFragment getReportDataForDate method

        }
    }

    @Override
    public void onGetStarted() {
        // The instance is kept in a field as well as being shown, so this activity can refer to it
        // after the replace.
        whichPhoneFragment = new WhichPhoneFragment();
        replaceFragmentWithoutBackStack(whichPhoneFragment, "FRAG_TAG_WHICH_PHONE");
    }

    @Override
    public void onLoginSuccess() {

        requestNotificationPermission(this);

        DebugLog.verbose("reqId", "gcm / fcm id is>>" + mPreferenceManager.getString("gcmRegId"));

        if (!DemoUtils.isDemoMode(this)) {
            int appAccessMode = mPreferenceManager.getIntWithDefault("_appAccessMode", 0);
            if (BiometricHelper.isBiometricAvailable(this) && appAccessMode == 3) {
                // With biometrics available and access mode 3, the flag is stored as asked so the
                // check below never routes to the access-option screen.
                mPreferenceManager.putBoolean("ASKED_USER_CHOOSE_APP_ACCESS_OPTION_FIRST_TIME", true);
            }

            boolean hasBeenAsked = mPreferenceManager.getBoolean("ASKED_USER_CHOOSE_APP_ACCESS_OPTION_FIRST_TIME");
            // The access-option screen is shown when it has not been asked yet and either
            // biometrics are available, or biometrics are unavailable and the access mode is still
            // 0. For example, no biometrics with mode 3 skips it, and biometrics with mode 3 was
            // already marked as asked just above.
            if ( (!hasBeenAsked && BiometricHelper.isBiometricAvailable(this)) || (!hasBeenAsked && !BiometricHelper.isBiometricAvailable(this) && appAccessMode == 0)) {
                replaceFragmentWithoutBackStack(new AskUseAppAccessOptionFragment(),
                        AskUseAppAccessOptionFragment.class.getSimpleName());
                // On this path the rest of login is skipped: no Crashlytics enablement, background
                // fragment, consent check, delayed tasks or server permission requests.
                return;
            }
        }

        // Crash reporting is switched on only once login has passed the access-option check.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        replaceFragmentWithoutBackStack(new BackgroundFragment(), "FRAG_TAG_BACKGROUND");

        // This replaces the background fragment set just above. In the EU without stored consent,
        // the terms screen is what stays visible.
        if (AppDataResetUtil.isEuCountry() && !mPreferenceManager.getBooleanWithDefault("EU_GDPR_CONSENT_ACCEPTED_KEY", false)) {
            Fragment fragment = new TermsAndConditionsFragment();
            Bundle args = new Bundle();
            args.putCharSequence("launchMode", "renew_consent");
            fragment.setArguments(args);
            replaceFragmentWithoutBackStack(fragment, TermsAndConditionsFragment.class.getSimpleName());
        } else {
            // This is set only when no consent screen is needed, so the share-info suppression
            // does not apply on the consent path.
            suppressAppShareInfo = true;
            drawer.openDrawer(GravityCompat.START);
            // The 600 ms delay lets the opened drawer show before a controller is selected. Status
            // 10 and 0 both take the first title from the same array. Status -1 selects controller
            // 445. Any other status sets no title and selects nothing.
            drawer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int deviceStatus = ParentAppHelper.getDeviceStatus(MainActivity.getActivityContext(MainActivity.this));
                    if (deviceStatus == 10) {
                        setCurrentTitle(MainActivity.this, getResources().getStringArray(2130903080)[0]);
                        invokeShowSelectedController(MainActivity.this, 0);
                    } else if (deviceStatus == 1) {
                        setCurrentTitle(MainActivity.this, getResources().getStringArray(2130903082)[0]);
                        invokeShowSelectedController(MainActivity.this, 0);
                    } else if (deviceStatus == 0) {
                        setCurrentTitle(MainActivity.this, getResources().getStringArray(2130903080)[0]);
                        invokeShowSelectedController(MainActivity.this, 0);
                    } else if (deviceStatus == -1) {
                        setCurrentTitle(MainActivity.this, getResources().getString(2131886135));
                        invokeShowSelectedController(MainActivity.this, 445);
                    }
                }
            }, 600);

        }


        // Outside demo mode these run later on the thread that called onLoginSuccess: the iOS info
        // dialog and the batch work after 1000 ms, the child app version check after 3000 ms.
        if (!DemoUtils.isDemoMode(this)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ParentAppHelper.showIosDmdInfoDialog(MainActivity.this);
                }
            }, 1000);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // ask for the SMS alert tag batch to be posted
                    Intent messageIntent = new Intent();
                    messageIntent.setAction("REQUEST_POST_SMS_ALERT_TAG_BATCH_RECEIVER");
                    int messageFlag = 1;
                    // The receiver gets the int extra "second" with the value 1.
                    messageIntent.putExtra("second", messageFlag);
                    LocalBroadcastManager.getInstance(MainActivity.getActivityContext(MainActivity.this)).sendBroadcast(messageIntent);

                    invokeDoCheckMissSKUAndSendToServer(MainActivity.this, false);
                    AlertTagUtils.fetchSmsFeedbacks(MainActivity.this);

                    FindAndUpdatePriorityAlertAsyncTask thread2 = new FindAndUpdatePriorityAlertAsyncTask(MainActivity.this);
                    thread2.execute();
                }
            }, 1000);

            /* Check PA version */
            checkPACurrentVersionUpdatedToServer();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doCheckKidAppVersionWithServer();
                }
            }, 3000);
        }

        // These three calls run in demo mode too, and on both the consent and drawer branches.
        requestPermissionFromServer();
        checkTabletSupportMessageOrPermissionDisabled();
        getRemoteValueFromFireBase();

    }
}

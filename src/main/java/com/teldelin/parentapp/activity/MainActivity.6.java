package com.teldelin.parentapp.activity;

import webfilter.CategoryDialogFragment;
import webfilter.WebFilterUrlsFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import billing.BillingManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.navigation.NavigationView;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RegisterAccountTask;
import com.teldelin.parentapp.fragment.AppDailyLimitsDialogFragment;
import com.teldelin.parentapp.fragment.BackgroundFragment;
import com.teldelin.parentapp.fragment.DemoIntroFragment;
import com.teldelin.parentapp.fragment.LegalNoticesFragment;
import com.teldelin.parentapp.fragment.LoginFragment;
import com.teldelin.parentapp.fragment.NewAccountParentFragment;
import com.teldelin.parentapp.fragment.NotLicencedFragment;
import com.teldelin.parentapp.fragment.NotLicencedSchoolsFragment;
import com.teldelin.parentapp.fragment.PINCreateDialogFragment;
import com.teldelin.parentapp.fragment.RegistrationFragment;
import com.teldelin.parentapp.fragment.SplashScreenFragment;
import com.teldelin.parentapp.fragment.TermsAndConditionsFragment;
import com.teldelin.parentapp.fragment.admin.ActiveOrderFragment;
import com.teldelin.parentapp.fragment.admin.AskUseAppAccessOptionFragment;
import com.teldelin.parentapp.fragment.admin.BottomPinDialogFragment;
import com.teldelin.parentapp.fragment.admin.LicenseStatusFragment;
import com.teldelin.parentapp.fragment.admin.TransferLicenseStep1Fragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupAddAppsFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupEditFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupSelectDialogFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3ParentFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3UpdateFragment;
import com.teldelin.parentapp.fragment.dialogs.ShareAppInfoDialogFragment;
import com.teldelin.parentapp.fragment.priorityalertfeedback.RequestUserTagAlertHistoryDetailFragment;
import com.teldelin.parentapp.fragment.priorityalertfeedback.RequestUserTagAlertHistoryListFragment;
import com.teldelin.parentapp.fragment.reports.DialogFragments.EnableDetailedReportDialogFrag;
import com.teldelin.parentapp.fragment.reports.DialogFragments.ReportFirstUseDataLoadDialogFragment;
import com.teldelin.parentapp.fragment.reports.ReportDayOverviewFragment;
import com.teldelin.parentapp.fragment.splashAndViewPager.SliderFragment;
import com.teldelin.parentapp.fragment.splashAndViewPager.SplashPagerFragment;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.vo.kidsPhoneId;
import java.util.List;

import app.adapters.KidsPhoneSpinnerAdapter;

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
        ReportDayOverviewFragment.OnGetDataFromServerListener, EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener,
        ReportDayOverviewFragment.OnGetUpdateReport, ReportFirstUseDataLoadDialogFragment.OnCancelRefreshReportAsyncTaskListener,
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

    private DrawerLayout drawer;
    private NavigationView navigationView;
    private AppCompatSpinner selectionSpinner;
    private ActionBarDrawerToggle mDrawerToggle;
    private int selectedPhonePosition = 0; // current spinner selection
    private boolean alertsMenuPresent = false;
    private List<kidsPhoneId> mSpinnerData;
    private KidsPhoneSpinnerAdapter mSpinnerAdapter;
    private Long lastSelectedPhoneId = 0L; // 0 until loaded, -1 when "add device" was selected
    private SplashScreenFragment splashScreenFragment;
    private PhoneSelectListener phoneSelectListener;
    private String currentTitle;
    private BillingClient mBillingClient;
    // While true, setUpSelectionSpinner ignores the PHONE_ID extra of the launching intent.
    private boolean shownFrom230Notificaiton = false;

    // Sets up the action bar and drawer for the fragment about to show; excluded fragments leave
    // both untouched. Splash screens hide the bar. Initial screens show it without a home button,
    // and back-button screens show the up arrow; all three of these lock the drawer closed.
    // Anything else, including null, gets the drawer icon, an unlocked drawer and currentTitle.
    private void setActionBarAndDrawerForFragment(Fragment fragment) {
        ActionBar actionBar = getSupportActionBar();
        if (fragment != null && isExcludeFragment(fragment)) {
            return;
        }
        if (fragment != null && (fragment instanceof SplashScreenFragment || fragment instanceof SplashPagerFragment)) {
            if (actionBar != null) {
                if (actionBar.isShowing()) {
                    actionBar.hide();
                }
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setHomeButtonEnabled(false);
            }
            if (mDrawerToggle != null) {
                mDrawerToggle.setDrawerIndicatorEnabled(false);
            }
            if (drawer != null) {
                // The drawer is closed and locked closed, so it cannot be swiped open while this
                // fragment shows.
                drawer.closeDrawer(Gravity.START);
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        } else if (fragment != null && isCurrentFragmentAnInitialFragment(fragment)) {
            if (actionBar != null) {
                actionBar.show();
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setHomeButtonEnabled(false);
            }
            if (mDrawerToggle != null) {
                mDrawerToggle.setDrawerIndicatorEnabled(false);
            }
            if (drawer != null) {
                drawer.closeDrawer(Gravity.START);
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        } else if (fragment != null && isCurrentFragmentOneWhereBackButtonShouldShow(fragment)) {
            if (actionBar != null) {
                // With the drawer indicator disabled, the toggle shows the up arrow instead of the
                // drawer icon.
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.show();
            }
            if (mDrawerToggle != null) {
                mDrawerToggle.setDrawerIndicatorEnabled(false);
            }
            if (drawer != null) {
                drawer.closeDrawer(Gravity.START);
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        } else {
            if (actionBar != null) {
                actionBar.setTitle(currentTitle);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.show();
            }
            if (mDrawerToggle != null) {
                mDrawerToggle.setDrawerIndicatorEnabled(true);
            }
            if (drawer != null) {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }
        // These title checks run after the branches above, so they override the currentTitle set
        // for drawer screens.
        if (actionBar != null && fragment != null && fragment instanceof BackgroundFragment) {
            actionBar.setTitle(getResources().getString(2131886333));
        }
        if (actionBar != null && fragment != null && fragment instanceof LegalNoticesFragment) {
            actionBar.setTitle(2131887023);
        }
        if (actionBar != null && fragment != null && fragment instanceof TermsAndConditionsFragment) {
            actionBar.setTitle(2131887864);
        }
        if (actionBar != null && fragment != null && fragment instanceof LoginFragment) {
            actionBar.setTitle(2131887073);
        }
        if (actionBar != null && fragment != null && fragment instanceof RegistrationFragment) {
            actionBar.setTitle(2131887525);
        }
        if (actionBar != null && fragment != null && (fragment instanceof RequestUserTagAlertHistoryListFragment || fragment instanceof RequestUserTagAlertHistoryDetailFragment)) {
            actionBar.setTitle(2131887477);
        }

        if (actionBar != null && fragment != null && (fragment instanceof AskUseAppAccessOptionFragment || fragment instanceof BottomPinDialogFragment)) {
            actionBar.setTitle(2131886373);
        }

        if (actionBar != null && fragment != null && (fragment instanceof NewAccountParentFragment)) {
            // The title is cleared rather than left at whatever was shown before.
            actionBar.setTitle("");
        }
    }

    // Rebuilds the navigation menu for the selected device's type and sets alertsMenuPresent.
    // maybeSetUnreadAlertsUI runs only after the flag is final, and is skipped when the menu is
    // unavailable.
    private void setNavigationMenuForDeviceType(int phoneTypeId, long phoneId) {

        // This is reset before any early return. A missing menu, or a type value other than 0, 1,
        // 10 or -1, therefore leaves it false. In the last case the old menu items also stay in
        // place.
        alertsMenuPresent = false;
        if (navigationView == null || navigationView.getMenu() == null) {
            return;
        }
        if (phoneTypeId == 0) {
            navigationView.getMenu().clear();
            requestPermissionFromServer();
            Boolean sd = ParentAppHelper.getSafeDriveEnabled(this, phoneId);
            boolean isAndroidOsVersionAllowingSmsRead = ParentAppHelper.isAndroidOsVersionAllowingSmsRead(this);
            if (isAndroidOsVersionAllowingSmsRead) {
                // A null result of getSafeDriveEnabled gets the same menu as false.
                if (sd != null) {
                    if (sd) {
                        navigationView.inflateMenu(2131623943);
                        alertsMenuPresent = true;
                    } else {
                        navigationView.inflateMenu(2131623944);
                        alertsMenuPresent = true;
                    }
                } else {
                    navigationView.inflateMenu(2131623944);
                    alertsMenuPresent = true;
                }
            } else {
                if (sd != null) {
                    if (sd) {
                        navigationView.inflateMenu(2131623942);
                        alertsMenuPresent = true;
                    } else {
                        navigationView.inflateMenu(2131623945);
                        alertsMenuPresent = true;
                    }
                } else {
                    navigationView.inflateMenu(2131623945);
                    alertsMenuPresent = true;
                }
            }
        }
        else if (phoneTypeId == 1) {
            navigationView.getMenu().clear();
            boolean skipWebFilter = ParentAppHelper.isWebFilterSkippedForTablet(this);
            if (skipWebFilter) {
                navigationView.inflateMenu(2131623947);
                alertsMenuPresent = true;
            }
            else {
                navigationView.inflateMenu(2131623946);
                alertsMenuPresent = true;
            }
            // This runs after the menu is inflated, on every rebuild for this type.
            checkTabletSupportMessageOrPermissionDisabled();
        }
        else if (phoneTypeId == 10) {
            navigationView.getMenu().clear();
            boolean skipWebFilter = ParentAppHelper.isWebFilterSkippedForIos(this);
            if (skipWebFilter) {
                if (isCurrentChildIosDeviceAcceptNewFunction(phoneId)) {
                    navigationView.inflateMenu(2131623941);
                }
                else {
                    navigationView.inflateMenu(2131623940);
                }
            }
            else {
                if (isCurrentChildIosDeviceAcceptNewFunction(phoneId)) {
                    navigationView.inflateMenu(2131623939);
                }
                else {
                    navigationView.inflateMenu(2131623938);
                }
            }
            alertsMenuPresent = true;
        }
        else if (phoneTypeId == -1) {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(2131623937);
            // This is the only handled type that leaves alertsMenuPresent false after inflating a
            // menu.
            alertsMenuPresent = false;
        }

        maybeSetUnreadAlertsUI();
    }

    // Shows the splash screen unless registration or splash is already in the container, so
    // repeated calls do not restart it.
    private void setUIStateNotRegistered() {
        Fragment existingFragment = null;
        if (getSupportFragmentManager() != null) {
            if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
                existingFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            }
        }
        if (existingFragment != null && (existingFragment instanceof RegistrationFragment || existingFragment instanceof SplashScreenFragment)) {
            // registration or splash is already showing: leave it
        }
        else {
            // no fragment found, or some other fragment than registration or splash
            splashScreenFragment = new SplashScreenFragment();
            replaceFragmentWithoutBackStack(splashScreenFragment, "FRAG_TAG_SPLASH");
            // cachedFlag is set only when a new splash is shown, not when registration or splash
            // was already there.
            ParentAppHelper.cachedFlag = true;
        }
    }


    private void setUpSelectionSpinner(int phoneType) {
        if (phoneSelectListener == null) {
            phoneSelectListener = new PhoneSelectListener();
        }

        if (this.selectionSpinner != null) {
            // mSpinnerAdapter must already be set here, because getCount and getItem are called on
            // it below without a null check.
            selectionSpinner.setAdapter(mSpinnerAdapter);
            // a single device besides the "add device" entry is selected directly
            if (phoneType == 1 && mSpinnerAdapter.getCount() == 2) {
                this.selectedPhonePosition = -1;
                // Stored data of the previous phone is cleared before the new current id is
                // written.
                ParentAppHelper.getInstance().resetCurrentPhoneData(this);
                ParentAppHelper.setCurrentPhoneId(this, ((kidsPhoneId) mSpinnerAdapter.getItem(0)).getID());
                lastSelectedPhoneId = ((kidsPhoneId) mSpinnerAdapter.getItem(0)).getID();
            }
            else if (lastSelectedPhoneId == -1L) {  // "add device" was selected last: select the last entry
                if (mSpinnerAdapter != null) {
                    selectedPhonePosition = mSpinnerAdapter.getCount()-1;
                }
            }
            else {
                // 0 means no selection has been loaded yet, so the id stored as the current phone
                // is used.
                if (lastSelectedPhoneId == 0L) {
                    lastSelectedPhoneId = ParentAppHelper.getCurrentPhoneId(this);
                }
                // a phone id passed in the launching intent takes precedence
                if (!shownFrom230Notificaiton) {
                    if (getIntent()!=null) {
                        Long extraPhoneId = getIntent().getLongExtra("PHONE_ID", 0L);
                        // The default 0 means the extra is absent. Only positive ids replace the
                        // selection, and they are also stored as the current phone.
                        if (extraPhoneId>0L) {
                            ParentAppHelper.setCurrentPhoneId(this, extraPhoneId);
                            lastSelectedPhoneId = extraPhoneId;
                        }
                    }
                }

                // The data is loaded once and reused on later calls.
                if (mSpinnerData==null) {
                    mSpinnerData = getSpinnerData();
                }
                // If no entry matches lastSelectedPhoneId, selectedPhonePosition keeps its
                // previous value.
                for (int idx=0;idx<mSpinnerData.size(); idx++) {
                    kidsPhoneId temp = mSpinnerData.get(idx);
                    if (temp!=null && temp.getID()!=null) {
                        if (temp.getID().equals(lastSelectedPhoneId)) {
                            this.selectedPhonePosition = idx;
                            break;
                        }
                    }
                }
            }
            // The listener is attached only after setSelection, so the selection set here is not
            // handled as a user pick at the time of the call. If the position is not below the
            // adapter count, the listener stays unset.
            if (selectionSpinner.getOnItemSelectedListener() == null) {
                if (selectionSpinner.getAdapter() != null) {
                    int adapterCount = selectionSpinner.getAdapter().getCount();
                    if (adapterCount > selectedPhonePosition) {
                        selectionSpinner.setSelection(selectedPhonePosition, false);
                        selectionSpinner.setOnItemSelectedListener(phoneSelectListener);
                    }

                }
            }
            else {
                // Detaching first keeps the reset selection from reaching phoneSelectListener. The
                // listener is put back only when the position is in range; otherwise the spinner
                // is left without one.
                selectionSpinner.setOnItemSelectedListener(null);
                // getAdapter is non-null here because it was set at the top of this block.
                int adapterCount = selectionSpinner.getAdapter().getCount();
                if (adapterCount > selectedPhonePosition) {
                    selectionSpinner.setSelection(selectedPhonePosition, false);
                    selectionSpinner.setOnItemSelectedListener(phoneSelectListener);
                }
            }
        }
    }

    // Builds the billing client at most once, and only when Play services are available. A later
    // call with mBillingClient already set does nothing, even if the earlier setup failed.
    private void setupBillingClient() {
        DebugLog.verbose("robin","setupBillingClient>>>");
        if (checkPlayServices() && mBillingClient==null) {
            // The Billing Library requires enablePendingPurchases before build.
            mBillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Purchases and SKUs are queried only after a successful setup; other response
                    // codes are ignored.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        MainActivity.invokeQuerySKUInAppPurchases(MainActivity.this);
                        MainActivity.invokeQueryAvailableSKUs(MainActivity.this);
                    }
                }

                // A disconnect is not retried here.
                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    @Deprecated
    private void shareAppInfo(final int shareMethod,final int which, final int i) {
        // Method 1 does nothing, while 0 and every unknown value share through Firebase. which is
        // passed as the Android flag and i as the iOS flag.
        switch (shareMethod) {
            case 0:
                shareAppInfoUsingFirebase(which, i);
                break;
            case 1:
                break;
            default:
                // firebase
                shareAppInfoUsingFirebase(which, i);
        }
    }

    @Deprecated
    private void shareAppInfoUsingFirebase(int androidFlag, int iOSFlag) {
        createShortAppLinkForShare(true, androidFlag, iOSFlag);
    }

    // Returns the stored flag for whatKey in the "parrentapp" preferences. A missing key reads as
    // false, so the dialog shows until the flag has been saved.
    static private boolean shouldNotShowDialog(Context mContext,String whatKey) {
        SharedPreferences prefs = mContext.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        boolean val = prefs.getBoolean(whatKey, false);
        return  val;
    }

    // Shows the orders screen through the same path as report details, then records it as
    // currentFragment.
    private void showActiveOrdersFragment() {
        ActiveOrderFragment fragment = new ActiveOrderFragment();
        showReportDetailsFragment(fragment);
        ParentAppHelper.currentFragment = fragment;
    }
} // end MainActivity class

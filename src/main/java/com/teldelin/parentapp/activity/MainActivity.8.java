package com.teldelin.parentapp.activity;

import webfilter.CategoryDialogFragment;
import webfilter.WebFilterFragment;
import webfilter.WebFilterUrlsFragment;

import android.text.TextUtils;
import android.view.Menu;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import billing.BillingManager;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.navigation.NavigationView;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RegisterAccountTask;
import com.teldelin.parentapp.fragment.AlertConfigFragment;
import com.teldelin.parentapp.fragment.AppControlFragment;
import com.teldelin.parentapp.fragment.AppControlFragmentTablet;
import com.teldelin.parentapp.fragment.AppDailyLimitsDialogFragment;
import com.teldelin.parentapp.fragment.ApplicationRestrictionsFragment;
import com.teldelin.parentapp.fragment.CallBlockFragment;
import com.teldelin.parentapp.fragment.ChildIosDeviceNotAcceptNewFunctionFragment;
import com.teldelin.parentapp.fragment.ComingSoonFragment;
import com.teldelin.parentapp.fragment.ContentRatingFragment;
import com.teldelin.parentapp.fragment.CriticalAppPermissionsFragment;
import com.teldelin.parentapp.fragment.DailyReportFragment;
import com.teldelin.parentapp.fragment.DemoIntroFragment;
import com.teldelin.parentapp.fragment.DeviceFunctionFragment;
import com.teldelin.parentapp.fragment.DeviceSettingFragment;
import com.teldelin.parentapp.fragment.FindPhoneSirenFragment;
import com.teldelin.parentapp.fragment.InfoFragment;
import com.teldelin.parentapp.fragment.LocationFragment;
import com.teldelin.parentapp.fragment.LocationHistoryFragment;
import com.teldelin.parentapp.fragment.LockSettingFragment;
import com.teldelin.parentapp.fragment.LockUnlockFragment;
import com.teldelin.parentapp.fragment.LoginFragment;
import com.teldelin.parentapp.fragment.MessagingSettingsFragment;
import com.teldelin.parentapp.fragment.MonitorTextFragment;
import com.teldelin.parentapp.fragment.NewWebFilterFragment;
import com.teldelin.parentapp.fragment.NoKidsDevicesFragment;
import com.teldelin.parentapp.fragment.NoKidsDevicesNewAccountFragment;
import com.teldelin.parentapp.fragment.NotLicencedFragment;
import com.teldelin.parentapp.fragment.NotLicencedSchoolsFragment;
import com.teldelin.parentapp.fragment.PINCreateDialogFragment;
import com.teldelin.parentapp.fragment.PleaseUpgradeFragment;
import com.teldelin.parentapp.fragment.SafeDrivingFragment;
import com.teldelin.parentapp.fragment.TimeLimitsFragment;
import com.teldelin.parentapp.fragment.TrackFragment;
import com.teldelin.parentapp.fragment.UnsupportedDeviceFragment;
import com.teldelin.parentapp.fragment.admin.LicenseStatusFragment;
import com.teldelin.parentapp.fragment.admin.TransferLicenseStep1Fragment;
import com.teldelin.parentapp.fragment.alerthistory.AlertHistoryListFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupAddAppsFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupEditFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupSelectDialogFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3ParentFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3UpdateFragment;
import com.teldelin.parentapp.fragment.dialogs.ShareAppInfoDialogFragment;
import com.teldelin.parentapp.fragment.ios.AllowedContentIOSFragment;
import com.teldelin.parentapp.fragment.ios.AppControlIOSFragment;
import com.teldelin.parentapp.fragment.ios.AppOnetimeIOSFragment;
import com.teldelin.parentapp.fragment.ios.AppScheduleIOSFragment;
import com.teldelin.parentapp.fragment.ios.DeviceFunctionsIOSFragment;
import com.teldelin.parentapp.fragment.ios.DeviceLostIOSFragment;
import com.teldelin.parentapp.fragment.ios.DeviceSettingsIOSFragment;
import com.teldelin.parentapp.fragment.reports.DialogFragments.EnableDetailedReportDialogFrag;
import com.teldelin.parentapp.fragment.reports.DialogFragments.ReportFirstUseDataLoadDialogFragment;
import com.teldelin.parentapp.fragment.reports.ReportDayOverviewFragment;
import com.teldelin.parentapp.fragment.reports.ReportPhoneUsageFragment;
import com.teldelin.parentapp.fragment.splashAndViewPager.SliderFragment;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.RefreshDeviceSettingResponse;

/**
 * Hosts the navigation drawer and shows one screen at a time in R.id.content_frame. The listener
 * interfaces let the child fragments, dialogs and billing code report back to this activity.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, LoginFragment.OnLoginSuccessListener,
        RegisterAccountTask.OnRegisteredSuccessListener, DeviceSettingManager.PhoneLabelListener,
        DemoIntroFragment.OnDemoSuccessListener, AppDailyLimitsDialogFragment.AppDailyLimitChangeListener,
        PINCreateDialogFragment.AppEntryPINSavedListener, WebFilterUrlsFragment.WebFilterListener,
        CategoryDialogFragment.WebFilterConfigChangedListener, ReportDayOverviewFragment.OnReportDetailsRequestedListener,
        ReportDayOverviewFragment.OnDateChangeRequestedListener, ReportDayOverviewFragment.OnGetDataFromServerListener,
        EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener, ReportDayOverviewFragment.OnGetUpdateReport,
        ReportFirstUseDataLoadDialogFragment.OnCancelRefreshReportAsyncTaskListener, AppControl3GroupEditFragment.AppGroupEditChangeListener,
        AppControl3GroupAddAppsFragment.AppGroupAppsChangedListener, AppControl3GroupSelectDialogFragment.AppGroupChangeListener3,
        AppControl3UpdateFragment.AppControlDataVersionUpdateDecisionListener, AppControl3ParentFragment.ShowAppControlHelpOverlayListener,
        NotLicencedFragment.ShowPurchaseScreenListener, NotLicencedSchoolsFragment.ShowPurchaseScreenListener, SliderFragment.OnGetStartedListener,
        ShareAppInfoDialogFragment.ShareAppInfoListener, PurchasesUpdatedListener, BillingManager.DialogResultListener, LicenseStatusFragment.OnButtonClicked,
        TransferLicenseStep1Fragment.OnTransferLicenseStep1NextClick {

    // The navigation drawer's menu view. It may be null, so case 0 checks it before marking the
    // first item checked.
    private NavigationView navigationView;
    private DrawerLayout drawer;

    // The title for the current screen. The no-kids-devices and no-permission screens set it in
    // showSelectedController. Most other screens leave it unchanged.
    private String currentTitle;

    // Each field keeps the last instance created for its screen. Some cases reuse it when that
    // screen type is already showing, instead of building a new one.
    private AlertHistoryListFragment alertHistoryListFragment;
    private AlertConfigFragment alertConfigFragment;
    private AppControlFragment appControlFragment;
    private AppControl3ParentFragment appControlFragment_3;
    private AppControl3UpdateFragment appControl3UpdateFragment;
    private AppControlFragmentTablet appControlFragmentTablet;
    private CallBlockFragment callBlockFragment;
    private ComingSoonFragment comingSoonFragment;
    private DeviceFunctionFragment deviceFunctionFragment;
    private DeviceSettingFragment deviceSettingFragment;
    private ApplicationRestrictionsFragment applicationRestrictionsFragment;
    private ContentRatingFragment contentRatingFragment;
    private WebFilterFragment webFilterFragment;
    private NewWebFilterFragment webFilterNewFragment;
    private ChildIosDeviceNotAcceptNewFunctionFragment childIosDeviceNotAcceptNewFunctionFragment;
    private DailyReportFragment dailyReportFragment;
    private InfoFragment infoFragment;
    private LocationFragment locationFragment;
    private LocationHistoryFragment locaitonHistoryFragment;
    private LockUnlockFragment lockUnlockFragment;
    private LockSettingFragment lockSettingFragment;
    private MonitorTextFragment monitorTextFragment;
    private NoKidsDevicesFragment noKidsDevicesFragment;
    private NoKidsDevicesNewAccountFragment noKidsDevicesNewAccountFragment;
    private PleaseUpgradeFragment pleaseUpgradeFragment;
    private SafeDrivingFragment safeDrivingFragment;
    private ReportPhoneUsageFragment phoneUsageFragment;
    private TimeLimitsFragment timeLimitsFragment;
    private TrackFragment trackFragment;
    private MessagingSettingsFragment messagingSettingsFrag;
    private DeviceSettingsIOSFragment deviceSettingsIOSFragment;
    private AppControlIOSFragment appControlIOSFragment;
    private DeviceLostIOSFragment deviceLostIOSFragment;
    private DeviceFunctionsIOSFragment deviceFunctionsIOSFragment;
    private AllowedContentIOSFragment allowedContentIOSFragment;
    private AppScheduleIOSFragment appScheduleIOSFragment;
    private AppOnetimeIOSFragment appOnetimeIOSFragment;
    private CriticalAppPermissionsFragment mCriticalAppPermissionsFragment;
    private FindPhoneSirenFragment mFindPhoneSirenFragment;
    private UnsupportedDeviceFragment unsupportedDeviceFragment;

    // When true, an unlicensed case 0 shows the school licensing screen, and the alert screens (14
    // and 15) open without a premium license.
    private boolean isSchoolAccount = false;

    // The device id passed to the family control permission check in cases 33 to 37. It starts at
    // 0.
    private Long lastSelectedPhoneId = 0L;

    // This stays false until case 0 first builds a phone usage screen. While it is false, a
    // positive DATE extra on the launching intent opens the report at that date.
    private boolean shownFrom230Notificaiton = false;


    // Picks the screen for a drawer selection and swaps it in as the current fragment.
    private void showSelectedController(Integer controllerIndex) {
        // The current fragment is read once, before any replace. Most cases compare its type so
        // that selecting the visible screen again does not rebuild it. controllerIndex is an item
        // code, not a menu position. It must not be null, because switching on a null Integer
        // throws NullPointerException. Codes with no case only close the drawer.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        //Reset drawer lock mode before showing a screen
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        // Most licensed screens follow one pattern. If the screen is already visible, nothing
        // happens. If the user is licensed, a new instance replaces the content. Otherwise the
        // not-licensed screen is shown under the same tag. All of these use
        // replaceFragmentWithoutBackStack, except case 17.
        switch (controllerIndex) {

            //Locked Access Functions:
            case 0:
                // Marks the first menu item as checked. setCheckable must come first, because a
                // non-checkable item does not show a checked state. When there is no navigation
                // view, the screen still changes.
                if (navigationView != null) {
                    Menu menu = navigationView.getMenu();
                    menu.getItem(0).setCheckable(true);
                    menu.getItem(0).setChecked(true);
                }
                //If fragment is already visible, don't replace
                if (!(currentFragment instanceof ReportPhoneUsageFragment)) {
                    //Only one entry in the phone name list: show the no-kids-devices screen
                    String[] childnames = ParentAppHelper.getInstance().getKidsPhoneNames();

                    // A null list or a list with more than one name goes on to the license checks.
                    // Only this branch sets currentTitle for case 0.
                    if(childnames!=null && childnames.length==1){
                        noKidsDevicesFragment = new NoKidsDevicesFragment();

                        replaceFragmentWithoutBackStack(noKidsDevicesFragment,
                                "FRAG_TAG_NO_KIDS_DEVICES");
                        currentTitle =  getResources().getString(2131886135);
                    }else {
                        //Show detailed fragment or licensing detailed fragment (school, etc)
                        if (isLicensedForPremium()) {
                            //Open the daily usage graph at the date passed in the intent, only once
                            if (!shownFrom230Notificaiton && getIntent() != null) {
                                // A missing or zero DATE extra reads as 0 and opens the report at
                                // its default date. Only positive values are passed to
                                // newInstance.
                                if (getIntent().getLongExtra("DATE", 0) > 0) {
                                    phoneUsageFragment = ReportPhoneUsageFragment.newInstance(getIntent().getLongExtra("DATE", 0));
                                } else {
                                    phoneUsageFragment = new ReportPhoneUsageFragment();
                                }
                            } else {
                                phoneUsageFragment = new ReportPhoneUsageFragment();
                            }
                            // This is set after every open, with or without a DATE extra. So only
                            // the first phone usage screen built here can use the launch intent's
                            // date. Later selections always open the default report.
                            shownFrom230Notificaiton = true;

                            replaceFragmentWithoutBackStack(phoneUsageFragment, "FRAG_TAG_PHONE_USAGE");

                            // The callback fetches the attached report through
                            // getPhoneUsageFragment rather than using the phoneUsageFragment
                            // field, which a later selection may overwrite.
                            phoneUsageFragment.setFragmentListener(new ReportPhoneUsageFragment.FragmentAttachSuccessListener() {
                                @Override
                                public void onFragmentLoadSuccess() {
                                    //Tell the report the drawer is closed once it has loaded
                                    getPhoneUsageFragment(MainActivity.this).onDrawerClosedStatus();
                                }
                            });
                        } else if (isSchoolAccount) {
                            // Both not-licensed screens reuse the phone usage tag, so this menu
                            // item keeps one tag whatever the license state.
                            showNotLicenseSchoolsFragment("FRAG_TAG_PHONE_USAGE");
                        } else {
                            showNotLicenseFragment("FRAG_TAG_PHONE_USAGE");
                        }
                    }
                }
                break;
            case 1:
                // If the Play Services check fails, nothing is replaced and the current screen
                // stays. The drawer still closes below.
                if (checkPlayServices()) {
                    if (!(currentFragment instanceof LocationFragment)) {
                        locationFragment = new LocationFragment();
                        replaceFragmentWithoutBackStack(locationFragment, "FRAG_TAG_LOCATION");
                    }
                }
                break;
            case 10:
                if (!(currentFragment instanceof SafeDrivingFragment)) {
                    safeDrivingFragment = new SafeDrivingFragment();
                    replaceFragmentWithoutBackStack(safeDrivingFragment, "FRAG_TAG_SAFE_DRIVING");
                }
                break;

            case 11:
                if (!(currentFragment instanceof DeviceSettingFragment)) {
                    deviceSettingFragment = new DeviceSettingFragment();
                    replaceFragmentWithoutBackStack(deviceSettingFragment, "FRAG_TAG_DEVICE_SETTING");
                }
                break;
            case 17:
                if (!(currentFragment instanceof InfoFragment)) {
                    infoFragment = new InfoFragment();
                    // This is the only screen here added to the back stack, so Back returns to the
                    // previous screen instead of leaving the activity.
                    replaceFragmentWithBackStack(infoFragment, "FRAG_TAG_INFO");
                }
                break;

            //Licensed Function Access Links:
            case 15:
                if (!(currentFragment instanceof AlertConfigFragment)) {
                    // Alert screens also open for school accounts without a premium license. Most
                    // other screens need isLicensedForPremium alone.
                    if (isLicensedForPremium() || isSchoolAccount) {
                        alertConfigFragment = new AlertConfigFragment();
                        replaceFragmentWithoutBackStack(alertConfigFragment, "FRAG_TAG_ALERT_CONFIG");
                    } else {
                        showNotLicenseFragment("FRAG_TAG_ALERT_CONFIG");
                    }
                }
                break;
            case 14:
                if (!(currentFragment instanceof AlertHistoryListFragment)) {
                    if (isLicensedForPremium() || isSchoolAccount) {
                        alertHistoryListFragment = new AlertHistoryListFragment();
                        replaceFragmentWithoutBackStack(alertHistoryListFragment, "FRAG_TAG_ALERT_HISTORY");
                    } else {
                        showNotLicenseFragment("FRAG_TAG_ALERT_HISTORY");
                    }
                }
                break;
            case 2:
                if (!(currentFragment instanceof TrackFragment)) {
                    if (isLicensedForPremium()) {
                        trackFragment = new TrackFragment();
                        replaceFragmentWithoutBackStack(trackFragment, "FRAG_TAG_TRACK");
                    } else {
                        showNotLicenseFragment("FRAG_TAG_TRACK");
                    }
                }
                break;
            case 12:
                if (!(currentFragment instanceof DailyReportFragment)) {
                    if (isLicensedForPremium()) {
                        dailyReportFragment = new DailyReportFragment();
                        replaceFragmentWithoutBackStack(dailyReportFragment, "FRAG_TAG_DAILY_REPORT");
                    } else {
                        showNotLicenseFragment("FRAG_TAG_DAILY_REPORT");
                    }
                }
                break;
            case 13:
                if (!(currentFragment instanceof LocationHistoryFragment)) {
                    if (isLicensedForPremium()) {
                        locaitonHistoryFragment = new LocationHistoryFragment();
                        replaceFragmentWithoutBackStack(locaitonHistoryFragment, "FRAG_TAG_LOCTION_HISTORY");
                    } else {
                        showNotLicenseFragment("FRAG_TAG_LOCTION_HISTORY");
                    }
                }
                break;
            case 16:
                if (!(currentFragment instanceof AppControlFragmentTablet)) {
                    if (isLicensedForPremium()) {
                        appControlFragmentTablet = new AppControlFragmentTablet();
                        replaceFragmentWithoutBackStack(appControlFragmentTablet, "FRAG_TAG_APP_CONTROL_TABLET");
                    } else {
                        showNotLicenseFragment("FRAG_TAG_APP_CONTROL_TABLET");
                    }
                }
                break;

            case 7:
                // When the device status is 10, the app version check is skipped. Here the
                // visibility check comes before the license check, so reselecting a visible web
                // filter does nothing even when unlicensed. In the next branch the license is
                // checked first.
                if (ParentAppHelper.getDeviceStatus(this) == 10) {
                    if (!(currentFragment instanceof WebFilterFragment)) {
                        if (isLicensedForPremium()) {
                            webFilterFragment = new WebFilterFragment();
                            replaceFragmentWithoutBackStack(webFilterFragment,  "FRAG_TAG_WEB_FILTER");
                        } else {
                            showNotLicenseFragment( "FRAG_TAG_WEB_FILTER");
                        }
                    }
                } else if (appVersionOKForWebFilter()) {
                    if (isLicensedForPremium()) {
                        if (!(currentFragment instanceof WebFilterFragment)) {
                            webFilterFragment = new WebFilterFragment();
                            replaceFragmentWithoutBackStack(webFilterFragment,  "FRAG_TAG_WEB_FILTER");
                        }
                    } else {
                        showNotLicenseFragment( "FRAG_TAG_WEB_FILTER");
                    }
                } else {
                    //App version is OLD - show upgrade fragment
                    if (!(currentFragment instanceof PleaseUpgradeFragment)) {
                        pleaseUpgradeFragment = new PleaseUpgradeFragment();
                        replaceFragmentWithoutBackStack(pleaseUpgradeFragment, "FRAG_TAG_PLEASE_UPGRADE");
                    }
                }
                break;
            case 3:
                if (!(currentFragment instanceof LockUnlockFragment)) {
                    if (isLicensedForPremium()) {
                        lockUnlockFragment = new LockUnlockFragment();
                        replaceFragmentWithoutBackStack(lockUnlockFragment,  "FRAG_TAG_LOCK_UNLOCK");
                    } else {
                        showNotLicenseFragment( "FRAG_TAG_LOCK_UNLOCK");
                    }
                }
                break;
            case 4:
                if (!(currentFragment instanceof LockSettingFragment)) {
                    if (isLicensedForPremium()) {
                        lockSettingFragment = new LockSettingFragment();
                        replaceFragmentWithoutBackStack(lockSettingFragment, "FRAG_TAG_LOCK_SETTINGS");
                    } else {
                        showNotLicenseFragment( "FRAG_TAG_LOCK_SETTINGS");
                    }
                }
                break;
            case 6:
                // For cases 6, 18 and 19 the license is checked before the visibility check. An
                // unlicensed selection therefore always goes to showNotLicenseFragment, even if
                // that screen is already showing.
                if (isLicensedForPremium()) {
                    if (!(currentFragment instanceof AppControlFragment)) {
                        appControlFragment = new AppControlFragment();
                        replaceFragmentWithoutBackStack(appControlFragment, "FRAG_TAG_APP_CONTROL");
                    }
                } else {
                    showNotLicenseFragment( "FRAG_TAG_APP_CONTROL");
                }
                break;
            case 18:
                if (isLicensedForPremium()) {
                    if (!(currentFragment instanceof AppControl3ParentFragment)) {
                        appControlFragment_3 = new AppControl3ParentFragment();
                        replaceFragmentWithoutBackStack(appControlFragment_3, "FRAG_TAG_APP_CONTROL_3");
                    }
                } else {
                    showNotLicenseFragment( "FRAG_TAG_APP_CONTROL_3");
                }
                break;
            case 19:
                if (isLicensedForPremium()) {
                    if (!(currentFragment instanceof AppControl3UpdateFragment)) {
                        appControl3UpdateFragment = new AppControl3UpdateFragment();
                        replaceFragmentWithoutBackStack(appControl3UpdateFragment,  "FRAG_TAG_APP_CONTROL_3_UPDATE");
                    }
                } else {
                    showNotLicenseFragment("FRAG_TAG_APP_CONTROL_3_UPDATE");
                }
                break;
            case 8:
                if (!(currentFragment instanceof CallBlockFragment)) {
                    if (isLicensedForPremium() ) {
                        callBlockFragment = new CallBlockFragment();
                        replaceFragmentWithoutBackStack(callBlockFragment, "FRAG_TAG_CALL_BLOCK");
                    } else {
                        showNotLicenseFragment("FRAG_TAG_CALL_BLOCK");
                    }
                }
                break;
            case 5:
                if (!(currentFragment instanceof TimeLimitsFragment)) {
                    if (isLicensedForPremium()) {
                        timeLimitsFragment = new TimeLimitsFragment();
                        replaceFragmentWithoutBackStack(timeLimitsFragment, "FRAG_TAG_TIME_LIMITS");
                    } else {
                        showNotLicenseFragment("FRAG_TAG_TIME_LIMITS");
                    }
                }
                break;
            case 9:
                if (!(currentFragment instanceof MonitorTextFragment)) {
                    if (isLicensedForPremium()) {
                        monitorTextFragment = new MonitorTextFragment();
                        replaceFragmentWithoutBackStack(monitorTextFragment, "FRAG_TAG_MONITOR_TEXT");
                    } else {
                        showNotLicenseFragment("FRAG_TAG_MONITOR_TEXT");
                    }
                }
                break;

            //*****************************
            // iOS fragments

            case 21:
                if (!(currentFragment instanceof AppControlIOSFragment)) {
                    if (isLicensedForPremium()) {
                        appControlIOSFragment = new AppControlIOSFragment();
                        replaceFragmentWithoutBackStack(appControlIOSFragment, "FRAG_TAG_APP_CONTROL_IOS");
                    } else {
                        showNotLicenseFragment("FRAG_TAG_APP_CONTROL_IOS");
                    }
                }
                break;
            case 25:
                if (!(currentFragment instanceof DeviceSettingsIOSFragment)) {
                    deviceSettingsIOSFragment = new DeviceSettingsIOSFragment();
                    replaceFragmentWithoutBackStack(deviceSettingsIOSFragment, "FRAG_TAG_DEVICE_SETTINGS_IOS");
                }
                break;
            case 24:
                if (!(currentFragment instanceof DeviceLostIOSFragment)) {
                    if (isLicensedForPremium()) {
                        deviceLostIOSFragment = new DeviceLostIOSFragment();
                        replaceFragmentWithoutBackStack(deviceLostIOSFragment, "FRAG_TAG_DEVICE_LOST_IOS");
                    } else {
                        showNotLicenseFragment("FRAG_TAG_DEVICE_LOST_IOS");
                    }
                }
                break;
            case 23:
                if (!(currentFragment instanceof DeviceFunctionsIOSFragment)) {
                    if (isLicensedForPremium()) {
                        deviceFunctionsIOSFragment = new DeviceFunctionsIOSFragment();
                        replaceFragmentWithoutBackStack(deviceFunctionsIOSFragment, "FRAG_TAG_DEVICE_FUNCTIONS_IOS");
                    } else {
                        showNotLicenseFragment("FRAG_TAG_DEVICE_FUNCTIONS_IOS");
                    }
                }
                break;
            case 22:
                if (!(currentFragment instanceof AllowedContentIOSFragment)) {
                    if (isLicensedForPremium()) {
                        allowedContentIOSFragment = new AllowedContentIOSFragment();
                        replaceFragmentWithoutBackStack(allowedContentIOSFragment,  "FRAG_TAG_ALLOWED_CONTENT_IOS");
                    } else {
                        showNotLicenseFragment("FRAG_TAG_ALLOWED_CONTENT_IOS");
                    }
                }
                break;
            case 20:
                if (!(currentFragment instanceof AppScheduleIOSFragment)) {
                    if (isLicensedForPremium()) {
                        appScheduleIOSFragment = new AppScheduleIOSFragment();
                        replaceFragmentWithoutBackStack(appScheduleIOSFragment,  "FRAG_TAG_APP_SCHEDULE_IOS");
                    } else {
                        showNotLicenseFragment("FRAG_TAG_APP_SCHEDULE_IOS");
                    }
                }
                break;
            case 26:
                if (!(currentFragment instanceof AppOnetimeIOSFragment)) {
                    if (isLicensedForPremium()) {
                        appOnetimeIOSFragment = new AppOnetimeIOSFragment();
                        replaceFragmentWithoutBackStack(appOnetimeIOSFragment, "FRAG_TAG_APP_ONETIME_IOS");
                    } else {
                        showNotLicenseFragment("FRAG_TAG_APP_ONETIME_IOS");
                    }
                }
                break;

            case 30:
                if (!(currentFragment instanceof MessagingSettingsFragment)) {
                    if (isLicensedForPremium()) {
                        messagingSettingsFrag = new MessagingSettingsFragment();
                        replaceFragmentWithoutBackStack(messagingSettingsFrag,  "FRAG_TAG_MESSAGING_SETTINGS");
                    } else {
                        showNotLicenseFragment( "FRAG_TAG_MESSAGING_SETTINGS");
                    }
                }
                break;
            case 31:
                // There are no braces here, so only the assignment depends on the type check. The
                // argument reset and the replace always run, so reselecting this item replaces the
                // visible instance with itself, with cleared arguments. This item has no license
                // check.
                if (!(currentFragment instanceof CriticalAppPermissionsFragment))
                    mCriticalAppPermissionsFragment = new CriticalAppPermissionsFragment();
                //reset fragment arguments
                mCriticalAppPermissionsFragment.setArguments(null);
                replaceFragmentWithoutBackStack(mCriticalAppPermissionsFragment,
                        "FRAG_TAG_CRITICAL_APP_PERMISSIONS");
                break;
            case 32:
                if (!(currentFragment instanceof FindPhoneSirenFragment)) {
                    if (isLicensedForPremium()) {
                        mFindPhoneSirenFragment = new FindPhoneSirenFragment();
                        replaceFragmentWithoutBackStack(mFindPhoneSirenFragment, "FRAG_TAG_FIND_PHONE_SIREN");
                    } else {
                        showNotLicenseFragment("FRAG_TAG_FIND_PHONE_SIREN");
                    }
                }
                break;

            //**********************************
            // iOS 13+ fragments, gated by the family control permission

            case 34:
                // Cases 33 to 37 first check the family control permission for
                // lastSelectedPhoneId. Without it, each shows the same placeholder screen under
                // one shared tag, with a fixed title, a per-item label and the no-permission
                // dialog.
                if (!isHaveFamilyControlPermission(lastSelectedPhoneId, getApplicationContext())) {
                    childIosDeviceNotAcceptNewFunctionFragment = new ChildIosDeviceNotAcceptNewFunctionFragment();
                    // This title is a literal, not a resource, so it is not translated with the
                    // rest of the titles.
                    currentTitle = "No Permission";
                    childIosDeviceNotAcceptNewFunctionFragment.setSlectedItemString(getString(2131888074));
                    replaceFragmentWithoutBackStack(childIosDeviceNotAcceptNewFunctionFragment, "FRAG_TAG_CHILD_NOT_ACCEPT_NEW_FUNCTION_NEW");
                    showNoNewPermissionDialog();
                }else{
                    // A missing response or a response without data is treated like the screen
                    // time mode and opens NewWebFilterFragment.
                    RefreshDeviceSettingResponse refreshDeviceSettingResponse = DeviceSettingManager.getInstance().loadDeviceSettingDataFromDB();
                    if (refreshDeviceSettingResponse == null || refreshDeviceSettingResponse.getData() == null) {
                        //No kid app mode - default to screen time web filter
                        if (!(currentFragment instanceof NewWebFilterFragment)) {
                            webFilterNewFragment = new NewWebFilterFragment();
                        }
                        // setArguments throws IllegalStateException once the fragment is added and
                        // its state has been saved. So a reused instance in that state keeps its
                        // old arguments instead of crashing. A fresh instance is never added yet,
                        // so it always gets cleared.
                        if (!webFilterNewFragment.isStateSaved()) {
                            webFilterNewFragment.setArguments(null);
                        }
                        replaceFragmentWithoutBackStack(webFilterNewFragment, "FRAG_TAG_WEB_FILTER_NEW");
                    } else {
                        String kidAppMode = refreshDeviceSettingResponse.getData().getKidAppMode();
                        if (!TextUtils.isEmpty(kidAppMode)) {
                            // "browser" opens WebFilterFragment and "screen_time" opens
                            // NewWebFilterFragment. Any other non-empty value matches no case, so
                            // no screen is replaced and only the drawer closes. A null or empty
                            // mode goes to the else branch and opens WebFilterFragment.
                            switch (kidAppMode) {
                                case "browser":
                                    if (!(currentFragment instanceof WebFilterFragment)) {
                                        webFilterFragment = new WebFilterFragment();
                                    }
                                    // The same saved-state rule applies here. A reused
                                    // WebFilterFragment whose state is saved keeps its arguments.
                                    if (!webFilterFragment.isStateSaved()) {
                                        webFilterFragment.setArguments(null);
                                    }
                                    replaceFragmentWithoutBackStack(webFilterFragment, "FRAG_TAG_WEB_FILTER");
                                    break;
                                case "screen_time":
                                    if (!(currentFragment instanceof NewWebFilterFragment)) {
                                        webFilterNewFragment = new NewWebFilterFragment();
                                    }
                                    if (!webFilterNewFragment.isStateSaved()) {
                                        webFilterNewFragment.setArguments(null);
                                    }
                                    replaceFragmentWithoutBackStack(webFilterNewFragment, "FRAG_TAG_WEB_FILTER_NEW");
                                    break;
                            }
                        } else {
                            // Reached for an empty or null mode. This opens the older
                            // WebFilterFragment, not the screen time filter.
                            if (!(currentFragment instanceof WebFilterFragment)) {
                                webFilterFragment = new WebFilterFragment();
                            }
                            if (!webFilterFragment.isStateSaved()) {
                                webFilterFragment.setArguments(null);
                            }
                            replaceFragmentWithoutBackStack(webFilterFragment, "FRAG_TAG_WEB_FILTER");

                        }
                    }
                }
                break;
            case 37:
                if (!isHaveFamilyControlPermission(lastSelectedPhoneId, getApplicationContext())) {
                    childIosDeviceNotAcceptNewFunctionFragment = new ChildIosDeviceNotAcceptNewFunctionFragment();
                    currentTitle = "No Permission";
                    childIosDeviceNotAcceptNewFunctionFragment.setSlectedItemString(getString(2131886709));
                    replaceFragmentWithoutBackStack(childIosDeviceNotAcceptNewFunctionFragment, "FRAG_TAG_CHILD_NOT_ACCEPT_NEW_FUNCTION_NEW");
                    showNoNewPermissionDialog();
                } else {
                    if (!(currentFragment instanceof DeviceFunctionFragment)) {
                        deviceFunctionFragment = new DeviceFunctionFragment();
                    }
                    if (!deviceFunctionFragment.isStateSaved()) {
                        deviceFunctionFragment.setArguments(null);
                    }
                    // This tag is also used by case 35 for ContentRatingFragment, so a lookup by
                    // this tag alone cannot tell which of the two screens is showing.
                    replaceFragmentWithoutBackStack(deviceFunctionFragment, "FRAG_TAG_CONTENT_RATING_NEW");
                }
                break;
            case 35:
                if (!isHaveFamilyControlPermission(lastSelectedPhoneId, getApplicationContext())) {
                    childIosDeviceNotAcceptNewFunctionFragment = new ChildIosDeviceNotAcceptNewFunctionFragment();
                    currentTitle = "No Permission";
                    childIosDeviceNotAcceptNewFunctionFragment.setSlectedItemString(getString(2131886614));
                    replaceFragmentWithoutBackStack(childIosDeviceNotAcceptNewFunctionFragment, "FRAG_TAG_CHILD_NOT_ACCEPT_NEW_FUNCTION_NEW");
                    showNoNewPermissionDialog();
                }else{
                    if (!(currentFragment instanceof ContentRatingFragment)){
                        contentRatingFragment = new ContentRatingFragment();
                    }
                    if(!contentRatingFragment.isStateSaved()){
                        contentRatingFragment.setArguments(null);
                    }
                    replaceFragmentWithoutBackStack(contentRatingFragment, "FRAG_TAG_CONTENT_RATING_NEW");
                }
                break;
            case 33:
                if(!isHaveFamilyControlPermission(lastSelectedPhoneId, getApplicationContext())) {
                    childIosDeviceNotAcceptNewFunctionFragment = new ChildIosDeviceNotAcceptNewFunctionFragment();
                    currentTitle = "No Permission";
                    childIosDeviceNotAcceptNewFunctionFragment.setSlectedItemString(getString(2131886350));
                    replaceFragmentWithoutBackStack(childIosDeviceNotAcceptNewFunctionFragment, "FRAG_TAG_CHILD_NOT_ACCEPT_NEW_FUNCTION_NEW");
                    showNoNewPermissionDialog();
                }else {
                    // The visible instance is reused only when it is already an
                    // ApplicationRestrictionsFragment. In every other case a new one is built
                    // before its arguments are cleared.
                    if (!(currentFragment instanceof ApplicationRestrictionsFragment)) {
                        applicationRestrictionsFragment = new ApplicationRestrictionsFragment();
                    }
                    //reset the fragment arguments
                    if (!applicationRestrictionsFragment.isStateSaved()) {
                        applicationRestrictionsFragment.setArguments(null);
                    }
                    replaceFragmentWithoutBackStack(applicationRestrictionsFragment, "FRAG_TAG_APP_RESTICATION_NEW");
                }
                break;
            // The coming soon and unsupported device screens open without any license or
            // permission check.
            case 88:
                if(!(currentFragment instanceof ComingSoonFragment)){
                    comingSoonFragment = new ComingSoonFragment();
                    replaceFragmentWithoutBackStack(comingSoonFragment, "FRAG_TAG_COMING_SOON");
                }
                break;
            case 99:
                if(!(currentFragment instanceof UnsupportedDeviceFragment)){
                    unsupportedDeviceFragment = new UnsupportedDeviceFragment();
                    replaceFragmentWithoutBackStack(unsupportedDeviceFragment, "FRAG_TAG_UNSUPPORTED");
                }
                break;
            // Case 445 uses the constructor and the NO_KIDS_DEVICES_NEW tag. Case 446 uses
            // newInstance, the REG tag, and clears arguments without the saved-state guard.
            case 445:
                if (!(currentFragment instanceof NoKidsDevicesNewAccountFragment)){
                    noKidsDevicesNewAccountFragment = new NoKidsDevicesNewAccountFragment();
                }
                if (!noKidsDevicesNewAccountFragment.isStateSaved()){
                    noKidsDevicesNewAccountFragment.setArguments(null);
                }
                replaceFragmentWithoutBackStack(noKidsDevicesNewAccountFragment, "FRAG_TAG_NO_KIDS_DEVICES_NEW");
                break;
            case 446:
                if (!(currentFragment instanceof NoKidsDevicesNewAccountFragment)) {
                    noKidsDevicesNewAccountFragment = NoKidsDevicesNewAccountFragment.newInstance();
                }
                // This covers the case where the visible fragment is already a
                // NoKidsDevicesNewAccountFragment but the field was never assigned. The type check
                // alone would then leave the field null for the calls below.
                if (noKidsDevicesNewAccountFragment == null) {
                    noKidsDevicesNewAccountFragment = NoKidsDevicesNewAccountFragment.newInstance();
                }
                //reset the fragment arguments
                noKidsDevicesNewAccountFragment.setArguments(null);
                replaceFragmentWithoutBackStack(noKidsDevicesNewAccountFragment, "FRAG_TAG_NO_KIDS_DEVICES_REG");
                break;
            default:
                break;
        }

        //Close the drawer with a delay
        closeDrawerWithDelay();
    }

}

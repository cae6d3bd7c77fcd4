package com.teldelin.parentapp.activity;

import webfilter.CategoryDialogFragment;
import webfilter.CategoryListFragment;
import webfilter.WebFilterFragment2;
import webfilter.WebFilterOverridesFragment;
import webfilter.WebFilterUrlsFragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import billing.BillingManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RegisterAccountTask;
import com.teldelin.parentapp.fragment.AddTrackFragment;
import com.teldelin.parentapp.fragment.AppDailyLimitsDialogFragment;
import com.teldelin.parentapp.fragment.BackgroundFragment;
import com.teldelin.parentapp.fragment.CheckExistingAccountFragment;
import com.teldelin.parentapp.fragment.ContainerFragment;
import com.teldelin.parentapp.fragment.DeleteAccountFragment;
import com.teldelin.parentapp.fragment.DemoIntroFragment;
import com.teldelin.parentapp.fragment.DownTimeFragment;
import com.teldelin.parentapp.fragment.HelpFragment;
import com.teldelin.parentapp.fragment.LimitedUseFragment;
import com.teldelin.parentapp.fragment.LocationHistoryMapFragment;
import com.teldelin.parentapp.fragment.LoginFragment;
import com.teldelin.parentapp.fragment.NewAccountParentFragment;
import com.teldelin.parentapp.fragment.NotLicencedFragment;
import com.teldelin.parentapp.fragment.NotLicencedSchoolsFragment;
import com.teldelin.parentapp.fragment.PINCreateDialogFragment;
import com.teldelin.parentapp.fragment.ParentAdminLockAllowedContactsFragment;
import com.teldelin.parentapp.fragment.RegistrationFragment;
import com.teldelin.parentapp.fragment.SelectAppsFragment;
import com.teldelin.parentapp.fragment.SelectContactsFragment;
import com.teldelin.parentapp.fragment.SelectLocalContactsAllowFragment;
import com.teldelin.parentapp.fragment.ShowKidsAppFragment;
import com.teldelin.parentapp.fragment.SplashScreenFragment;
import com.teldelin.parentapp.fragment.TermsAndConditionsFragment;
import com.teldelin.parentapp.fragment.TimeScheduleCreateNewOrEditFragment;
import com.teldelin.parentapp.fragment.TimeSchedulesFragment;
import com.teldelin.parentapp.fragment.TypeInNumberFragment;
import com.teldelin.parentapp.fragment.admin.ActiveOrderFragment;
import com.teldelin.parentapp.fragment.admin.AskUseAppAccessOptionFragment;
import com.teldelin.parentapp.fragment.admin.BottomPinDialogFragment;
import com.teldelin.parentapp.fragment.admin.LicenseStatusFragment;
import com.teldelin.parentapp.fragment.admin.PurchaseFragment;
import com.teldelin.parentapp.fragment.admin.TransferLicenseStep1Fragment;
import com.teldelin.parentapp.fragment.admin.TransferLicenseStep2Fragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupAddAppsFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupEditFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupSelectDialogFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3ParentFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3PreferencesFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3UpdateFragment;
import com.teldelin.parentapp.fragment.dialogs.PromoteShareAppDialogFragment;
import com.teldelin.parentapp.fragment.dialogs.ShareAppInfoDialogFragment;
import com.teldelin.parentapp.fragment.dialogs.UpdateDownTimeDialog;
import com.teldelin.parentapp.fragment.dialogs.UpdateLimitedTimeDialog;
import com.teldelin.parentapp.fragment.dialogs.alerttag.RequestUserChooseTagDialogFragment;
import com.teldelin.parentapp.fragment.dialogs.alerttag.UserChooseTagBottomSheetDialogFragment;
import com.teldelin.parentapp.fragment.priorityalertfeedback.RequestUserTagAlertHistoryDetailFragment;
import com.teldelin.parentapp.fragment.priorityalertfeedback.RequestUserTagAlertHistoryListFragment;
import com.teldelin.parentapp.fragment.reports.DialogFragments.EnableDetailedReportDialogFrag;
import com.teldelin.parentapp.fragment.reports.DialogFragments.ReportAppsMoreInfoDialogFragment;
import com.teldelin.parentapp.fragment.reports.DialogFragments.ReportCallsConversationDialogFrag;
import com.teldelin.parentapp.fragment.reports.DialogFragments.ReportFirstUseDataLoadDialogFragment;
import com.teldelin.parentapp.fragment.reports.DialogFragments.ReportSMSConversationDialogFrag;
import com.teldelin.parentapp.fragment.reports.DialogFragments.ReportWebViewsDialogFragment;
import com.teldelin.parentapp.fragment.reports.ReportAppUsageFragment;
import com.teldelin.parentapp.fragment.reports.ReportCallDetailsFragment;
import com.teldelin.parentapp.fragment.reports.ReportDayOverviewFragment;
import com.teldelin.parentapp.fragment.reports.ReportPreferencesFragment;
import com.teldelin.parentapp.fragment.reports.ReportSMSDetailsFragment;
import com.teldelin.parentapp.fragment.reports.ReportWebUsageFragment;
import com.teldelin.parentapp.fragment.splashAndViewPager.SliderFragment;
import com.teldelin.parentapp.fragment.splashAndViewPager.SplashPagerFragment;
import com.teldelin.parentapp.fragment.splashAndViewPager.WhichPhoneFragment;
import com.teldelin.parentapp.util.AdvertisingPrefs;
import com.teldelin.parentapp.util.AlertHelper;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.PermissionCache;
import com.teldelin.parentapp.vo.kidsPhoneId;
import java.util.Calendar;
import java.util.List;

/**
 * Hosts screens in R.id.content_frame. Implements the callback interfaces of many fragments and
 * dialogs so that they can report back to this activity.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, LoginFragment.OnLoginSuccessListener,
        RegisterAccountTask.OnRegisteredSuccessListener, DeviceSettingManager.PhoneLabelListener, DemoIntroFragment.OnDemoSuccessListener, AppDailyLimitsDialogFragment.AppDailyLimitChangeListener, PINCreateDialogFragment.AppEntryPINSavedListener, WebFilterUrlsFragment.WebFilterListener, CategoryDialogFragment.WebFilterConfigChangedListener, ReportDayOverviewFragment.OnReportDetailsRequestedListener, ReportDayOverviewFragment.OnDateChangeRequestedListener, ReportDayOverviewFragment.OnGetDataFromServerListener, EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener, ReportDayOverviewFragment.OnGetUpdateReport, ReportFirstUseDataLoadDialogFragment.OnCancelRefreshReportAsyncTaskListener, AppControl3GroupEditFragment.AppGroupEditChangeListener, AppControl3GroupAddAppsFragment.AppGroupAppsChangedListener, AppControl3GroupSelectDialogFragment.AppGroupChangeListener3, AppControl3UpdateFragment.AppControlDataVersionUpdateDecisionListener, AppControl3ParentFragment.ShowAppControlHelpOverlayListener, NotLicencedFragment.ShowPurchaseScreenListener, NotLicencedSchoolsFragment.ShowPurchaseScreenListener, SliderFragment.OnGetStartedListener, ShareAppInfoDialogFragment.ShareAppInfoListener, PurchasesUpdatedListener, BillingManager.DialogResultListener, LicenseStatusFragment.OnButtonClicked, TransferLicenseStep1Fragment.OnTransferLicenseStep1NextClick {
    // These purchase lists are static, so they are shared by all instances and outlive activity
    // recreation.
    private static List<Purchase> mPurchasesInAppResult;
    private static List<Purchase> mPurchasesSubResult;
    private BillingClient mBillingClient;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private AppPreferences mPreferenceManager;
    private Menu mMenu;
    private boolean alertsMenuPresent;
    private TextView unreadAlertsNumber;
    // 0L means no phone chosen yet. It is never null unless something assigns null to it.
    private Long lastSelectedPhoneId = 0l;
    private long mLastClickTime = 0;
    // The minimum gap in milliseconds between accepted clicks.
    private long RESTRICT_TIME = 500;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private AlertDialog demoInfoDialog;
    private BottomSheetBehavior mBottomSheetBehavior;
    private Context context;

    // The preference file name and key must match wherever this flag is written. Mode 0 is
    // MODE_PRIVATE. When nothing has been saved, the result is false.
    public static boolean isUserDragSort(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parrentapp", 0);
        return sharedPreferences.getBoolean("SAVE_DRAG_SORT_LIST_KEY", false);
    }

    // Finds which day of a period holds cal, counting from 1. Day i ends one second before
    // startPeriodTime plus i calendar days. Calendar fields 14, 5 and 13 are MILLISECOND, DATE and
    // SECOND. Returns -1 if cal falls after the last day, or if time is zero or less.
    private int inWhichDay(long startPeriodTime, int time, Calendar cal) {
        // This changes the caller's Calendar. Milliseconds are cleared on both sides so that only
        // whole seconds are compared. Example: with a midnight start, 23:59:59.700 of the first
        // day becomes 23:59:59.000 and returns 1. Exactly 00:00:00 of the next day returns 2.
        cal.set(14, 0);
        for (int index = 1; index <= time; index++) {
            Calendar daysC = Calendar.getInstance();
            daysC.setTimeInMillis(startPeriodTime);
            daysC.set(14, 0);
            daysC.add(5, index);
            daysC.add(13, -1);
            // Any moment before startPeriodTime also passes this test, so it counts as day 1.
            if (cal.getTimeInMillis() <= daysC.getTimeInMillis()) {
                return index;
            }
        }
        return -1;
    }

    // The animator must produce Integer values, as from ValueAnimator.ofInt. Float values would
    // throw ClassCastException. Setting the params again is what triggers a new layout with the
    // new height.
    private static void applyAnimatedHeight(View view, ValueAnimator animator) {
        Integer value = (Integer) animator.getAnimatedValue();
        android.view.ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = value.intValue();
        view.setLayoutParams(layoutParams);
    }

    // Shows BackgroundFragment without adding to the back stack, so Back does not return to the
    // fragment it replaces.
    private void launchAppAndBypassProtection() {
        replaceFragmentWithoutBackStack(new BackgroundFragment(), "FRAG_TAG_BACKGROUND");
    }

    // The dialog is shown at most once. The shown flag is set only after show() returns. If show()
    // throws IllegalStateException, the flag stays unset, so a later call tries again. Demo mode
    // and an empty short link both skip the dialog. This uses the framework FragmentManager, not
    // the support one.
    private void maybeShowShareLinkInfoDialog(Context context) {
        if (context == null) {
            return;
        }
        if (!DemoUtils.isDemoMode(context)) {
            if (!AdvertisingPrefs.getShortLink(context).isEmpty() && !AdvertisingPrefs.isFacebookShareShown(context)) {
                try {
                    PromoteShareAppDialogFragment dialog = PromoteShareAppDialogFragment.newInstance();
                    dialog.show(getFragmentManager(), "PROMOTE_SHARE_APP_INFO");
                    AdvertisingPrefs.setFacebookShareShown(context, true);
                } catch (IllegalStateException e) {
                }
            }
        }
    }

    // Returns true when the fragment in content_frame is none of the listed types. An empty frame
    // gives a null fragment, and null fails every instanceof, so an empty frame also returns true.
    private boolean isCurrentFragmentATopLevelFragment() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return (currentFragment instanceof SplashScreenFragment)
                || (currentFragment instanceof SplashPagerFragment)
                || (currentFragment instanceof WhichPhoneFragment) || (currentFragment instanceof DemoIntroFragment) || (currentFragment instanceof RegistrationFragment) || (currentFragment instanceof LoginFragment) || (currentFragment instanceof AddTrackFragment) || (currentFragment instanceof TimeSchedulesFragment) || (currentFragment instanceof SelectAppsFragment) || (currentFragment instanceof SelectContactsFragment) || (currentFragment instanceof TypeInNumberFragment) || (currentFragment instanceof AppDailyLimitsDialogFragment) || (currentFragment instanceof AskUseAppAccessOptionFragment) || (currentFragment instanceof BottomPinDialogFragment) || (currentFragment instanceof NewAccountParentFragment) ? false : true;
    }

    // A null version means unsupported. The version must be at least 2412. The phone id comes from
    // this activity, but the version lookup uses the context field.
    private boolean isKidAppSupportFamilyControl() {
        Long kidPhoneId = ParentAppHelper.getSelectedKidPhoneId(this);
        Integer kidAppVersion = ParentAppHelper.getKidAppVersion(context, kidPhoneId);
        return kidAppVersion != null && kidAppVersion >= 2412;
    }

    // Callers pass these dialog and picker fragments here so they can be treated differently from
    // ordinary screens.
    private boolean isExcludeFragment(Fragment fragment) {
        if (fragment instanceof RequestUserChooseTagDialogFragment) {
            return true;
        }
        if (fragment instanceof UserChooseTagBottomSheetDialogFragment) {
            return true;
        }
        if (fragment instanceof MaterialTimePicker) {
            return true;
        }
        return false;
    }

    // Each fragment type that belongs to the sign-in or setup flow must be listed here. A type
    // missing from the list is not treated as initial.
    private boolean isCurrentFragmentAnInitialFragment(Fragment fragment) {
        return (fragment instanceof LoginFragment) || (fragment instanceof RegistrationFragment)
                || (fragment instanceof DemoIntroFragment) || (fragment instanceof CheckExistingAccountFragment)
                || (fragment instanceof WhichPhoneFragment) || (fragment instanceof ShowKidsAppFragment)
                || (fragment instanceof TermsAndConditionsFragment) || (fragment instanceof AskUseAppAccessOptionFragment)
                || (fragment instanceof BottomPinDialogFragment) || (fragment instanceof NewAccountParentFragment);
    }

    // Each fragment type that should show a back button must be listed here. Any type left out
    // does not get the back button.
    private boolean isCurrentFragmentOneWhereBackButtonShouldShow(Fragment fragment) {
        return (fragment instanceof TimeScheduleCreateNewOrEditFragment)
                || (fragment instanceof AddTrackFragment)
                || (fragment instanceof TimeSchedulesFragment)
                || (fragment instanceof SelectAppsFragment)
                || (fragment instanceof SelectContactsFragment)
                || (fragment instanceof TypeInNumberFragment)
                || (fragment instanceof AppDailyLimitsDialogFragment)
                || (fragment instanceof WebFilterOverridesFragment)
                || (fragment instanceof CategoryListFragment)
                || (fragment instanceof WebFilterFragment2)
                || (fragment instanceof WebFilterUrlsFragment)
                || (fragment instanceof CategoryDialogFragment)
                || (fragment instanceof ReportSMSDetailsFragment)
                || (fragment instanceof ReportWebUsageFragment)
                || (fragment instanceof ReportSMSConversationDialogFrag)
                || (fragment instanceof ReportCallDetailsFragment)
                || (fragment instanceof ReportAppUsageFragment)
                || (fragment instanceof ReportAppsMoreInfoDialogFragment)
                || (fragment instanceof ReportCallsConversationDialogFrag)
                || (fragment instanceof ReportWebViewsDialogFragment)
                || (fragment instanceof LocationHistoryMapFragment)
                || (fragment instanceof ReportPreferencesFragment)
                || (fragment instanceof AppControl3GroupEditFragment)
                || (fragment instanceof AppControl3GroupAddAppsFragment)
                || (fragment instanceof AppControl3PreferencesFragment)
                || (fragment instanceof HelpFragment)
                || (fragment instanceof ContainerFragment)
                || (fragment instanceof RequestUserTagAlertHistoryDetailFragment)
                || (fragment instanceof RequestUserTagAlertHistoryListFragment)
                || (fragment instanceof ParentAdminLockAllowedContactsFragment)
                || (fragment instanceof SelectLocalContactsAllowFragment)
                || (fragment instanceof DeleteAccountFragment)
                || (fragment instanceof DownTimeFragment)
                || (fragment instanceof LimitedUseFragment)
                || (fragment instanceof UpdateLimitedTimeDialog)
                || (fragment instanceof UpdateDownTimeDialog)
                || (fragment instanceof ActiveOrderFragment)
                || (fragment instanceof TransferLicenseStep1Fragment)
                || (fragment instanceof TransferLicenseStep2Fragment)
                || (fragment instanceof PurchaseFragment);
    }

    // The timestamp is updated even when the click is rejected. A steady stream of clicks 400 ms
    // apart is blocked until there is a gap of more than RESTRICT_TIME. The first call compares
    // against 0, so it always passes. If the clock moves backwards, elapsed is negative and the
    // click counts as frequent.
    private boolean isFrequentlyClick() {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - mLastClickTime;
        mLastClickTime = currentTime;
        return elapsedTime <= RESTRICT_TIME;
    }

    // A null id means the selected kid phone is used. The permission cache is always read through
    // the application context.
    private boolean isHaveFamilyControlPermission(Long kidPhoneId, Context context) {
        kidPhoneId = kidPhoneId == null ? ParentAppHelper.getSelectedKidPhoneId(context) : kidPhoneId;
        return PermissionCache.hasPermission(getApplicationContext(), kidPhoneId, "familycontrols.access.status");
    }

    // The id -1 is accepted without a lookup. A null id falls back to lastSelectedPhoneId, and
    // then to the selected kid phone. lastSelectedPhoneId starts at 0L, so the second fallback
    // runs only after that field has been set to null.
    private boolean isCurrentChildIosDeviceAcceptNewFunction(Long kidPhoneId) {
        // kidPhoneId is not null here, so unboxing it for the -1 comparison cannot throw.
        if (kidPhoneId != null && kidPhoneId == -1L) {
            return true;
        } else {
            if (kidPhoneId == null) {
                kidPhoneId = lastSelectedPhoneId;
            }
            if (kidPhoneId == null) {
                kidPhoneId = ParentAppHelper.getSelectedKidPhoneId(context);
            }

            // Returns false when no record matches. Otherwise returns true if either flag equals
            // the string "1". A null flag compares unequal.
            kidsPhoneId kidsPhoneId = findKidsPhoneIdByKidPhoneId(kidPhoneId);
            if (kidsPhoneId == null) {
                return false;
            } else {
                return TextUtils.equals(kidsPhoneId.getConvertedToFamilyControl(), "1") || TextUtils.equals(kidsPhoneId.getHasFamilyControlWhenReg(), "1");
            }
        }
    }

    // The kid phone list is reloaded before counting. A count of exactly one shows the message
    // dialog and returns false. Every other count returns true.
    private boolean kidsAppsAreRegistered() {
        ParentAppHelper helper = ParentAppHelper.getInstance();
        helper.loadKidsPhones(this);
        if (helper.getKidsPhones().length == 1) {
            showMessageDialogWithOK(getString(2131887304),
                    getString(2131887445));
            return false;
        }
        return true;
    }

    // Package-level static accessors expose private fields to helper classes in the same package.
    static Context getActivityContext(MainActivity mainActivity) {
        return mainActivity.context;
    }

    static AlertDialog getDemoInfoDialog(MainActivity mainActivity) {
        return mainActivity.demoInfoDialog;
    }

    static List getPurchasesInAppResult() {
        return mPurchasesInAppResult;
    }

    static DrawerLayout getDrawerLayout(MainActivity mainActivity) {
        return mainActivity.drawer;
    }

    static BillingClient getBillingClient2(MainActivity mainActivity) {
        return mainActivity.mBillingClient;
    }

    static List getPurchasesSubResult2() {
        return mPurchasesSubResult;
    }

    static void setPurchasesInAppResult(List list) {
        mPurchasesInAppResult = list;
    }

    static void setPurchasesSubResult(List list) {
        mPurchasesSubResult = list;
    }

    static BottomSheetBehavior getBottomSheetBehavior(MainActivity mainActivity) {
        return mainActivity.mBottomSheetBehavior;
    }

    static void callSaveDoNotShowAgainPreference(Context context, boolean doNotShowAgain, String key) {
        saveDoNotShowAgainPreference(context, doNotShowAgain, key);
    }

    static FirebaseRemoteConfig getFirebaseRemoteConfig(MainActivity mainActivity) {
        return mainActivity.mFirebaseRemoteConfig;
    }

    // Does nothing unless the alerts menu is present. An unread count of zero or less hides the
    // badge. The send-message title is changed only when there are unread messages and is not
    // reset in this method.
    private void maybeSetUnreadAlertsUI() {
        if (alertsMenuPresent) {
            Menu menu = navigationView.getMenu();
            if (menu != null) {
                MenuItem alertsItem = menu.findItem(R.id.nav_alert);
                if (alertsItem != null) {
                    View actionView = MenuItemCompat.getActionView(alertsItem);
                    unreadAlertsNumber = actionView.findViewById(R.id.num_unread_alerts);
                    if (unreadAlertsNumber != null) {
                        int unreadAlertCount =
                                AlertHelper.getUnreadAlertCount(this, ParentAppHelper.getSelectedKidPhoneId(this));
                        if (unreadAlertCount > 0) {
                            unreadAlertsNumber.setText(String.valueOf(unreadAlertCount));
                            unreadAlertsNumber.setVisibility(View.VISIBLE);
                        } else {
                            unreadAlertsNumber.setVisibility(View.GONE);
                        }
                    }
                }

                MenuItem sendMessage = menu.findItem(R.id.nav_send_message);
                if (sendMessage != null && ParentAppHelper.getSelectedKidPhoneId(context) != null) {
                    // Mark the item when there are unread messages
                    if (ParentAppHelper.hasUnreadMessages(context)) {
                        sendMessage.setTitle(2131886616);
                    }
                }

                Long kidPhoneId = ParentAppHelper.getSelectedKidPhoneId(context);
                if (kidPhoneId != null) {
                    // For an iOS kid phone, six menu items are hidden. This method never makes
                    // them visible again, so switching to another phone does not restore them
                    // here.
                    if (ParentAppHelper.isIosKidPhone(this, kidPhoneId)) {
                        MenuItem menuItem = menu.findItem(2131297264);
                        if (menuItem != null) {
                            menuItem.setVisible(false);
                        }
                        menuItem = menu.findItem(2131297265);
                        if (menuItem != null) {
                            menuItem.setVisible(false);
                        }
                        menuItem = menu.findItem(2131297267);
                        if (menuItem != null) {
                            menuItem.setVisible(false);
                        }
                        menuItem = menu.findItem(2131297261);
                        if (menuItem != null) {
                            menuItem.setVisible(false);
                        }
                        menuItem = menu.findItem(2131297270);
                        if (menuItem != null) {
                            menuItem.setVisible(false);
                        }
                        menuItem = menu.findItem(2131297271);
                        if (menuItem != null) {
                            menuItem.setVisible(false);
                        }
                    }
                }
            }
        }
    }

    // When the fetch fails, the same write-once rule fills in a bundled string and image 1. A
    // later successful fetch then leaves these fallback values in place.
    private void onGetFirebaseRemoteValueNotSuccess(FirebaseRemoteConfig firebaseRemoteConfig) {
        if (TextUtils.isEmpty(mPreferenceManager.getString("PREFS_KEY_SHARE_PROMPT_WORDS"))) {
            mPreferenceManager
                    .putString("PREFS_KEY_SHARE_PROMPT_WORDS", getString(2131887454));
        }
        if (mPreferenceManager.getLong("PREFS_KEY_SHARE_PROMPT_IMAGE") == -1) {
            mPreferenceManager.putLong("PREFS_KEY_SHARE_PROMPT_IMAGE", 1L);
        }
    }

    // Each preference is written only when it is still unset: an empty string, or a stored -1.
    // Values already saved are never replaced by a later fetch.
    private void onGetFirebaseRemoteValueSuccess(FirebaseRemoteConfig firebaseRemoteConfig) {
        if (TextUtils.isEmpty(mPreferenceManager.getString("PREFS_KEY_SHARE_PROMPT_WORDS"))) {
            mPreferenceManager
                    .putString("PREFS_KEY_SHARE_PROMPT_WORDS", firebaseRemoteConfig.getString("share_prompt_words"));
        }
        if (mPreferenceManager.getLong("PREFS_KEY_SHARE_PROMPT_IMAGE") == -1) {
            mPreferenceManager
                    .putLong("PREFS_KEY_SHARE_PROMPT_IMAGE",
                            firebaseRemoteConfig.getLong("share_prompt_image"));
        }
    }

    static Menu getMenu2(MainActivity mainActivity) {
        return mainActivity.mMenu;
    }

}

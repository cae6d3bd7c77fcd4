package com.teldelin.parentapp.activity;

import webfilter.WebFilterUrlsFragment;
import webfilter.WebFilterOverridesFragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.drawerlayout.widget.DrawerLayout;

import billing.BillingManager;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RegisterAccountTask;
import com.teldelin.parentapp.fragment.AppDailyLimitsDialogFragment;
import com.teldelin.parentapp.fragment.BackgroundFragment;
import com.teldelin.parentapp.fragment.ContainerFragment;
import com.teldelin.parentapp.fragment.DemoIntroFragment;
import com.teldelin.parentapp.fragment.HelpFragment;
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
import com.teldelin.parentapp.fragment.reports.ReportPreferencesFragment;
import com.teldelin.parentapp.fragment.splashAndViewPager.SliderFragment;
import com.teldelin.parentapp.util.AlarmScheduler;
import com.teldelin.parentapp.util.AlertTagUtils;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.GcmRegistrationHelper;
import com.teldelin.parentapp.util.FirebaseTokenFetcher;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.ShareAppHelper;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.vo.DemoAlertStoreItem;
import com.teldelin.parentapp.vo.TokenResultReceiver;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.ArrayList;
import java.util.List;

import app.adapters.KidsPhoneSpinnerAdapter;

/**
 * Main screen with the navigation drawer and phone spinner. It also receives callbacks from many
 * fragments and dialogs. Menu taps are mapped to numeric controller indexes passed to
 * showSelectedController or showAdminSelectedController.
 */
public class MainActivity extends AppCompatActivity
        implements
        NavigationView.OnNavigationItemSelectedListener,
        LoginFragment.OnLoginSuccessListener,
        RegisterAccountTask.OnRegisteredSuccessListener,
        DeviceSettingManager.PhoneLabelListener,
        DemoIntroFragment.OnDemoSuccessListener,
        AppDailyLimitsDialogFragment.AppDailyLimitChangeListener,
        PINCreateDialogFragment.AppEntryPINSavedListener, WebFilterUrlsFragment.OnWebFilterUrlsChangedListener,
        WebFilterOverridesFragment.WebFilterConfigChangedListener,
        ReportDayOverviewFragment.OnReportDetailsRequestedListener,
        ReportDayOverviewFragment.OnDateChangeRequestedListener,
        ReportDayOverviewFragment.OnGetDataFromServerListener,
        EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener, ReportDayOverviewFragment.OnGetUpdateReport,
        ReportFirstUseDataLoadDialogFragment.OnCancelRefreshReportAsyncTaskListener,
        AppControl3GroupEditFragment.AppGroupEditChangeListener, AppControl3GroupAddAppsFragment.AppGroupAppsChangedListener,
        AppControl3GroupSelectDialogFragment.AppGroupChangeListener3,
        AppControl3UpdateFragment.AppControlDataVersionUpdateDecisionListener,
        AppControl3ParentFragment.ShowAppControlHelpOverlayListener,
        NotLicencedFragment.ShowPurchaseScreenListener,
        NotLicencedSchoolsFragment.ShowPurchaseScreenListener, SliderFragment.OnGetStartedListener,
        ShareAppInfoDialogFragment.ShareAppInfoListener, PurchasesUpdatedListener, BillingManager.DialogResultListener,
        LicenseStatusFragment.OnButtonClicked,
        TransferLicenseStep1Fragment.OnTransferLicenseStep1NextClick {
    private Context context;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle mDrawerToggle;

    private NavigationView navigationView;

    private AppCompatSpinner selectionSpinner;

    private ParentAppHelper parentAppHelper;
    private List<kidsPhoneId> mSpinnerData;
    private KidsPhoneSpinnerAdapter mSpinnerAdapter;
    private boolean suppressAppShareInfo = false;
    private Long lastSelectedPhoneId = 0L;
    private String currentTitle;
    // This queue holds demo alerts; onPause sends them all and then empties it.
    private ArrayList<DemoAlertStoreItem> alDemoAlert = new ArrayList<DemoAlertStoreItem>();
    private AlertDialog demoInfoDialog;
    private boolean retryProviderInstall;

    private BroadcastReceiver localDelayedResponseBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // abortBroadcast only has effect during an ordered broadcast: it stops lower-priority
            // receivers from getting the same intent.
            abortBroadcast();
        }
    };

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // An empty label means no analytics are sent for this tap.
        String trackingLabelName = "";
        final int id = item.getItemId();

        // Checkable must be set before setChecked has any visible effect.
        item.setCheckable(true);
        item.setChecked(true);

        //Uncheck all other items
        final Menu m = navigationView.getMenu();
        // Menu.size and getItem cover top-level items only, so entries inside submenus keep their
        // checkable state.
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);
            if (mi.getItemId() != item.getItemId()) { //Skip no change
                mi.setCheckable(false);
            }
        }

        // Controller indexes are not contiguous, and several menu ids share one. Settings and
        // device settings both use 11, and both siren items use 32.
        if (id == R.id.phone_usage) {
            currentTitle = getString(R.string.phone_usage);
            showSelectedController(0);
            trackingLabelName = "Phone Usage";
        } else if (id == R.id.location_map) {
            currentTitle = getString(R.string.location_map);
            showSelectedController(1);
            trackingLabelName = "Location Map";
        } else if (id == R.id.track) {
            currentTitle = getString(R.string.track);
            showSelectedController(2);
            trackingLabelName = "Track";
        } else if (id == R.id.lock_unlock) {
            currentTitle = getString(R.string.lock_unlock);
            showSelectedController(3);
            trackingLabelName = "Lock Unlock";
        } else if (id == R.id.lock_settings) {
            currentTitle = getString(R.string.lock_settings);
            showSelectedController(4);
            trackingLabelName = "Lock Settings";
        } else if (id == R.id.time_limits) {
            currentTitle = getString(R.string.time_limits);
            showSelectedController(5);
            trackingLabelName = "Time Limits";
        }else if (id == R.id.appControl) {
            currentTitle = getString(R.string.blockedApps);
            showSelectedController(18);

            trackingLabelName = "App Control";
        } else if (id == R.id.callBlock) {
            //Show contact block or call block depending on the selected phone
            if (ParentAppHelper.getSelectedKidsPhone(context) != null && ParentAppHelper.isContactBlockSupported(context)) {
                currentTitle = getString(R.string.contact_block);
                trackingLabelName = "Contact Block";
            } else {
                currentTitle = getString(R.string.call_block);
                trackingLabelName = "Call Block";
            }
            showSelectedController(8);
        } else if (id == R.id.txtMonitor) {
            currentTitle = getString(R.string.text_monitor);
            showSelectedController(9);
            trackingLabelName = "Text Monitor";
        } else if (id == R.id.safeDriving) {
            currentTitle = getString(R.string.safe_driving);
            showSelectedController(10);
            trackingLabelName = "Safe Driving";
        } else if (id == R.id.locationHistory) {
            currentTitle = getString(R.string.location_history);
            showSelectedController(13);
            trackingLabelName = "Location History";
        } else if (id == R.id.alert_history) {
            currentTitle = getString(R.string.alert_history);
            showSelectedController(14);
            trackingLabelName = "Alert History";
        } else if (id == R.id.alert_settings) {
            currentTitle = getString(R.string.alert_settings);
            showSelectedController(15);
            trackingLabelName = "Alert Settings";
        } else if (id == R.id.settings) {
            currentTitle = getString(R.string.settings);
            showSelectedController(11);
            trackingLabelName = "Settings";
        } else if (id == R.id.messagingSettings) {
            currentTitle = getString(R.string.messaging_settings);
            showSelectedController(30);
            trackingLabelName = "Messaging App Settings";
        } else if (id == R.id.app_permissions) {
            currentTitle = getString(R.string.appPermissions);
            showSelectedController(31);
            trackingLabelName = "App Permissions";
        } else if (id == R.id.findPhoneSiren) {
            currentTitle = getString(R.string.find_phone_siren);
            showSelectedController(32);
            trackingLabelName = "Find Phone Siren";
        } else if (id == R.id.applicationControl) {
            currentTitle = getString(R.string.AppControl);
            // App Control 3 screen (18) is used when supported and either already active or no App
            // Control 2 data exists. Screen 19 is used when version 3 is unsupported, or inactive
            // while version 2 data is present.
            if (ParentAppHelper.isAppControl3Supported(this)) {
                if (AppControlHelper.isAppControl3Active(this)) {
                    showSelectedController(18);
                } else if (AppControlHelper.hasAppControl2Data(this)) {
                    showSelectedController(19);
                } else {
                    showSelectedController(18);
                }
            } else {
                showSelectedController(19);
            }

            trackingLabelName = "Application Control";
        }else if (id == R.id.deviceSettings) {
            currentTitle = getString(R.string.settings);
            showSelectedController(11);
            trackingLabelName = "Settings";
        }else if (id == R.id.findTabletSiren) {
            currentTitle = getString(R.string.find_tablet_siren);
            showSelectedController(32);
            trackingLabelName = "Find Tablet Siren";
        }else if (id == R.id.quickAppControl) {
            currentTitle = getString(R.string.quick_app_control);
            showSelectedController(26);
            trackingLabelName = "Quick App Control";
        }else if (id == R.id.appBlockSchedules) {
            currentTitle = getString(R.string.app_block_schedules);
            showSelectedController(20);
            trackingLabelName = "App Block Schedules";
        }else if (id == R.id.applications) {
            currentTitle = getString(R.string.applications);
            showSelectedController(21);
            trackingLabelName = "Applications";
        }else if (id == R.id.contentRatings) {
            currentTitle = getString(R.string.content_ratings);
            showSelectedController(22);
            trackingLabelName = "Content Ratings";
        }else if (id == R.id.deviceFunctions) {
            currentTitle = getString(R.string.device_functions);
            showSelectedController(23);
            trackingLabelName = "Device Functions";
        }else if (id == R.id.deviceLost) {
            currentTitle = getString(R.string.device_lost);
            showSelectedController(24);
            trackingLabelName = "Device Lost / Stolen";
        } else if (id == R.id.myDeviceSettings) {
            currentTitle = getString(R.string.settings);
            showSelectedController(25);
            trackingLabelName = "Settings";
        } else if (id == R.id.nav_account) {
            currentTitle = getString(R.string.my_account);
            showAdminSelectedController(0);
            trackingLabelName = "My Account";
        } else if (id == R.id.licenseStatus) {
            // With no registered kids apps, nothing is shown and the label stays empty, so no
            // screen view is tracked. The item was still marked checked above.
            if(kidsAppsAreRegistered()) {
                currentTitle = getString(R.string.licenseStatus);
                showAdminSelectedController(1);
                trackingLabelName = "License Status";
            }
        } else if (id == R.id.appSettings) {
            currentTitle = getString(R.string.appSettings);
            showAdminSelectedController(2);
            trackingLabelName = "App Settings";
        } else if (id == R.id.manage_add_phone) {
            currentTitle = getString(R.string.add_child_phone);
            showAdminSelectedController(5);
            trackingLabelName = "Add Child Phone";
        } else if (id == R.id.manage_reorder_phone) {
            currentTitle = getString(R.string.reorder_phones);
            showAdminSelectedController(6);
            trackingLabelName = "Re-order Phones";
        } else if (id == R.id.manage_refresh_phone) {
            currentTitle = getString(R.string.refresh_phones);
            showAdminSelectedController(7);
            trackingLabelName = "Refresh Phones";
        }
        else if (id == R.id.btnmore) {
            // These two items only expand or collapse groups of entries. They set no title or
            // label, so no analytics hit is sent.
            toggleMenuItemVisibility(R.id.track, R.id.time_limits, R.id.appControl, R.id.web_filter,
                    R.id.callBlock, R.id.txtMonitor);
        } else if (id == R.id.btnMoreSettings) {
            toggleMenuItemVisibility(R.id.app_permissions, R.id.lock_settings, R.id.settings, R.id.locationHistory,
                    R.id.alert_settings, R.id.messagingSettings);
        } else if (id == R.id.app_restrictions) {
            currentTitle = getString(R.string.appRestrictions);
            showSelectedController(33);
            trackingLabelName = "App Restrictions";
        } else if (id == R.id.web_filter_settings) {
            currentTitle = getString(R.string.web_filter_settings);
            showSelectedController(34);
            trackingLabelName = "Web Filter";
        }else if (id == R.id.contentRatings1) {
            currentTitle = getString(R.string.contentRatings);
            showSelectedController(35);
            trackingLabelName = "Content Rating";
        }else if (id == R.id.deviceFunctions1) {
            currentTitle = getString(R.string.device_function);
            showSelectedController(37);
            trackingLabelName = "Device Function";
        }
        else if (id == R.id.web_filter) {
            currentTitle = getString(R.string.web_filter);
            showSelectedController(7);
            trackingLabelName = "Web Filter";
        } else if (id == R.id.alert_settings) {
            currentTitle = getString(R.string.alert_settings);
            showSelectedController(15);
            trackingLabelName = "Alert Settings";
        }
        else if (id == R.id.info_help) {
            currentTitle = getString(R.string.settingsInfoandHelp);
            showSelectedController(17);
            trackingLabelName = "Info and Help";
        }

        // Demo screen views get a prefix so they can be told apart from real use in both analytics
        // services.
        if (!TextUtils.isEmpty(trackingLabelName)) {
            if (DemoUtils.isDemoMode(this)) {
                trackingLabelName = "[demo] " + trackingLabelName;
            }
            Tracker t = MyApplication.getTracker();
            t.o(trackingLabelName);
            t.send(new HitBuilders.ScreenViewBuilder().build());

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            // A null class override makes Firebase record this activity's class name as the screen
            // class.
            firebaseAnalytics.setCurrentScreen(this, trackingLabelName, null);
        }

        return true;
    }

    @Override
    public void onNotLicencedFragmentTransferLicenseClicked(String kidsAccountUserId) {
        showTransferLicenseStep1(kidsAccountUserId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the drawer toggle handles the tap (usually the home icon opening the drawer),
        // nothing else runs.
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            // Report refresh opens the feedback screen unless a ContainerFragment is current, then
            // falls through. The App Control refresh below only fires when an
            // AppControl3ParentFragment is current.
            case R.id.btnRefreshReport:
                if (!(ParentAppHelper.currentFragment instanceof ContainerFragment)) {
                    showPriorityAlertFeedbackFragment();
                }
                // falls through to refresh the app list
            case R.id.refresh:
                if (ParentAppHelper.currentFragment instanceof AppControl3ParentFragment) {
                    ((AppControl3ParentFragment) ParentAppHelper.currentFragment).doRequestRefreshAppList();
                }
                break;
            case R.id.btnReportSetting:
                if (!(ParentAppHelper.currentFragment instanceof ReportPreferencesFragment)) {
                    showReportPreferencesFragment();
                }
                break;
            case R.id.appcontrol_setting:
                showAppControlSetting();
                break;
            case R.id.menu_help_info:
                // Guard against stacking a second help screen on top of one already shown.
                if (!(ParentAppHelper.currentFragment instanceof HelpFragment))
                    showAppControlHelpFragment();
                break;
        }

        // Home reaches here only when the drawer toggle did not consume it, and then acts as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Items handled above are not reported as consumed; the superclass result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        try {
            // unregisterReceiver throws if the receiver is not registered, so pausing without a
            // matching register must not crash; that exception is swallowed.
            unregisterReceiver(localDelayedResponseBR);
        } catch (RuntimeException e) {
        }

        // Demo alerts queued while the screen was visible are sent on pause. The list is cleared
        // so the next pause does not send them again.
        if (!alDemoAlert.isEmpty() && DemoUtils.isDemoMode(this)) {
            for (DemoAlertStoreItem item : alDemoAlert) {
                DemoUtils.sendAlertItem(this, item.getDemoAlertItem(), item.getKidPhoneId(), item.getParentPhoneId());
            }
            alDemoAlert.clear();
        }
        try {
            // The demo info dialog is dismissed before pausing so it does not outlive the window;
            // any error from dismissing is ignored.
            if (demoInfoDialog != null && demoInfoDialog.isShowing()) {
                demoInfoDialog.dismiss();
            }
        } catch (Exception e) {
        }

        super.onPause();
    }

    @Override
    public void onPhoneLabelsUpdated() {
        refreshPhoneLabels();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The retry runs at most once per time the flag is set. The flag is cleared whether or not
        // a retry ran.
        if (retryProviderInstall) {
            BillingManager.startAsync(this, this);
        }
        retryProviderInstall = false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onProviderInstallFailed(int i, @Nullable Intent intent) {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        // Resolvable errors show the Play services dialog with request code 1, and cancelling it
        // goes to onProviderErrorDialogCancelled. Other errors go to
        // onProviderInstallerNotAvailable. If showing the dialog throws, neither path runs.
        if (api.isUserResolvableError(i)) {
            try {
                api.showErrorDialogFragment(this, i, 1, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        MainActivity.onProviderErrorDialogCancelled(MainActivity.this);
                    }
                });
            } catch (Exception e) {
            }
        } else {
            onProviderInstallerNotAvailable();
        }
    }

    @Override
    public void onProviderInstalled() {
        DebugLog.verbose("dev", "onProviderInstalled");
    }

    @Override
    public void onRegisteredSuccess(final int registerMode) {
        // request notification permission
        requestNotificationPermission(this);

        if (DemoUtils.isDemoMode(this)) {
            //Do nothing fro demo mode
        } else {
            FirebaseMessaging.getInstance().A(true);
            FirebaseTokenFetcher.requestFirebaseToken(this, new TokenResultReceiver.OnCompletedListener() {
                @Override
                public void onCompleted(final String token) {
                    // No token means no push registration; nothing retries from here.
                    if (TextUtils.isEmpty(token)) {
                        return;
                    }
                    // Registration runs off the main thread. Failures are only logged.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                GcmRegistrationHelper.registerGcm(MainActivity.this, token);
                            } catch (Exception ex) {
                                DebugLog.verbose("error", "error on regGCM>>" + ex.toString());
                            }
                        }
                    }).start();
                }
            });
        }

        // The preferences file name is spelled as it is stored and must match its other uses. A
        // missing user name reads as an empty string, which counts as a non-demo account.
        String curr_acName = getSharedPreferences(
                "parrentapp", Activity.MODE_PRIVATE).getString(
                "userName", "");
        // The demo account name is excluded from the ratings timestamp, the rating reminder and
        // sign-up analytics. The name is compared ignoring case.
        if (!curr_acName.equalsIgnoreCase("demo@demo.example")) {

            SharedPreferences sharedPreferences = getSharedPreferences("parrentapp", Activity.MODE_PRIVATE);
            long firstUseForRatings = sharedPreferences.getLong("_first_use_for_ratings", 0);
            // Zero means no timestamp has been stored, so the first-use time is written once and
            // never overwritten. apply writes it asynchronously.
            if (firstUseForRatings == 0) {
                long now = System.currentTimeMillis();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putLong("_first_use_for_ratings", now);
                editor.apply();
            }

            AlarmScheduler.scheduleRatingReminder(this);

            // The demo account name and the demo mode flag are checked separately. Analytics are
            // sent only when neither applies.
            if (!DemoUtils.isDemoMode(MainActivity.this)) {
                Tracker t = MyApplication.getTracker();
                // registerMode 0 is reported as a new account; any other value is reported as
                // existing.
                if (registerMode == 0) {
                    t.send(new HitBuilders.EventBuilder()
                            .d("Register")
                            .c("Registered")
                            .e("New_Account")
                            .setValue(1).build()
                    );
                } else {
                    t.send(new HitBuilders.EventBuilder()
                            .d("Register")
                            .c("Registered")
                            .e("Existing")
                            .setValue(1).build()
                    );
                }

                Bundle params = new Bundle();
                params.putInt("value", 1);
                params.putString("currency", "USD");
                params.putString("method", "email");
                params.putString("source", registerMode == 0 ? "New Account" : "Existing Account");


                // Log an app-specific event
                FirebaseAnalytics.getInstance(this).logEvent("sign_up", params);
            }
        }

        // The background screen replaces the current one without a back stack entry, so Back
        // cannot return to the previous screen.
        replaceFragmentWithoutBackStack(new BackgroundFragment(), "FRAG_TAG_BACKGROUND");
        // Phone ids are cached before the labels are refreshed and before the first phone name is
        // looked up below.
        ParentAppHelper.cacheKidsPhoneIds(context);
        refreshPhoneLabels();
        String[] child_phonename_new = parentAppHelper.getKidsPhoneNames();
        if (child_phonename_new != null) {
            // The first phone name becomes the selected phone. If it has no id mapping, the menu
            // is set up with device type -1 and phone id 0.
            Long phoneId = (Long) ParentAppHelper.getInstance().getPhoneNameToIdMap().get(child_phonename_new[0]);
            if (phoneId != null) {
                ParentAppHelper.saveSelectedPhone(this, phoneId);
                setNavigationMenuForDeviceType(ParentAppHelper.getDeviceType(this, phoneId), phoneId);
                if (selectionSpinner != null && mSpinnerData != null) {
                    selectionSpinner.setSelection(mSpinnerData.size() - 1, false);
                    lastSelectedPhoneId = ((kidsPhoneId) mSpinnerAdapter.getItem(0)).getID();
                }
            } else {
                setNavigationMenuForDeviceType(-1, 0L);
            }
        }

        updateLicensedStatus();
        suppressAppShareInfo = true;
        drawer.openDrawer(Gravity.START);
        // The start screen is chosen 600 ms after the drawer opens. Status 10 or 0 opens
        // controller 0 with the navMenus title. Status 1 opens controller 0 with the
        // parentAppNavMenus title. Status -1 opens the add-phone screen (445). Any other status
        // leaves the current screen as it is.
        drawer.postDelayed(new Runnable() {
            @Override
            public void run() {
                int deviceStatus = ParentAppHelper.getDeviceStatus(getActivityContext(MainActivity.this));
                if (deviceStatus == 10) {
                    setCurrentTitle(MainActivity.this, MainActivity.this.getResources().getStringArray(R.array.navMenus)[0]);
                    invokeShowSelectedController(MainActivity.this, 0);
                } else if (deviceStatus == 1) {
                    setCurrentTitle(MainActivity.this, MainActivity.this.getResources().getStringArray(R.array.parentAppNavMenus)[0]);
                    invokeShowSelectedController(MainActivity.this, 0);
                } else if (deviceStatus == 0) {
                    setCurrentTitle(MainActivity.this, MainActivity.this.getResources().getStringArray(R.array.navMenus)[0]);
                    invokeShowSelectedController(MainActivity.this, 0);
                } else if (deviceStatus == -1) {
                    // Both branches open the same add-phone screen. They differ only in whether
                    // the account is flagged as created from the parent app.
                    if (registerMode == 0) {
                        ShareAppHelper.setAccountCreatedFromParentApp(MainActivity.this, true);
                        setCurrentTitle(MainActivity.this, MainActivity.this.getResources().getString(R.string.add_child_phone));
                        invokeShowSelectedController(MainActivity.this, 445);
                        return;
                    }
                    ShareAppHelper.setAccountCreatedFromParentApp(MainActivity.this, false);
                    setCurrentTitle(MainActivity.this, MainActivity.this.getResources().getString(R.string.add_child_phone));
                    invokeShowSelectedController(MainActivity.this, 445);
                }
            }
        }, 600L);

        // In demo mode, the delayed info dialog, the SMS feedback fetch and the SKU check are all
        // skipped.
        if (DemoUtils.isDemoMode(this)) {
            //Do nothing fro demo mode
        } else {
            // A no-argument Handler uses the current thread's looper, which is the main thread
            // here, so the dialog is shown on the UI thread after 1000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ParentAppHelper.showIosDmdInfoDialog(MainActivity.this);
                }
            }, 1000);

            AlertTagUtils.fetchSmsFeedbacks(MainActivity.this);

            doCheckMissSKUAndSendToServer(true);
        }

        // The server permission request and the tablet check run in both demo and normal mode.
        requestPermissionFromServer();
        checkTabletSupportMessageOrPermissionDisabled();

        // Get remote config value
        getRemoteValueFromFireBase();
    }
}

package com.teldelin.parentapp.activity;


import webfilter.WebFilterFragment;
import webfilter.WebFilterUrlsFragment;
import webfilter.CategoryDialogFragment;

import android.content.Intent;
import android.content.res.Configuration;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import billing.BillingManager;
import invite.ShareIntentParser;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.AppInviteAsyncTask;
import com.teldelin.parentapp.asynctask.RegisterAccountTask;
import com.teldelin.parentapp.fragment.AddTrackFragment;
import com.teldelin.parentapp.fragment.AlertConfigFragment;
import com.teldelin.parentapp.fragment.AlertHistoryFragment;
import com.teldelin.parentapp.fragment.AppControlFragment;
import com.teldelin.parentapp.fragment.AppControlFragmentTablet;
import com.teldelin.parentapp.fragment.AppDailyLimitsDialogFragment;
import com.teldelin.parentapp.fragment.BackgroundFragment;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.fragment.CallBlockFragment;
import com.teldelin.parentapp.fragment.ComingSoonFragment;
import com.teldelin.parentapp.fragment.DailyReportFragment;
import com.teldelin.parentapp.fragment.DemoIntroFragment;
import com.teldelin.parentapp.fragment.DeviceSettingFragment;
import com.teldelin.parentapp.fragment.InfoFragment;
import com.teldelin.parentapp.fragment.LegalNoticesFragment;
import com.teldelin.parentapp.fragment.LocationFragment;
import com.teldelin.parentapp.fragment.LocationHistoryFragment;
import com.teldelin.parentapp.fragment.LockSettingFragment;
import com.teldelin.parentapp.fragment.LockUnlockFragment;
import com.teldelin.parentapp.fragment.LoginFragment;
import com.teldelin.parentapp.fragment.MessagingSettingsFragment;
import com.teldelin.parentapp.fragment.MonitorTextFragment;
import com.teldelin.parentapp.fragment.NoKidsDevicesNewAccountFragment;
import com.teldelin.parentapp.fragment.NotLicencedFragment;
import com.teldelin.parentapp.fragment.NotLicencedSchoolsFragment;
import com.teldelin.parentapp.fragment.PINCreateDialogFragment;
import com.teldelin.parentapp.fragment.ParentAdminLockAllowedContactsFragment;
import com.teldelin.parentapp.fragment.PleaseUpgradeFragment;
import com.teldelin.parentapp.fragment.SafeDrivingFragment;
import com.teldelin.parentapp.fragment.SelectAppsFragment;
import com.teldelin.parentapp.fragment.TabletWebFilterComingSoonFragment;
import com.teldelin.parentapp.fragment.TimeLimitsFragment;
import com.teldelin.parentapp.fragment.TrackFragment;
import com.teldelin.parentapp.fragment.UnsupportedDeviceFragment;
import com.teldelin.parentapp.fragment.admin.AdminSettingFragment;
import com.teldelin.parentapp.fragment.admin.AppSettingFragment;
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
import com.teldelin.parentapp.fragment.ios.AllowedContentIOSFragment;
import com.teldelin.parentapp.fragment.ios.AppControlIOSFragment;
import com.teldelin.parentapp.fragment.ios.AppScheduleIOSFragment;
import com.teldelin.parentapp.fragment.ios.DeviceFunctionsIOSFragment;
import com.teldelin.parentapp.fragment.ios.DeviceLostIOSFragment;
import com.teldelin.parentapp.fragment.ios.DeviceSettingsIOSFragment;
import com.teldelin.parentapp.fragment.reports.DialogFragments.EnableDetailedReportDialogFrag;
import com.teldelin.parentapp.fragment.reports.DialogFragments.ReportFirstUseDataLoadDialogFragment;
import com.teldelin.parentapp.fragment.reports.ReportAppUsageFragment;
import com.teldelin.parentapp.fragment.reports.ReportCallDetailsFragment;
import com.teldelin.parentapp.fragment.reports.ReportDayOverviewFragment;
import com.teldelin.parentapp.fragment.reports.ReportPhoneUsageFragment;
import com.teldelin.parentapp.fragment.reports.ReportSMSDetailsFragment;
import com.teldelin.parentapp.fragment.reports.ReportWebUsageFragment;
import com.teldelin.parentapp.fragment.splashAndViewPager.SliderFragment;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.util.ParentAppHelper;

/**
 * Single activity that hosts every screen in R.id.content_frame. Most listener callbacks act only
 * on the fragment currently shown there and are silently ignored when another screen is showing.
 */
public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener , LoginFragment.OnLoginSuccessListener,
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
        PurchasesUpdatedListener,
        BillingManager.DialogResultListener,
        LicenseStatusFragment.OnButtonClicked,
        TransferLicenseStep1Fragment.OnTransferLicenseStep1NextClick{

    // Must be set before the first back press, because onBackPressed dereferences it without a
    // null check.
    private DrawerLayout drawer;
    // May be null, which onConfigurationChanged checks for.
    private ActionBarDrawerToggle mDrawerToggle;
    // Set by onActivityResult when request code 1 returns, whatever its result code.
    private boolean retryProviderInstall;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The purchase screen gets every activity result forwarded to it while it is in
        // content_frame, including results from activities it did not start itself.
        super.onActivityResult(requestCode, resultCode, intent);
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName().equalsIgnoreCase(PurchaseFragment.class.getSimpleName())) {
            getSupportFragmentManager().findFragmentById(R.id.content_frame).onActivityResult(requestCode, resultCode, intent);
        }

        // Share/invite request codes; -1 is RESULT_OK
        if ((requestCode == 8431 || requestCode == 8433 ||
                requestCode == 8435 || requestCode == 8437) && resultCode == -1) {

            // The invitation ids parsed from the share result are handed to AppInviteAsyncTask
            // before any analytics are sent.
            String[] output = ShareIntentParser.getInvitationIds(resultCode, intent);
            new AppInviteAsyncTask(MainActivity.this, output).execute();
            Tracker tracker = MyApplication.getTracker();
            // Analytics per request code: 8433 and 8435 send only their own labelled event. 8437
            // sends its "Alerts" event and then the generic "ShareAppInfo" event. 8431 sends only
            // the generic event.
            if(requestCode == 8433)
                tracker.g(new HitBuilders.EventBuilder()
                        .d("ShareAppInfo:Manual")
                        .c("Sent")
                        .e("SMS or Email")
                        .f(1)
                        .a());
            else if (requestCode == 8435)
                tracker.g(new HitBuilders.EventBuilder()
                        .d("ShareAppInfo:Prompted")
                        .c("Sent")
                        .e("SMS or Email")
                        .f(1)
                        .a());
            else {
                if (requestCode == 8437)
                    tracker.g(new HitBuilders.EventBuilder()
                            .d("ShareAppInfo:Alerts")
                            .c("Sent")
                            .e("SMS or Email")
                            .f(1)
                            .a());

                tracker.g(new HitBuilders.EventBuilder()
                        .d("ShareAppInfo")
                        .c("Sent")
                        .e("SMS or Email")
                        .f(1)
                        .a());
            }

        }

        // Only records the flag here; resultCode is not checked.
        if (requestCode == 1) {
            retryProviderInstall = true;
        }
    }

    @Override
    public void onAppControlDataVersionUpdateDecision(Integer decision) {

        // decision must be non-null, since the switch unboxes it. Codes other than 0 and 3 do
        // nothing.
        switch (decision){
            case 0 :
                // Availability 0 opens controller 6 and 1 opens controller 16. Any other
                // availability leaves the screen unchanged.
                int featureAvailability = ParentAppHelper.getFeatureAvailability(this);
                if (featureAvailability==0)
                    showSelectedController(6);
                else if (featureAvailability==1)
                    showSelectedController(16);
                break;
            case 3 :
                // The options menu is invalidated so it is rebuilt for controller 18.
                showSelectedController(18);
                invalidateOptionsMenu();
                break;
        }
    }

    @Override
    public void onAppDailyLimitChanged(){
        Fragment fragment=getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment instanceof SelectAppsFragment)
            ((SelectAppsFragment)fragment).updateUI();
    }

    @Override
    public void onAppEntryPINSaved(boolean isPasswordCreated) {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (f instanceof AppSettingFragment)
            ((AppSettingFragment)f).setAccessModePIN(isPasswordCreated);
    }

    @Override
    public void onAppGroupAppsChangedListener() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment instanceof AppControl3ParentFragment) {
            AppControl3ParentFragment appControl3ParentFragment = (AppControl3ParentFragment) fragment;
            appControl3ParentFragment.updateAppGroupUIWhenShowingOnAppChangesMade();
        }
        // At most one of these two branches runs, because the shown fragment has a single type.
        if (fragment instanceof AppControl3GroupEditFragment){
            AppControl3GroupEditFragment AppControl3GroupEditFragment=(AppControl3GroupEditFragment)fragment;
            AppControl3GroupEditFragment.updateAppGroupEditUIOnAppsChangesMade();
        }
    }

    @Override
    public void onAppGroupChangeListener3() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment instanceof AppControl3ParentFragment) {
            AppControl3ParentFragment appControl3ParentFragment = (AppControl3ParentFragment) fragment;
            appControl3ParentFragment.groupChangedUpdateUI();
        }
    }

    @Override
    public void onAppGroupEditChangeListener() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (f instanceof AppControl3ParentFragment){
            AppControl3ParentFragment appControl3ParentFragment= (AppControl3ParentFragment) f;
            appControl3ParentFragment.updateAppGroupUIWhenShowingOnAppChangesMade();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Every attached fragment, dialogs included, reconfigures the action bar and drawer.
        setActionBarAndDrawerForFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // An open drawer consumes the back press, so it closes without navigating.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_frame);

            if (f instanceof AddTrackFragment) {
                AddTrackFragment fragment = (AddTrackFragment) f;
                // AddTrackFragment can veto leaving. When it returns false, its confirmation is
                // shown and the back stack is left untouched.
                boolean canExitFragment = fragment.resultReturn();
                if (!canExitFragment) {
                    fragment.checkConfirmation();
                    return;
                }
            }
            if (f instanceof AppControl3GroupEditFragment) {
                AppControl3GroupEditFragment fragment = (AppControl3GroupEditFragment) f;
                // Leaving the group editor always saves it first. Execution then falls through to
                // the normal back handling below.
                fragment.doSave(true);
            }

            // Fragments inside the negated group are top-level screens, and back on them asks
            // whether to exit the app. Any other fragment pops the back stack. The four report
            // detail fragments OR'd in after the group also always pop.
            if (!(f instanceof LocationFragment || f instanceof TrackFragment ||
                    f instanceof LockSettingFragment || f instanceof TimeLimitsFragment ||
                    f instanceof AppControlFragment || f instanceof LockUnlockFragment
                    || f instanceof CallBlockFragment
                    || f instanceof MonitorTextFragment || f instanceof SafeDrivingFragment || f instanceof DeviceSettingFragment
                    || f instanceof WebFilterFragment || f instanceof AppControl3ParentFragment || f instanceof MessagingSettingsFragment
                    || f instanceof TabletWebFilterComingSoonFragment || f instanceof AppControlFragmentTablet
                    || f instanceof AlertConfigFragment || f instanceof AlertHistoryFragment || f instanceof DailyReportFragment
                    || f instanceof LocationHistoryFragment || f instanceof AlertHistoryListFragment
                    || f instanceof AdminSettingFragment || f instanceof AppSettingFragment
                    || f instanceof LegalNoticesFragment || f instanceof LicenseStatusFragment
                    || f instanceof ReportPhoneUsageFragment
                    || f instanceof ReportFirstUseDataLoadDialogFragment
                    || f instanceof AllowedContentIOSFragment
                    || f instanceof AppControlIOSFragment
                    || f instanceof AppScheduleIOSFragment
                    || f instanceof DeviceFunctionsIOSFragment
                    || f instanceof DeviceLostIOSFragment
                    || f instanceof DeviceSettingsIOSFragment
                    || f instanceof PleaseUpgradeFragment
                    || f instanceof UnsupportedDeviceFragment
                    || f instanceof ComingSoonFragment
                    || f instanceof BackgroundFragment
                    || f instanceof NotLicencedFragment
                    || f instanceof InfoFragment
                    || f instanceof NoKidsDevicesNewAccountFragment)
                    || f instanceof ReportSMSDetailsFragment
                    || f instanceof ReportCallDetailsFragment
                    || f instanceof ReportWebUsageFragment
                    || f instanceof ReportAppUsageFragment) {
                super.onBackPressed();
                // Re-read after the pop so the screen now on top becomes
                // ParentAppHelper.currentFragment.
                Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                ParentAppHelper.currentFragment=currentFrag;
                // Null when the pop emptied content_frame. In that case the action bar and drawer
                // are not updated.
                if(ParentAppHelper.currentFragment == null) return;
                String className = ParentAppHelper.currentFragment.getClass().getSimpleName();
                // The returned-to screen is reported to Firebase under its simple class name.
                FirebaseAnalytics.getInstance(this).setCurrentScreen(this, className, null);
                try {
                    // The generic refresh runs first. A fragment matched by one of the name checks
                    // below then also receives its specific refresh hook.
                    if(ParentAppHelper.currentFragment instanceof BaseParentFragment)
                        ((BaseParentFragment)ParentAppHelper.currentFragment).refreshUIWhenReturnedByPressingBack();

                    // These checks compare simple class names case-insensitively, not types. A
                    // different class with the same simple name fails the cast. The
                    // ClassCastException then skips every later hook, because all checks share one
                    // try block.
                    if (ParentAppHelper.currentFragment.getClass().getSimpleName().equalsIgnoreCase(TimeLimitsFragment.class.getSimpleName())) {
                        TimeLimitsFragment fragment = (TimeLimitsFragment) ParentAppHelper.currentFragment;
                        fragment.returnToThisFragmentActivities();
                    }
                if (ParentAppHelper.currentFragment.getClass().getSimpleName().equalsIgnoreCase(TrackFragment.class.getSimpleName())) {
                    TrackFragment fragment = (TrackFragment) ParentAppHelper.currentFragment;
                    fragment.backPressesRefreshUI();
                }
                    if (ParentAppHelper.currentFragment.getClass().getSimpleName().equalsIgnoreCase(AddTrackFragment.class.getSimpleName())) {
                        AddTrackFragment fragment = (AddTrackFragment) ParentAppHelper.currentFragment;
                        fragment.backPressesRefreshUI();
                    }
                    if (ParentAppHelper.currentFragment.getClass().getSimpleName().equalsIgnoreCase(SafeDrivingFragment.class.getSimpleName())) {
                        SafeDrivingFragment fragment = (SafeDrivingFragment) ParentAppHelper.currentFragment;
                        fragment.backPressesRefreshUI();
                    }
                if (ParentAppHelper.currentFragment.getClass().getSimpleName().equalsIgnoreCase(CallBlockFragment.class.getSimpleName())) {
                }
                if (ParentAppHelper.currentFragment.getClass().getSimpleName().equalsIgnoreCase(AppControlFragment.class.getSimpleName())) {
                    AppControlFragment fragment = (AppControlFragment) ParentAppHelper.currentFragment;
                    fragment.backPressesRefreshUI();
                }
                if (ParentAppHelper.currentFragment.getClass().getSimpleName().equalsIgnoreCase(AppControlFragmentTablet.class.getSimpleName())) {
                    AppControlFragmentTablet fragment = (AppControlFragmentTablet) ParentAppHelper.currentFragment;
                    fragment.backPressesRefreshUI();
                }
                if (ParentAppHelper.currentFragment.getClass().getSimpleName().equalsIgnoreCase(AppControl3ParentFragment.class.getSimpleName())){
                    AppControl3ParentFragment appControl3ParentFragment= (AppControl3ParentFragment) ParentAppHelper.currentFragment;
                    appControl3ParentFragment.backPressesRefreshUI();
                }
                if(ParentAppHelper.currentFragment.getClass().getSimpleName().equalsIgnoreCase(AppControl3GroupEditFragment.class.getSimpleName())){
                    AppControl3GroupEditFragment appControl3GroupEditFragment=(AppControl3GroupEditFragment)ParentAppHelper.currentFragment;
                    appControl3GroupEditFragment.updateGroupTimeSlots();
                }
                if(ParentAppHelper.currentFragment.getClass().getSimpleName().equalsIgnoreCase(ParentAdminLockAllowedContactsFragment.class.getSimpleName())){
                    ParentAdminLockAllowedContactsFragment parentAdminLockAllowedContactsFragment=
                            (ParentAdminLockAllowedContactsFragment)ParentAppHelper.currentFragment;

                    // This calls the fragment's own onBackPressed after the pop, so it runs on the
                    // screen being returned to.
                    parentAdminLockAllowedContactsFragment.onBackPressed();
                }
                if(ParentAppHelper.currentFragment.getClass().getSimpleName().equalsIgnoreCase(LockSettingFragment.class.getSimpleName())){
                    LockSettingFragment lockSettingFragment=
                            (LockSettingFragment)ParentAppHelper.currentFragment;

                    lockSettingFragment.onBackPressed();
                }
                }
                catch(ClassCastException e){
                    // a fragment whose class name matched but type did not is skipped
                }
                // Runs even when a hook above threw ClassCastException.
                setActionBarAndDrawerForFragment(ParentAppHelper.currentFragment);
            } else {
                // The current fragment is passed along, and the back stack is not popped here.
                showDialogAppExitConfirmation(f);
            }
        }
    }

    @Override
    public void onCancelRefreshReportAsyncTask() {
        // Found by tag rather than through content_frame, so the phone usage screen is still
        // reached when another fragment is shown there. instanceof also rejects a null lookup.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("FRAG_TAG_PHONE_USAGE");
        if (fragment != null && fragment instanceof ReportPhoneUsageFragment) {
            ReportPhoneUsageFragment reportPhoneUsageFragment = (ReportPhoneUsageFragment) fragment;
            reportPhoneUsageFragment.cancelRefreshReportAsyncTask();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The configuration change is forwarded to the toggle only after it has been created.
        if (mDrawerToggle != null)
            mDrawerToggle.onConfigurationChanged(newConfig);
    }
}

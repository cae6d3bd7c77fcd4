package com.teldelin.parentapp.activity;

import webfilter.WebFilterUrlsFragment;
import webfilter.CategoryDialogFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import billing.BillingManager;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshGetKidPermissionHelper;
import com.teldelin.parentapp.asynctask.RegisterAccountTask;
import com.teldelin.parentapp.fragment.AppDailyLimitsDialogFragment;
import com.teldelin.parentapp.fragment.ContainerFragment;
import com.teldelin.parentapp.fragment.DemoIntroFragment;
import com.teldelin.parentapp.fragment.HelpFragment;
import com.teldelin.parentapp.fragment.LegalNoticesFragment;
import com.teldelin.parentapp.fragment.LoginFragment;
import com.teldelin.parentapp.fragment.NoKidsDevicesNewAccountFragment;
import com.teldelin.parentapp.fragment.NotLicencedFragment;
import com.teldelin.parentapp.fragment.NotLicencedSchoolsFragment;
import com.teldelin.parentapp.fragment.PINCreateDialogFragment;
import com.teldelin.parentapp.fragment.SortSpinnerChildrenFragment;
import com.teldelin.parentapp.fragment.admin.AdminSettingFragment;
import com.teldelin.parentapp.fragment.admin.AppSettingFragment;
import com.teldelin.parentapp.fragment.admin.LicenseStatusFragment;
import com.teldelin.parentapp.fragment.admin.TransferLicenseStep1Fragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupAddAppsFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupEditFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupSelectDialogFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3ParentFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3PreferencesFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3UpdateFragment;
import com.teldelin.parentapp.fragment.dialogs.ShareAppInfoDialogFragment;
import com.teldelin.parentapp.fragment.priorityalertfeedback.PriorityAlertFeedbackPrefFragment;
import com.teldelin.parentapp.fragment.reports.DialogFragments.EnableDetailedReportDialogFrag;
import com.teldelin.parentapp.fragment.reports.DialogFragments.ReportFirstUseDataLoadDialogFragment;
import com.teldelin.parentapp.fragment.reports.ReportDayOverviewFragment;
import com.teldelin.parentapp.fragment.reports.ReportPhoneUsageFragment;
import com.teldelin.parentapp.fragment.reports.ReportPreferencesFragment;
import com.teldelin.parentapp.fragment.splashAndViewPager.SliderFragment;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.PermissionCache;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.vo.RefreshPhoneUsageResponse;
import com.teldelin.parentapp.vo.kidsPhoneId;
import app.report.ReportHelper;
import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        LoginFragment.OnLoginSuccessListener, RegisterAccountTask.OnRegisteredSuccessListener,
        DeviceSettingManager.PhoneLabelListener,
        DemoIntroFragment.OnDemoSuccessListener, AppDailyLimitsDialogFragment.AppDailyLimitChangeListener,
        PINCreateDialogFragment.AppEntryPINSavedListener, WebFilterUrlsFragment.Listener,
        CategoryDialogFragment.Listener,
        ReportDayOverviewFragment.OnReportDetailsRequestedListener,
        ReportDayOverviewFragment.OnDateChangeRequestedListener, ReportDayOverviewFragment.OnGetDataFromServerListener,
        EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener, ReportDayOverviewFragment.OnGetUpdateReport,
        ReportFirstUseDataLoadDialogFragment.OnCancelRefreshReportAsyncTaskListener,
        AppControl3GroupEditFragment.AppGroupEditChangeListener,
        AppControl3GroupAddAppsFragment.AppGroupAppsChangedListener,
        AppControl3GroupSelectDialogFragment.AppGroupChangeListener3,
        AppControl3UpdateFragment.AppControlDataVersionUpdateDecisionListener,
        AppControl3ParentFragment.ShowAppControlHelpOverlayListener, NotLicencedFragment.ShowPurchaseScreenListener,
        NotLicencedSchoolsFragment.ShowPurchaseScreenListener, SliderFragment.OnGetStartedListener,
        ShareAppInfoDialogFragment.ShareAppInfoListener, PurchasesUpdatedListener, BillingManager.Listener,
        LicenseStatusFragment.OnButtonClicked, TransferLicenseStep1Fragment.OnTransferLicenseStep1NextClick {

    private Context context;
    private ContainerFragment mContainerFragment;

    private DrawerLayout drawer;
    private AppCompatSpinner selectionSpinner;
    private AdminSettingFragment adminSettingFragment;
    private AppSettingFragment appSettingFragment;
    private ReportPreferencesFragment reportPreferencesFragment;
    private AppControl3PreferencesFragment appControl3PreferencesFragment;
    private LicenseStatusFragment licenseStatusFragment;
    private SortSpinnerChildrenFragment sortSpinnerChildrenFragment;
    private NoKidsDevicesNewAccountFragment noKidsDevicesNewAccountFragment;
    private LegalNoticesFragment legalNoticesFragment;
    private HelpFragment appControlHelpFragment;
    // Case 6 uses this to decide whether there is anything to sort.
    private List<kidsPhoneId> mSpinnerData;

    // Set once the finishing error dialog has been shown. It guards against showing that dialog
    // twice.
    private boolean errorDialogShowing = false;

    // Bottom View
    private BottomSheetBehavior mBottomSheetBehavior;

    private void showAdminSelectedController(Integer position) {

        Fragment currentFrag = getSupportFragmentManager().findFragmentById(
                R.id.fragment_container);

        // Any admin menu choice unlocks the drawer, since another screen may have locked it.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        switch (position) {
            case 0:
                // Cases 0 to 3 build a new fragment only when a different one is on screen. This
                // keeps a repeated tap from recreating the current screen and losing its state.
                // The matching field then holds the newest instance.
                if (!(currentFrag instanceof AdminSettingFragment)) {
                    adminSettingFragment = new AdminSettingFragment();
                    replaceFragmentWithoutBackStack(adminSettingFragment, "FRAG_TAG_ADMIN_SETTING");
                }
                break;
            case 1:
                if (!(currentFrag instanceof LicenseStatusFragment)) {
                    licenseStatusFragment = LicenseStatusFragment.newInstance("FRAG_TAG_LICENSE_STATUS");
                    // The button listener is set on every new instance, because the old fragment's
                    // listener does not carry over.
                    licenseStatusFragment.setmOnButtonClicked(this);
                    replaceFragmentWithoutBackStack(licenseStatusFragment, "FRAG_TAG_LICENSE_STATUS");
                }
                break;
            case 2:
                if (!(currentFrag instanceof AppSettingFragment)) {
                    appSettingFragment = new AppSettingFragment();
                    replaceFragmentWithoutBackStack(appSettingFragment, "FRAG_TAG_APP_SETTING");
                }
                break;

            case 3:
                if (!(currentFrag instanceof LegalNoticesFragment)) {
                    legalNoticesFragment = new LegalNoticesFragment();
                    replaceFragmentWithoutBackStack(legalNoticesFragment, "FRAG_TAG_LEGAL_NOTICES");
                }
                break;
            case 4:
                // Launch app store to upgrade the app
                Intent intentToUpgrade = new Intent("android.intent.action.VIEW");
                intentToUpgrade.setData(Uri.parse("market://details?id=com.teldelin.parentapp"));
                // Tries the store app's market: URI first and falls back to the web store page.
                // The toast appears only if neither can be opened.
                if (!MyStartActivity(intentToUpgrade)) {
                    intentToUpgrade.setData(Uri
                            .parse("https://play.google.com/store/apps/details?id=com.teldelin.parentapp"));
                    if (!MyStartActivity(intentToUpgrade)) {
                        Toast.makeText(MainActivity.this,
                                "Could not open Android market, please install the market app.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case 5:
                if (!(currentFrag instanceof NoKidsDevicesNewAccountFragment)) {
                    noKidsDevicesNewAccountFragment = new NoKidsDevicesNewAccountFragment();
                    Bundle newAccountBundle = new Bundle();
                    newAccountBundle.putBoolean("launched_from_menu", true);
                    // "launched_from_menu" tells the fragment it was opened from the settings menu
                    // rather than from account setup.
                    noKidsDevicesNewAccountFragment.setArguments(newAccountBundle);
                    replaceFragmentWithoutBackStack(noKidsDevicesNewAccountFragment, "FRAG_TAG_NO_KIDS_DEVICES_NEW_ACCOUNT");
                } else {
                    // We just switched to "already loaded" fragment: modify ui accordingly
                    if (currentFrag instanceof NoKidsDevicesNewAccountFragment) {
                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setTitle(R.string.action_settings);
                        }
                        ((NoKidsDevicesNewAccountFragment) currentFrag).updateUIForLaunchFromMenu();
                    }
                }
                break;

            case 6:
                // With zero or one child there is nothing to sort, so this returns before
                // closeDrawerWithDelay and the drawer stays open. A null list is not treated as
                // empty and still opens the sort screen.
                if (mSpinnerData != null  && mSpinnerData.size() <= 1){
                    showToast(this, getString(R.string.nothing_to_sort_message));
                    return;
                }
                if (!(currentFrag instanceof SortSpinnerChildrenFragment)) {
                    sortSpinnerChildrenFragment = new SortSpinnerChildrenFragment();
                    Bundle sortChildrenBundle = new Bundle();
                    sortChildrenBundle.putBoolean("launched_from_menu", true);
                    sortSpinnerChildrenFragment.setArguments(sortChildrenBundle);
                    replaceFragmentWithoutBackStack(sortSpinnerChildrenFragment, "FRAG_TAG_SORT_SPINNER_CHILDREN");
                } else {
                    if (currentFrag instanceof SortSpinnerChildrenFragment) {
                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setTitle(R.string.sort_children);
                        }
                    }
                }
                break;
            case 7:
                showToast(this, getString(R.string.refresh_device_list_start_msg));
                ParentAppHelper.syncAllDevicesInBackground(this, new deviceinfo.OnAllDeviceInfoListener() {
                    @Override
                    public void onOnAllDeviceInfoSuccess() {
                        // The sync callback is not assumed to run on the main thread, so all
                        // toast, spinner and preference work is posted back to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                invokeShowToast(MainActivity.this, MainActivity.this, getString(R.string.refresh_device_list_success));
                                ParentAppHelper.cacheKidsPhoneIds(getApplication());

                                updateLicensedStatus();

                                if (getSpinnerAdapter(MainActivity.this) !=null) {
                                    setSpinnerData(MainActivity.this, getSpinnerData());
                                    getSpinnerAdapter(MainActivity.this).setItems(getSpinnerDataList(MainActivity.this));
                                }

                                // After a full device sync, the last entry in the refreshed list
                                // becomes the selected child, both in the spinner and in saved
                                // preferences. The size check keeps an empty list from indexing at
                                // -1. setSelection(..., false) moves without animating.
                                if (getSelectionSpinner(MainActivity.this) != null && getSpinnerDataList(MainActivity.this)!= null && getSpinnerDataList(MainActivity.this).size() >0) {
                                    getSelectionSpinner(MainActivity.this).setSelection(getSpinnerDataList(MainActivity.this).size() - 1, false);
                                    Long kidPhoneId = ((kidsPhoneId) getSpinnerDataList(MainActivity.this).get(getSpinnerDataList(MainActivity.this).size() - 1)).getID();
                                    ParentAppHelper.saveSelectedPhone(getActivityContext(MainActivity.this), kidPhoneId);
                                }

                            }
                        });
                    }
                }, false);


                // Returns rather than breaks, so the drawer stays open while the sync runs in the
                // background.
                return;
            default:
                break;
        }

        closeDrawerWithDelay();
    }
    private void showAppControlHelpFragment() {
        // Start a help view
        appControlHelpFragment = new HelpFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("helpItemID", 10);
        appControlHelpFragment.setArguments(bundle);
        replaceFragmentWithBackStack(appControlHelpFragment, "FRAG_TAG_APP_CONTROL_HELP");
    }

    private void showAppControlPreferencesFragment() {
        appControl3PreferencesFragment = new AppControl3PreferencesFragment();
        replaceFragmentWithBackStack(appControl3PreferencesFragment, "FRAG_TAG_APP_CONTROL_3_PREFERENCES");
    }


    private void showBottomViewWithIOSRegisterInformation(String iOSUserName, String iOSPassword, String iOSChildName, boolean iOSFlag) {
        // Expands the bottom sheet 1.5 s later, but only if a behavior was already attached when
        // this is called. The delayed runnable fetches the behavior again when it runs.
        if (mBottomSheetBehavior != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getBottomSheetBehavior(MainActivity.this).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }, 1500);
        }
    }



    private void showChildDailyReportIsReadySnackBar(RefreshPhoneUsageResponse refreshPhoneUsageResponseData, String queryDateStr) {
        boolean reportLoadedForAChild = true;

        Fragment currentFrag = getSupportFragmentManager().findFragmentById(
                R.id.fragment_container);

        // Each missing piece clears reportLoadedForAChild so no snackbar is shown: a null
        // response, an empty kid phone ID, an unknown display name, or an unparseable query date.
        if (refreshPhoneUsageResponseData == null || TextUtils.isEmpty(refreshPhoneUsageResponseData.getKidPhoneId())) {
            reportLoadedForAChild = false;
        }
        String kidPhoneName = null;
        if (reportLoadedForAChild) {
            kidPhoneName = ParentAppHelper.getPhoneDisplayName(context, refreshPhoneUsageResponseData.getKidPhoneId());
            if (TextUtils.isEmpty(kidPhoneName)) {
                reportLoadedForAChild = false;
            }
        }
        if (reportLoadedForAChild) {
            Long collectedAtMillis = ParentAppHelper.parseCollectedAt(queryDateStr);
            if (collectedAtMillis == null) {
                reportLoadedForAChild = false;
            }
            if (reportLoadedForAChild) {
                // The collection time is shown as day and short month name, using the "dd MMM"
                // pattern.
                String message = getString(R.string.snackbar_kids_report_is_ready_msg, kidPhoneName, ReportHelper.formatMillis(collectedAtMillis, "dd MMM"));
                // Let us have an onClick listener here
                try {
                    // The tappable snackbar appears only when the report screen is not already
                    // showing and a real child is selected, not the "no kids device" placeholder
                    // text. Tapping it opens the first navigation item, which is the report
                    // screen.
                    if (!(currentFrag instanceof ReportPhoneUsageFragment) && (selectionSpinner != null && selectionSpinner.getSelectedItem() != null &&
                            !selectionSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.no_kids_device_found_message_mobile)))) {
                        showSnackBarMessage(message, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                onNavigationItemSelected(getNavigationView(MainActivity.this).getMenu().getItem(0));

                                // Waits 500 ms for the navigation to commit before looking up the
                                // current fragment. If the report screen is not in place by then,
                                // onDrawerClosedStatus is not called.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Fragment currentFrag = getSupportFragmentManager().findFragmentById(
                                                R.id.fragment_container);
                                        if (currentFrag instanceof ReportPhoneUsageFragment) {
                                            ((ReportPhoneUsageFragment) currentFrag).onDrawerClosedStatus();
                                        }
                                    }
                                }, 500);
                            }
                        });
                    } else {
                        // On the report screen itself, the snackbar is shown only when the ready
                        // report belongs to a child other than the selected one. The string ID is
                        // compared with the selected long ID turned into its decimal string.
                        long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(this);
                        int compare = refreshPhoneUsageResponseData.getKidPhoneId().compareTo(String.valueOf(selectedPhoneId));
                        if (compare != 0) {
                            showSnackBarMessage(message, null);
                        }
                    }
                } catch (Exception ex) {

                }
            }
        }
    }
    private void showDialog(String title, String message, boolean isMainThread) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(MainActivity.this.getResources().getString(R.string.ok_all_caps_button_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // An IllegalStateException from show() is swallowed, so the dialog is silently skipped.
        try {
            builder.show();
        } catch (IllegalStateException e) {

        }
    }
    private void showDialog1() {
       String phoneName = ParentAppHelper.getKidsPhoneName(this, ParentAppHelper.getSelectedPhoneId(this));
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MainActivity.this);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.parent_control_title));
        builder.setMessage(getApplication().getString(R.string.parent_control_msg, phoneName));
        builder.setPositiveButton(R.string.ok_all_caps_button_text,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
    private void showDialog3(final Context context) {
        // The same preference key must be used here and in the checkbox handler, or "do not show
        // again" would never take effect.
        boolean isHideDialog = shouldNotShowDialog(context, "do_not_show_application_lists_dialog");
        if (isHideDialog) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.application_lists_dialog_message_dialog, null);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MainActivity.this);
        builder.setTitle(getString(R.string.application_lists_information_dialog_title)).setView(view).setPositiveButton(getString(R.string.ok_all_caps_button_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkBox.isChecked()) {
                    setDoNotShowAgainPreference(context, true, "do_not_show_application_lists_dialog");
                }
                dialog.dismiss();
            }
        }).setCancelable(true);
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }
    private void showDialogAppExitConfirmation(Fragment currentFrag) {
        // An in-progress first-use report refresh is cancelled before leaving. In demo mode,
        // leaving means exiting demo mode rather than finishing the activity.
        if (currentFrag instanceof ReportFirstUseDataLoadDialogFragment) {
            onCancelRefreshReportAsyncTask();
        }
        if (DemoUtils.isDemoMode(this)) {
            exitDemoMode();
        } else {
            this.finish();
        }
    }

    private void showKidsAppStatusDialog(Long kidsPhoneId) {
        kidsPhoneId kidsPhoneId1 = findKidsPhoneIdByKidPhoneId(kidsPhoneId);
        // An ID that matches no known kid phone shows nothing.
        if (kidsPhoneId1 == null) {
            return;
        }
        // Dialogs must not be shown on an activity that is finishing or destroyed. That can happen
        // because this also runs from an asynchronous permission callback.
        if (!isFinishing() && !isDestroyed()) {
            String convertedToFC = kidsPhoneId1.getConvertedToFamilyControl();
            String hasFC = kidsPhoneId1.getHasFamilyControlWhenReg();
            List<String> denyPermissions = PermissionCache.getBlockedPermissions(getApplicationContext(), kidsPhoneId);
            boolean isHaveFamilyControlPermission = isHaveFamilyControlPermission(kidsPhoneId, getApplicationContext());
            // Devices registered with Family Control ("1") show either the
            // missing-Family-Control-permission dialog or the list of denied permissions. Other
            // devices get that same check only if the kid app supports Family Control and the
            // device was later converted. Otherwise they get the application-lists dialog or,
            // without support, the parental-control dialog. TextUtils.equals keeps null flags from
            // throwing.
            if (TextUtils.equals(hasFC, "1") ){
                if (!isHaveFamilyControlPermission) {
                    showDialog1();
                }else{
                    showPermissionsDialogImproved2(getApplicationContext(), formatDenyPermissions(denyPermissions));
                }
            }else {
               if (isKidAppSupportFamilyControl()) {
                   if (TextUtils.equals(convertedToFC, "1")) {
                        if (!isHaveFamilyControlPermission) {
                            showDialog1();
                        }else{
                            showPermissionsDialogImproved2(getApplicationContext(), formatDenyPermissions(denyPermissions));
                        }
                    }else{
                       showDialog3(getApplicationContext());
                   }
                }else{
                    showParentalControlDialog4(getApplicationContext());
                }
            }
        }
    }
    private void showLegalNotices() {
        Fragment frag = new LegalNoticesFragment();
        replaceFragmentWithBackStack(frag, "FRAG_TAG_MENU");
    }


    private void showMessageDialogWithOK(String title, String message) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok_all_caps_button_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    // Shows at most one finishing error dialog per activity instance, because nothing here resets
    // errorDialogShowing. A second error while the first is open is dropped rather than stacked.
    // OK finishes the activity, and the dialog cannot be cancelled, so OK is the only way out.
    private void showMessageDialogWithOKFinish(String title, String message) {
        // Prevents showing the dialog twice
        if (!errorDialogShowing) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.ok_all_caps_button_text), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.this.finish();
                }
            });

            builder.show();
            errorDialogShowing = true;
        }
    }
    private void showNoNewPermissionDialog() {
        Long kidsPhoneId = ParentAppHelper.getSelectedPhoneId(MainActivity.this);
        int deviceType = ParentAppHelper.getDeviceType(getApplicationContext(), kidsPhoneId);
        // Only device type 10 refreshes kid permissions and then shows the status dialog. Errors
        // from the refresh are ignored, and no dialog appears.
        if (deviceType == 10){
            RefreshGetKidPermissionHelper.getKidPermissions(MainActivity.this, new RefreshGetKidPermissionHelper.OnResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    invokeShowKidsAppStatusDialog(MainActivity.this, kidsPhoneId);
                }

                @Override
                public void onError(String msg) {

                }
            });
        }

    }

    // The container is added on top of the current fragment, not swapped in, so the screen below
    // stays in place. Back pops only this transaction, whose back-stack name is the container's
    // class name.
    private void showPriorityAlertFeedbackFragment() {
        Fragment frag = new PriorityAlertFeedbackPrefFragment();
        mContainerFragment = ContainerFragment.newInstance(frag);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_container, mContainerFragment);
        ft.addToBackStack(mContainerFragment.getClass().getSimpleName());
        // commitAllowingStateLoss avoids an exception when called after state is saved. The
        // transaction may then be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    // Report detail screens are layered over the overview with add, so Back returns to the
    // overview as it was left.
    private void showReportDetailsFragment(Fragment frag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_container, frag);
        ft.addToBackStack(frag.getClass().getSimpleName());
        ft.commitAllowingStateLoss();
    }

    private void showReportPreferencesFragment() {
        reportPreferencesFragment = new ReportPreferencesFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_container, reportPreferencesFragment);
        ft.addToBackStack(reportPreferencesFragment.getClass().getSimpleName());
        ft.commitAllowingStateLoss();
    }

}

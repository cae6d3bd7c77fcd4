package com.teldelin.parentapp.activity;

import webfilter.CategoryDialogFragment;
import webfilter.WebFilterUrlsFragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import billing.BillingManager;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshAllContactsSyncTask;
import com.teldelin.parentapp.asynctask.RegisterAccountTask;
import com.teldelin.parentapp.asynctask.SoundSirenAsyncTask;
import com.teldelin.parentapp.fragment.AppDailyLimitsDialogFragment;
import com.teldelin.parentapp.fragment.BackgroundFragment;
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
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3PreferencesFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3UpdateFragment;
import com.teldelin.parentapp.fragment.dialogs.ShareAppInfoDialogFragment;
import com.teldelin.parentapp.fragment.reports.DialogFragments.EnableDetailedReportDialogFrag;
import com.teldelin.parentapp.fragment.reports.DialogFragments.ReportFirstUseDataLoadDialogFragment;
import com.teldelin.parentapp.fragment.reports.ReportDayOverviewFragment;
import com.teldelin.parentapp.fragment.splashAndViewPager.SliderFragment;
import com.teldelin.parentapp.util.AlertTagUtils;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.CallBlockManager;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.util.ListDataSaveUtil;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ShareAppHelper;
import com.teldelin.parentapp.vo.CriticalAppPermissionsData;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.RefreshReportPhoneUsageResponse;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.ShareOptions;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapters.KidsPhoneSpinnerAdapter;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        LoginFragment.OnLoginSuccessListener,
        RegisterAccountTask.OnRegisteredSuccessListener, DeviceSettingManager.PhoneLabelListener,
        DemoIntroFragment.OnDemoSuccessListener, AppDailyLimitsDialogFragment.AppDailyLimitChangeListener,
        PINCreateDialogFragment.AppEntryPINSavedListener, WebFilterUrlsFragment.WebFilterListener,
        CategoryDialogFragment.WebFilterConfigChangedListener, ReportDayOverviewFragment.OnReportDetailsRequestedListener,
        ReportDayOverviewFragment.OnDateChangeRequestedListener, ReportDayOverviewFragment.OnGetDataFromServerListener,
        EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener, ReportDayOverviewFragment.OnGetUpdateReport,
        ReportFirstUseDataLoadDialogFragment.OnCancelRefreshReportAsyncTaskListener, AppControl3GroupEditFragment.AppGroupEditChangeListener,
        AppControl3GroupAddAppsFragment.AppGroupAppsChangedListener, AppControl3GroupSelectDialogFragment.AppGroupChangeListener3,
        AppControl3UpdateFragment.AppControlDataVersionUpdateDecisionListener, AppControl3ParentFragment.ShowAppControlHelpOverlayListener,
        NotLicencedFragment.ShowPurchaseScreenListener, NotLicencedSchoolsFragment.ShowPurchaseScreenListener,
        SliderFragment.OnGetStartedListener, ShareAppInfoDialogFragment.ShareAppInfoListener, PurchasesUpdatedListener, BillingManager.DialogResultListener,
        LicenseStatusFragment.OnButtonClicked, TransferLicenseStep1Fragment.OnTransferLicenseStep1NextClick {

    private boolean isSchoolAccount = false;
    private Menu mMenu;

    private HashMap<Long, RefreshReportPhoneUsageResponse> hmSyncAppPhoneUsage = new HashMap<>();

    private List<kidsPhoneId> mSpinnerData;
    private KidsPhoneSpinnerAdapter mSpinnerAdapter;
    private Context context;
    private NotLicencedFragment notLicencedFragment;
    private NotLicencedSchoolsFragment notLicencedSchoolsFragment;
    private List<kidsPhoneId> kidsPhonesList;

    // Keeps the stored list and the adapter in step. The adapter must already exist.
    public void setAdapterData(List<kidsPhoneId> list) {
        mSpinnerData = list;
        mSpinnerAdapter.replaceItems(list);
    }

    // fab_home follows the flag, while fab_reports is hidden whatever the flag is. Each view is
    // touched only if the current layout has it.
    public void setDemoFloatingButtonVisiable(boolean visiable) {
        int status = visiable ? View.VISIBLE : View.GONE;
        boolean isFloatingButtonVisable = findViewById(R.id.fab_home) != null;

        if (isFloatingButtonVisable)
            findViewById(R.id.fab_home).setVisibility(status);

        if (findViewById(R.id.fab_reports) != null) {
            findViewById(R.id.fab_reports).setVisibility(View.GONE);
        }
    }

    // Holds one response per phone id; a later put for the same id replaces the earlier one.
    public void setHmSyncAppPhoneUsage(Long kidsPhoneId, RefreshReportPhoneUsageResponse response) {
        hmSyncAppPhoneUsage.put(kidsPhoneId, response);
    }

    private class AppFirstLaunchedResultReceiver extends ResultReceiver {


        /**
         * Create a new ResultReceive to receive results.  Your
         * {@link #onReceiveResult} method will be called from the thread running
         * <var>handler</var> if given, or from an arbitrary thread if null.
         *
         * @param handler Handler to deliver result to or null.
         */
        public AppFirstLaunchedResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Only this result code stores 1 in the preference; any other code leaves it
            // untouched.
            if (resultCode == 1001) {
                getPreferenceManager(MainActivity.this).putInt("STATUS_SEND_APP_FIRST_LAUNCHED_PREFS_KEY", 1);
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }

    @Override
    public void supportInvalidateOptionsMenu() {
        super.supportInvalidateOptionsMenu();
    }

    //spinner stuff
    private class PhoneSelectListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Acts only when the chosen row differs from the stored position, so re-selecting the
            // current row (or a refresh that reports the same position again) does not rebuild the
            // screen.
            if (position != getSelectedPhonePosition(MainActivity.this)) {
                setSelectedPhonePosition(MainActivity.this, position);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.content_main);
                if (fragmentById != null) {
                    transaction.remove(fragmentById);
                }
                // The content area is cleared to a BackgroundFragment first, and the screen for
                // the new phone is set up later. commitAllowingStateLoss lets this run even after
                // state was saved, at the cost of the change being dropped on restore.
                transaction.replace(R.id.content_main, new BackgroundFragment());
                transaction.commitAllowingStateLoss();
                //refresh the spinner data
                setSpinnerData(MainActivity.this, getSpinnerData());
                // The list is re-read after setSpinnerData so the checks below see the refreshed
                // entries. An empty or null list skips all selection handling but still reaches
                // the contacts fetch below.
                List<kidsPhoneId> spinnerDataList = getSpinnerDataList(MainActivity.this);
                if (spinnerDataList != null && spinnerDataList.size() >= 1) {

                    //when the position is beyond the data size, then select the last item
                    if (position > (spinnerDataList.size() - 1)) {
                        position = spinnerDataList.size() - 1;
                        if (position < 0) //when no phone data, then set the position to 0
                            position = 0;
                    }

                    // The "add a device" row is recognised only by its display name matching the
                    // localised string, ignoring case. Any entry with that name takes this branch.
                    if (spinnerDataList.get(position) != null &&
                            spinnerDataList.get(position).getDisplayName() != null &&
                            spinnerDataList.get(position).getDisplayName().equalsIgnoreCase(getString(R.string.phone_spinner_add_a_device))) {

                        // The menu must be cleared first, because inflateMenu adds items to the
                        // existing menu rather than replacing them.
                        getNavigationView(MainActivity.this).getMenu().clear(); //remove all navigation menu item

                        //set back the original menu
                        getNavigationView(MainActivity.this).inflateMenu(R.menu.activity_main_drawer);
                        //hide the nav_demo menu item in demo mode

                        MenuItem nav_demo = getNavigationView(MainActivity.this).getMenu().findItem(R.id.nav_demo);
                        // In demo mode nav_demo is hidden; otherwise it is shown.
                        if (nav_demo != null) {
                            if (DemoUtils.isDemoMode(MainActivity.this)) {
                                nav_demo.setVisible(false);
                            } else {
                                nav_demo.setVisible(true);
                            }
                        }

                        //open the menu
                        getDrawer(MainActivity.this).openDrawer(GravityCompat.START);
                        // -1 records that no real phone is selected.
                        setLastSelectedPhoneId(MainActivity.this, -1L);
                    } else {
                        kidsPhoneId selectPhoneObj = spinnerDataList.get(position);
                        Long phoneId = null;
                        if (selectPhoneObj != null) {
                            phoneId = selectPhoneObj.getID();
                            if (phoneId != null) {
                                ParentAppHelper.saveSelectedPhone(MainActivity.this, phoneId);
                                setLastSelectedPhoneId(MainActivity.this, phoneId);
                            }
                            //update drag order
                            if (!isUserDragSort(MainActivity.this)) {
                                HashMap<Long, Long> newData = ListDataSaveUtil.getDataList("SAVE_KIDS_DRAG_ORDER_LIST_NEW_KEY",
                                        MainActivity.this);
                                // Stops at the first matching key. A null phoneId matches nothing,
                                // so the map is saved back unchanged.
                                for (Map.Entry<Long, Long> entry : newData.entrySet()) {
                                    //set this phone value to the max + 1
                                    if (entry.getKey().equals(phoneId)) {
                                        entry.setValue(invokeGetSortDataMaxClick(MainActivity.this) + 1L);
                                        break;
                                    }
                                }
                                ListDataSaveUtil.setDataList(MainActivity.this,
                                        "SAVE_KIDS_DRAG_ORDER_LIST_NEW_KEY", newData);

                                setSpinnerData(MainActivity.this, getSpinnerData());
                                getSpinnerAdapter(MainActivity.this).replaceItems(getSpinnerDataList(MainActivity.this));
                            }
                        }
                        int deviceType = ParentAppHelper.getDeviceStatus(getActivityContext(MainActivity.this));
                        // A device status of -1 overrides the selection: the menu is built for
                        // phone 0 and the last selected id is cleared.
                        if (deviceType == -1) {
                            phoneId = 0L;
                            setLastSelectedPhoneId(MainActivity.this, -1L);
                        }
                        // A phone without an id is passed on as 0.
                        invokeSetNavigationMenuForDeviceType(MainActivity.this, deviceType, phoneId != null ? phoneId : 0L);
                        getDrawer(MainActivity.this).openDrawer(GravityCompat.START);
                    }
                }

                // fetch the contacts of the selected phone from the server
                Long phoneId = ParentAppHelper.getSelectedPhoneId(MainActivity.this);

                // The contact refresh is skipped when CallBlockManager.isPhoneSelected reports
                // true for this id.
                if (phoneId != null && !CallBlockManager.isPhoneSelected(MainActivity.this, phoneId)) {
                    DebugLog.verbose("MainActivity", "PhoneSelectListener, start get the contact from the server, phoneId:" + phoneId);
                    RefreshAllContactsSyncTask refreshAllContactsSyncTask = new RefreshAllContactsSyncTask(MainActivity.this, phoneId, false);
                    refreshAllContactsSyncTask.execute();
                }

                // Runs on every changed selection, including the "add a device" row.
                invokeShowNoNewPermissionDialog(MainActivity.this);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    public void sendSoundSirenCommand() {
        //create the request
        Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(this);
        // The siren is sent only for a positive selected id. A null, zero or negative id does
        // nothing.
        if(selectedPhoneId!=null && selectedPhoneId >0) {

            SoundSirenAsyncTask.SoundSirenRequest request =
                    new SoundSirenAsyncTask.SoundSirenRequest();
            // The same code is passed below as the receive command code.
            ParentAppHelper.fillRequestForPhone(this, request,
                    510, selectedPhoneId);
            SoundSirenAsyncTask.SoundSirenData soundSirenData = new SoundSirenAsyncTask.SoundSirenData();
            request.setData(soundSirenData);
            //execute http post
            HttpPostHelper.Builder.start(CriticalAppPermissionsData.class)
                    .url("/rest/parent/soundsiren").activity(this).jobId(1000)
                    .phoneId(selectedPhoneId).requestCommandCode(110)
                    .receiveCommandCode(510)
                    .lastGCMResponseStoreKey("_soundSirenGCMCommand_Msg")
                    .isShowPopupWhenTimeout(true).isShowErrorPopup(true)
                    .jsonRequest(AppUtils.toJson(request))
                    .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                        @Override
                        public void onStatusChange(int status, Bundle resultData) {
                        }
                        @Override
                        public void onTimeoutOrKidNotValid() {

                        }
                    }).build().execute();
        }
    }

    private class RequestPostSMSAlertTagBatchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {

            // Defaults to 20 seconds when the broadcast carries no "second" extra. For example, 20
            // gives a 20000 ms countdown with 1000 ms ticks.
            int second = 20;
            if (intent != null && intent.getExtras() != null &&
                    intent.getExtras().containsKey("second")) {
                second = intent.getExtras().getInt("second");
            }
            // A status of 1 marks a running countdown. Broadcasts that arrive meanwhile are
            // ignored rather than restarting it, so they all end in a single sync when the first
            // window finishes.
            if(getPostTagToServerTimer(MainActivity.this)==null ||
                    getPostTagToServerTimerStatus(MainActivity.this) == 0) {
                setPostTagToServerTimerStatus(MainActivity.this, 1);
                setPostTagToServerTimer(MainActivity.this, new CountDownTimer(second*1000, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }
                    public void onFinish() {
                        // Uses the context passed to the onReceive call that started this timer.
                        AlertTagUtils.syncPendingFeedbackTags(context);
                        // Clearing the status lets the next broadcast start a new countdown.
                        setPostTagToServerTimerStatus(MainActivity.this, 0);
                    }
                });
                getPostTagToServerTimer(MainActivity.this).start();
            }
        }
    }

    private void onProviderInstallerNotAvailable() {
    }

    public void showAppControlSetting() {
        // Avoids stacking a second preferences fragment when one is already current.
        if (!(ParentAppHelper.currentFragment instanceof AppControl3PreferencesFragment))
            showAppControlPreferencesFragment();
    }

    public void showNotLicenseFragment(String processFlag) {
        notLicencedFragment = NotLicencedFragment.newInstance(processFlag);
        // Both not-licensed screens use the same tag, so a lookup by that tag finds whichever was
        // shown last.
        replaceFragmentWithoutBackStack(notLicencedFragment, "FRAG_TAG_NOT_LICENSED");
    }

    public void showNotLicenseSchoolsFragment(String processFlag) {
        notLicencedSchoolsFragment = NotLicencedSchoolsFragment.newInstance(processFlag);
        replaceFragmentWithoutBackStack(notLicencedSchoolsFragment, "FRAG_TAG_NOT_LICENSED");
    }

    public void showParentalControlDialog4(final Context context) {
        final String PREFERENCE_KEY = "do_not_remind_again_dialog";
        // Returns without a dialog once the user has chosen not to be reminded.
        if (shouldNotShowDialog(context, PREFERENCE_KEY))
            return;

        // inflate layout for the dialog alert
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.v4_dialog_message_item_checkbox2, null);
        final TextView tvWatchVideo = dialogView.findViewById(R.id.tv_watch_video);
        final CheckBox ckRemindAgain = dialogView.findViewById(R.id.ck_remind_me);
        final CheckBox ckNotRemind = dialogView.findViewById(R.id.ck_do_not_remind);


        //set listener
        ckRemindAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    //if this checkbox is checked, and the another checkbox is checked, then uncheck it
                    if (ckNotRemind.isChecked()) {
                        ckNotRemind.setChecked(false);
                    }
                }
            }
        });
        ckNotRemind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    //if this checkbox is checked, and the another checkbox is checked, then uncheck it
                    if (ckRemindAgain.isChecked()) {
                        ckRemindAgain.setChecked(false);
                    }
                }
            }
        });
        tvWatchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url = "https://www.kidsafe.example/parental-control-app/iphone-new-functions-2025";

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK is set because the passed context need not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    invokeShowToast(MainActivity.this, context, context.getString(R.string.no_app_can_open_hyperlink_error_msg));
                }
            }
        });
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        // Inflate and set the layout for the dialog
// Pass null as the parent view because its going in the dialog layout
        builder.setTitle(getString(R.string.parental_control_notice))
                .setView(dialogView)
                // Add action button
                .setPositiveButton(getString(R.string.ok_label), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Only "do not remind" is persisted. "Remind me", an unchecked state or
                        // Cancel leave the preference unset, so the dialog appears again next
                        // time.
                        if (ckNotRemind.isChecked()) {
                            setDoNotShowAgainPreference(context, true, PREFERENCE_KEY);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true);

        Dialog dialog = builder.create();
        dialog.show();
    }

    public void showPermissionsDialogImproved2(final Context context, String permissionExpirationType) {
        // A null or empty expiration type shows no dialog.
        if (TextUtils.isEmpty(permissionExpirationType)) {
            return;
        }
        // inflate layout for the dialog alert
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.v4_dialog_message_item_information, null);
        Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(this);
        String kidsPhoneName = ParentAppHelper.getKidsPhoneName(this, selectedPhoneId);
        TextView tvWatchVideo = dialogView.findViewById(R.id.tv_watch_video);

        TextView tvVideoAlertMessage = dialogView.findViewById(R.id.tv_video_alert_message);
        // The phone name and the expiration type fill the two arguments of the message string.
        tvVideoAlertMessage.setText(getString(R.string.permission_expiration_alert_dialog_msg_txt, kidsPhoneName, permissionExpirationType));

        tvWatchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    String url = "https://www.kidsafe.example/faq/iphone-permissions";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    invokeShowToast(MainActivity.this, context, context.getString(R.string.no_app_can_open_hyperlink_error_msg));
                }
            }
        });

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        // Inflate and set the layout for the dialog
// Pass null as the parent view because its going in the dialog layout
        builder.setTitle(R.string.permission_alert_dialog_title)
                .setView(dialogView)
                // Add action button
                .setPositiveButton(context.getString(R.string.ok_label), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true);

        Dialog dialog = builder.create();
        dialog.show();
    }

    private void showAppControlHelpCoachmarks() {

    }

    public void showShareSelectionDialog() {
        // Offers a single email option with reason type 0.
        int shareReasonType = 0;
        ArrayList<ShareOptions> files = new ArrayList<ShareOptions>();
        files.add(new ShareOptions(0, getString(R.string.share_text_btn_email)));
        DialogFragment dialog = ShareAppInfoDialogFragment.newInstance(files, shareReasonType, ShareAppHelper.getSharePromptWordsMode(this), ShareAppHelper.getSharePromptImage(this));
        //need to check is the activity is alive
        if (!isFinishing() && !isDestroyed())
            dialog.show(getFragmentManager(), "SHARE_APP_INFO");
    }

    @Deprecated
    private void shareAppInfoByFacebook() {
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, @Nullable List<Purchase> purchases) {
    }

    public void updateLicensedStatus() {

        SharedPreferences prefs = getSharedPreferences("parrentapp", MODE_PRIVATE);
        String restoredText = prefs.getString("regResponse", "");
        Gson gson = new Gson();
        // The fields are overwritten only when parsing yields a response; otherwise they keep
        // their previous values.
        RegisterResponse regResponse = gson.fromJson(restoredText, RegisterResponse.class);
        if (regResponse != null) {
            kidsPhonesList = regResponse.getKidsPhoneId();
            isSchoolAccount = regResponse.getIsSchoolAccount();
        }
    }

    public void visibleAppControlRefreshAppMenu(boolean visible) {
        // Does nothing while finishing or before the options menu has been stored in mMenu.
        if (!isFinishing()) {
            Menu mMenu = this.mMenu;
            if (mMenu != null) {
                MenuItem refreshAppItem = mMenu.findItem(2131296331);
                if (refreshAppItem != null) {
                    refreshAppItem.setVisible(visible);
                }
            }
        }
    }

    private class AlertUIBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            invokeMaybeSetUnreadAlertsUI(MainActivity.this);
        }
    }

    private class PurchasesUpdateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateLicensedStatus();
        }
    }

    private class PrivacyConsentBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Accepted privacy consent continues exactly as a successful login does.
            onLoginSuccess();
        }
    }

    private class PrivacyDeclinedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Fragment fragment = new SplashScreenFragment();
            // A declined consent returns to the splash screen, without a back stack entry.
            invokeReplaceFragmentWithoutBackStack(MainActivity.this, fragment, "FRAG_TAG_SPLASH");
        }
    }

    private class GenericActionsBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                // The action is matched ignoring case; any other action is ignored.
                if (intent.getAction().equalsIgnoreCase("SHUTDOWN_INTENT_ACTION")) {
                    finishAndRemoveTask();
                }
            }
        }
    }

    private class UpdatePhoneLabelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            invokeRefreshPhoneLabels(MainActivity.this);
        }
    }
}

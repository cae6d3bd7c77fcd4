package com.teldelin.parentapp.activity;

import webfilter.CategoryDialogFragment;
import webfilter.CategoryListFragment;
import webfilter.WebFilterFragment;
import webfilter.WebFilterFragment2;
import webfilter.WebFilterOverridesFragment;
import webfilter.WebFilterUrlsFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import billing.BillingManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.navigation.NavigationView;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RegisterAccountTask;
import com.teldelin.parentapp.fragment.AlertConfigFragment;
import com.teldelin.parentapp.fragment.AlertHistoryFragment;
import com.teldelin.parentapp.fragment.AppControlFragment;
import com.teldelin.parentapp.fragment.AppControlFragmentTablet;
import com.teldelin.parentapp.fragment.AppDailyLimitsDialogFragment;
import com.teldelin.parentapp.fragment.ApplicationRestrictionsFragment;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.fragment.CallBlockFragment;
import com.teldelin.parentapp.fragment.CommandHistoryFragment;
import com.teldelin.parentapp.fragment.ContentRatingFragment;
import com.teldelin.parentapp.fragment.CriticalAppPermissionsFragment;
import com.teldelin.parentapp.fragment.DailyReportFragment;
import com.teldelin.parentapp.fragment.DemoIntroFragment;
import com.teldelin.parentapp.fragment.DeviceFunctionFragment;
import com.teldelin.parentapp.fragment.DeviceSettingFragment;
import com.teldelin.parentapp.fragment.FindPhoneSirenFragment;
import com.teldelin.parentapp.fragment.LimitedUseFragment;
import com.teldelin.parentapp.fragment.LocationFragment;
import com.teldelin.parentapp.fragment.LockSettingFragment;
import com.teldelin.parentapp.fragment.LockUnlockFragment;
import com.teldelin.parentapp.fragment.LoginFragment;
import com.teldelin.parentapp.fragment.MessagingSettingsFragment;
import com.teldelin.parentapp.fragment.MonitorTextFragment;
import com.teldelin.parentapp.fragment.NewWebFilterFragment;
import com.teldelin.parentapp.fragment.NotLicencedFragment;
import com.teldelin.parentapp.fragment.NotLicencedSchoolsFragment;
import com.teldelin.parentapp.fragment.PINCreateDialogFragment;
import com.teldelin.parentapp.fragment.SafeDrivingFragment;
import com.teldelin.parentapp.fragment.TimeLimitsFragment;
import com.teldelin.parentapp.fragment.TrackFragment;
import com.teldelin.parentapp.fragment.admin.LicenseStatusFragment;
import com.teldelin.parentapp.fragment.admin.TransferLicenseStep1Fragment;
import com.teldelin.parentapp.fragment.alerthistory.AlertHistoryListFragment;
import com.teldelin.parentapp.fragment.alerthistory.subalerttype.AlertTypeOtherFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupAddAppsFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupEditFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupSelectDialogFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3ParentFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3UpdateFragment;
import com.teldelin.parentapp.fragment.dialogs.ShareAppInfoDialogFragment;
import com.teldelin.parentapp.fragment.ios.DeviceSettingsIOSFragment;
import com.teldelin.parentapp.fragment.reports.DialogFragments.EnableDetailedReportDialogFrag;
import com.teldelin.parentapp.fragment.reports.DialogFragments.ReportFirstUseDataLoadDialogFragment;
import com.teldelin.parentapp.fragment.reports.ReportDayOverviewFragment;
import com.teldelin.parentapp.fragment.reports.ReportPhoneUsageFragment;
import com.teldelin.parentapp.fragment.splashAndViewPager.SliderFragment;
import com.teldelin.parentapp.util.ApproveMoreTimeHelper;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.PermissionChecker;
import com.teldelin.parentapp.util.TextCommandUtil;
import com.teldelin.parentapp.vo.RefreshPhoneUsageResponse;
import com.teldelin.parentapp.vo.RefreshReportPhoneUsageResponse;
import com.teldelin.parentapp.vo.SmsResponseCommandVO;
import java.util.HashMap;

/**
 * Hosts the fragment shown in R.id.flContainer and implements the callback interfaces of its
 * fragments and dialogs, so those callbacks arrive here. It also routes pushed command responses
 * to whichever fragment is on screen.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        LoginFragment.OnLoginSuccessListener, RegisterAccountTask.OnRegisteredSuccessListener, DeviceSettingManager.PhoneLabelListener, DemoIntroFragment.OnDemoSuccessListener
        , AppDailyLimitsDialogFragment.AppDailyLimitChangeListener, PINCreateDialogFragment.AppEntryPINSavedListener, WebFilterUrlsFragment.OnWebFilterUrlsChangedListener,
        CategoryDialogFragment.WebFilterConfigChangedListener, ReportDayOverviewFragment.OnReportDetailsRequestedListener, ReportDayOverviewFragment.OnDateChangeRequestedListener,
        ReportDayOverviewFragment.OnGetDataFromServerListener, EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener,
        ReportDayOverviewFragment.OnGetUpdateReport, ReportFirstUseDataLoadDialogFragment.OnCancelRefreshReportAsyncTaskListener, AppControl3GroupEditFragment.AppGroupEditChangeListener,
        AppControl3GroupAddAppsFragment.AppGroupAppsChangedListener, AppControl3GroupSelectDialogFragment.AppGroupChangeListener3, AppControl3UpdateFragment.AppControlDataVersionUpdateDecisionListener,
        AppControl3ParentFragment.ShowAppControlHelpOverlayListener, NotLicencedFragment.ShowPurchaseScreenListener, NotLicencedSchoolsFragment.ShowPurchaseScreenListener,
        SliderFragment.OnGetStartedListener, ShareAppInfoDialogFragment.ShareAppInfoListener, PurchasesUpdatedListener,
        BillingManager.DialogResultListener, LicenseStatusFragment.OnButtonClicked, TransferLicenseStep1Fragment.OnTransferLicenseStep1NextClick {

    // In mMessageReceiver the onReceive parameter of the same name hides this field.
    private Context context;

    private String currentTitle;
    private AlertDialog demoInfoDialog;
    private BillingClient mBillingClient;
    private com.google.firebase.remoteconfig.FirebaseRemoteConfig mFirebaseRemoteConfig;
    private boolean suppressAppShareInfo = false;

    // Starts at 0 until a phone is selected through setLastSelectedPhoneId.
    private Long lastSelectedPhoneId = 0L;

    // Read before dismissing the first-use dialog. While it stays false the dismiss always runs.
    private boolean tooLateOnSaveInstanceStateWasCalled = false;

    // Handles one command response per intent. "message" holds the action code as a string, "JSON"
    // the payload, and "from" the channel. A non-sms intent must carry "message", since every
    // branch below calls equalsIgnoreCase on it.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message");//actionCode
            String json = intent.getStringExtra("JSON");
            String from = intent.getStringExtra("from");
            // When the extra is absent the id defaults to "0", which can only match a selected
            // phone whose id is 0.
            String kidPhoneIdToStr = intent.getExtras().getString("kidPhoneId", "0");
            DebugLog.verbose("MainActivity", "mMessageReceiver::onReceive, kidPhoneId: " + kidPhoneIdToStr);

            // SMS replies are handed off whole: no fragment refresh, label refresh or fallback
            // below runs for them.
            if ("sms".equals(from)) {
                SmsResponseCommandVO smsResponse = (SmsResponseCommandVO) AppUtils.fromJson(json, SmsResponseCommandVO.class);
                TextCommandUtil.handleSmsCommandResponse(MainActivity.this, smsResponse, message);
            } else {
                //we also have to check if the response is for the current Phone or not
                //if it is not for this phone then do not refresh the UI

                boolean shouldRefresh = true;
                // Only these four codes and 560 can turn shouldRefresh off. Every other code
                // refreshes the visible fragment whatever phone it came from.
                if (message.equalsIgnoreCase("230") ||
                        message.equalsIgnoreCase("20") ||
                        message.equalsIgnoreCase("30") ||
                        message.equalsIgnoreCase("50")) {
                    //for phone usage response we have to check if it matters to me

                    if (json != null && !json.isEmpty()) {
                        // The selected phone is read for each message, so a phone switch made
                        // while responses are arriving is respected.
                        long myCurrentSelectedPhoneId = ParentAppHelper.getSelectedPhoneId(MainActivity.this);
                        RefreshPhoneUsageResponse refreshPhoneUsageVO = (RefreshPhoneUsageResponse) AppUtils.fromJson(json, RefreshPhoneUsageResponse.class);
                        if (refreshPhoneUsageVO.getKidPhoneId() != null) {
                            // The string id is compared with the decimal text of the selected id,
                            // e.g. "42" matches 42L. A payload with no kidPhoneId keeps
                            // shouldRefresh true.
                            if (!refreshPhoneUsageVO.getKidPhoneId().equals(String.valueOf(myCurrentSelectedPhoneId))) {
                                shouldRefresh = false;
                            }
                        }
                    }
                } else if (message.equalsIgnoreCase(String.valueOf(560))) {
                    long myCurrentSelectedPhoneId = ParentAppHelper.getSelectedPhoneId(MainActivity.this);
                    // The extra must be a decimal id, as Long.valueOf throws on anything else. The
                    // Long is unboxed here, so the values are compared rather than the references.
                    if (Long.valueOf(kidPhoneIdToStr) != myCurrentSelectedPhoneId) {
                        shouldRefresh = false;
                    }
                }

                // The usage payload is handled even when it belongs to another phone; only the UI
                // refresh below depends on shouldRefresh.
                if (message.equalsIgnoreCase(String.valueOf(230))) {
                    RefreshPhoneUsageResponse refreshPhoneUsageVO = (RefreshPhoneUsageResponse) AppUtils.fromJson(json, RefreshPhoneUsageResponse.class);
                    invokeHandlePhoneUsageResponse(MainActivity.this, refreshPhoneUsageVO, json);
                }

                // The more-time dialog does not depend on shouldRefresh or on which fragment is
                // visible.
                if (message.equalsIgnoreCase(String.valueOf(813))) {
                    //check if notification is allowed or not
                    boolean isNotificationAllowed = PermissionChecker.isNotificationPermitted(MainActivity.this);
                    ApproveMoreTimeHelper.showApproveMoreTimeDialogIfNeeded(MainActivity.this, isNotificationAllowed);
                }

                //checking fragment on the UI view layout and call the refresh funtionality if necessary
                Fragment fm = getSupportFragmentManager().findFragmentById(R.id.flContainer);
                // Nothing is refreshed when the container is empty or the response belongs to a
                // phone other than the selected one.
                if (shouldRefresh && fm != null) {
                    if (fm instanceof BaseParentFragment) {

                        // extraData may be absent, in which case null is passed on.
                        String extraData = intent.getStringExtra("extraData");

                        ((BaseParentFragment) fm).refreshUIWhenDataReceiveFromGCM(message, extraData);
                    }

                    // In demo mode the first-use dialog covers the usage report, so the response
                    // is also passed to the report fragment behind it when one is found.
                    if (DemoUtils.isDemoMode(MainActivity.this) && fm instanceof ReportFirstUseDataLoadDialogFragment) {
                        //if this response was generated for the demo ReportPhoneUsageFragment then pass it
                        if (getPhoneUsageFragment(MainActivity.this) != null) {
                            String extraData = intent.getStringExtra("extraData");
                            getPhoneUsageFragment(MainActivity.this).refreshUIWhenDataReceiveFromGCM(message, extraData);
                        }
                    }

                    // Only the first matching branch of this chain runs. For example, a 160 on a
                    // DeviceSettingFragment stops at its own branch. A 920 on the same fragment
                    // falls through to the 920 branch further down because no earlier test matches
                    // it.
                    if (fm instanceof LockSettingFragment && message.equalsIgnoreCase("120")) {
                        ((LockSettingFragment) fm).refreshGUI();
                    } else if (fm instanceof MonitorTextFragment && message.equalsIgnoreCase("130")) {
                        ((MonitorTextFragment) fm).refreshGUI();
                    } else if (fm instanceof TrackFragment && message.equalsIgnoreCase("140")) {
                        ((TrackFragment) fm).refreshGUI();
                    } else if (fm instanceof TimeLimitsFragment && message.equalsIgnoreCase("150")) {
                        ((TimeLimitsFragment) fm).refreshGUI();
                    } else if (fm instanceof DeviceSettingFragment && message.equalsIgnoreCase("160")) {
                        ((DeviceSettingFragment) fm).refreshGUI();
                    } else if (fm instanceof DeviceSettingsIOSFragment && message.equalsIgnoreCase("160")) {
                        ((DeviceSettingsIOSFragment) fm).refreshGUI();
                    } else if (fm instanceof MessagingSettingsFragment && message.equalsIgnoreCase("160")) {
                        ((MessagingSettingsFragment) fm).refreshGUI();
                    } else if (fm instanceof AlertConfigFragment && message.equalsIgnoreCase("940")) {
                        ((AlertConfigFragment) fm).refreshGUI();
                    } else if (fm instanceof CallBlockFragment && message.equalsIgnoreCase("170")) {
                        ((CallBlockFragment) fm).refreshGUI();
                    } else if ((fm instanceof AlertHistoryFragment || fm instanceof AlertHistoryListFragment || fm instanceof AlertTypeOtherFragment) && message.equalsIgnoreCase("170")) {
                        // For code 170, alert history screens show a notice instead of refreshing.
                        invokeShowToast(MainActivity.this, getBaseContext(), getString(R.string.app_control_3_info_management_moved_to_app_control));
                    } else if (fm instanceof AppControlFragment && message.equalsIgnoreCase("180")) {
                        ((AppControlFragment) fm).refreshGUI();
                    } else if (fm instanceof AppControlFragmentTablet && message.equalsIgnoreCase("180")) {

                        ((AppControlFragmentTablet) fm).refreshGUI();

                    } else if (fm instanceof AppControl3ParentFragment && message.equalsIgnoreCase("180")) {

                        ((AppControl3ParentFragment) fm).refreshGUI();

                    } else if (fm instanceof LockUnlockFragment && (message.equalsIgnoreCase("190") || message.equalsIgnoreCase("200"))) {
                        ((LockUnlockFragment) fm).refreshGUI();
                    } else if (fm instanceof SafeDrivingFragment && message.equalsIgnoreCase("210")) {
                        ((SafeDrivingFragment) fm).refreshGUI();
                    } else if (fm instanceof LocationFragment && message.equalsIgnoreCase("320")) {
                        ((LocationFragment) fm).refreshGUIWithCommandResponse();
                    } else if (fm instanceof AlertHistoryFragment && message.equalsIgnoreCase(String.valueOf(10))) {
                        ((AlertHistoryFragment) fm).refreshGUI();

                    } else if (fm instanceof AlertHistoryListFragment && message.equalsIgnoreCase(String.valueOf(10))) {
                        ((AlertHistoryListFragment) fm).updateUI();

                    } else if (fm instanceof DailyReportFragment && message.equalsIgnoreCase(String.valueOf(340))) {
                        ((DailyReportFragment) fm).refreshGUI();
                    } else if (fm instanceof CommandHistoryFragment && message.equalsIgnoreCase(String.valueOf(350))) {
                        // nothing more to refresh for this response
                    } else if (fm instanceof CommandHistoryFragment && message.equalsIgnoreCase(String.valueOf(110))) {
                        // nothing more to refresh for this response
                    } else if (fm instanceof ReportPhoneUsageFragment && (message.equalsIgnoreCase(String.valueOf(20))
                            || message.equalsIgnoreCase(String.valueOf(230))
                            || message.equalsIgnoreCase(String.valueOf(50))
                            || message.equalsIgnoreCase(String.valueOf(30)))) {
                        // nothing more to refresh for this response
                    } else if (fm instanceof DeviceSettingFragment && message.equalsIgnoreCase(String.valueOf(920))) {
                        ((DeviceSettingFragment) fm).onChnagePhoneNumberSuccess(TextUtils.isEmpty(json));
                    } else if (fm instanceof DeviceSettingFragment && message.equalsIgnoreCase(String.valueOf(510))) {
                        ((DeviceSettingFragment) fm).onSirenSuccess();
                    } else if (fm instanceof FindPhoneSirenFragment && message.equalsIgnoreCase(String.valueOf(510))) {
                        ((FindPhoneSirenFragment) fm).onSirenSuccess();
                    } else if (fm instanceof ReportFirstUseDataLoadDialogFragment && (message.equalsIgnoreCase(String.valueOf(20))
                            || message.equalsIgnoreCase(String.valueOf(230))
                            || message.equalsIgnoreCase(String.valueOf(50))
                            || message.equalsIgnoreCase(String.valueOf(30)))) {
                        // Dismissing commits a fragment transaction, which FragmentManager rejects
                        // once state has been saved, so it is skipped after the flag is set.
                        if (!tooLateOnSaveInstanceStateWasCalled)
                            ((ReportFirstUseDataLoadDialogFragment) fm).dismissDialog();
                    } else if (message.equalsIgnoreCase(String.valueOf(290))) {
                        // Any fragment type reaches this 290 branch. Types not listed here get
                        // nothing beyond the base refresh above.
                        if (fm instanceof WebFilterFragment) {
                            ((WebFilterFragment) fm).refreshGUI();
                        } else if (fm instanceof CategoryListFragment) {
                            ((CategoryListFragment) fm).refreshGUI();
                        } else if (fm instanceof WebFilterOverridesFragment) {
                            ((WebFilterOverridesFragment) fm).refreshGUI();
                        } else if (fm instanceof WebFilterFragment2) {
                            WebFilterFragment2 webFilterFragment2 = (WebFilterFragment2) fm;
                            webFilterFragment2.refreshGUI();
                        }
                    } else if (message.equalsIgnoreCase(String.valueOf(255))) {


                        // Every 255 response stops at this branch, whatever fragment is visible.
                        if (fm instanceof CriticalAppPermissionsFragment) {
                            ((CriticalAppPermissionsFragment) fm).refreshGUIWithCommandResponse();
                        } else if (fm instanceof MessagingSettingsFragment) {

                            ((MessagingSettingsFragment) fm).refreshGUI();

                        } else if (fm instanceof MonitorTextFragment) {
                            ((MonitorTextFragment) fm).initSmsRelatedView();

                        } else if (fm instanceof CallBlockFragment) {
                            ((CallBlockFragment) fm).refreshGUI();
                            ((CallBlockFragment) fm).initSmsRelatedView();
                        }
                    } else if (fm instanceof AppControl3ParentFragment && message.equalsIgnoreCase(String.valueOf
                            (80))) {
                        ((AppControl3ParentFragment) fm).refreshGUIWithCommandResponse();

                    } else if (fm instanceof ApplicationRestrictionsFragment &&
                            message.equalsIgnoreCase(String.valueOf(810))) {
                        ApplicationRestrictionsFragment applicationRestrictionsFragment = (ApplicationRestrictionsFragment) fm;
                    } else if (fm instanceof LimitedUseFragment &&
                            message.equalsIgnoreCase(String.valueOf(810))) {
                        ((LimitedUseFragment) fm).refreshGUI();
                    } else if (fm instanceof NewWebFilterFragment &&
                            message.equalsIgnoreCase(String.valueOf(811))) {
                        ((NewWebFilterFragment) fm).refreshGUI();
                    } else if (fm instanceof ContentRatingFragment &&
                            message.equalsIgnoreCase(String.valueOf(812))) {
                        ((ContentRatingFragment) fm).refreshGUI();
                    } else if (fm instanceof DeviceFunctionFragment &&
                            message.equalsIgnoreCase(String.valueOf(816))) {
                        ((DeviceFunctionFragment) fm).refreshGUI();
                    } else if (message.equalsIgnoreCase(String.valueOf(255))) {

                        invokeSetUpSelectionSpinner(MainActivity.this, 0);


                    }
                    else if (message.equalsIgnoreCase("550")) {

                        // The code and the phone id are relayed locally so listeners outside the
                        // visible fragment can react. This only happens when a fragment is shown
                        // and shouldRefresh is true.
                        Intent i = new Intent("GOT_COMMAND_CODE_550_INTENT_ACTION");
                        i.putExtra("message", message);
                        i.putExtra("kidPhoneId", kidPhoneIdToStr);
                        LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(i);

                    }
                }

                // The steps from here on ignore shouldRefresh and run even with an empty
                // container.
                if (message.equalsIgnoreCase(String.valueOf(330))) {
                    // For 330 the labels are not refreshed while the usage report is in front.
                    if (!(fm instanceof ReportPhoneUsageFragment))
                        refreshPhoneLabels(MainActivity.this);
                } else if (message.equalsIgnoreCase(String.valueOf(300))) {

                    // The licence status is updated before the labels are refreshed and before the
                    // broadcast goes out.
                    updateLicensedStatus();
                    refreshPhoneLabels(MainActivity.this);

                    //inform all the sub object to refresh
                    Intent i = new Intent("UPDATE_UI_WHEN_KID_APP_INFO_UPDATE");
                    // Here context is the onReceive parameter, which shadows the activity field.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                } else if (message.equalsIgnoreCase(String.valueOf(160))) {
                    refreshPhoneLabels(MainActivity.this);
                }

                // This is kept out of the chain above so a 920 refreshes the labels whatever
                // fragment is visible.
                if (message.equalsIgnoreCase(String.valueOf(920))) {
                    refreshPhoneLabels(MainActivity.this);
                }

                // Missing extras default to id 0, code 0 and status -9999, so an absent status
                // stays distinct from real status values.
                Long commandId = intent.getLongExtra("commandId", 0L);
                Integer commandCode = intent.getIntExtra("commandCode", 0);
                Integer commandStatus = intent.getIntExtra("commandStatus", -9999);
                // Runs for every non-sms response, after all UI handling.
                TextCommandUtil.sendCommandViaSmsFallback(MainActivity.this, kidPhoneIdToStr, commandId, commandCode, commandStatus);
            }

        }
    };

    // This receiver only stops delivery. abortBroadcast has effect only on an ordered broadcast,
    // where receivers of lower priority then never see it.
    private BroadcastReceiver localDelayedResponseBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // stop the ordered broadcast from going to other receivers
            this.abortBroadcast();
        }
    };
    //to track the sync apps response
    private HashMap<Long, RefreshReportPhoneUsageResponse> hmSyncAppPhoneUsage = new HashMap<>();
    private int totalSMSExchangedThisDay = 0;

    // static accessors to the activity's private state
    static boolean isSuppressAppShareInfo(MainActivity activity) {
        // Lets code outside the activity read the flag without widening the field's visibility.
        return activity.suppressAppShareInfo;
    }

    // Same flag that guards the dialog dismiss in mMessageReceiver.
    static boolean isTooLateOnSaveInstanceStateWasCalled(MainActivity activity) {
        return activity.tooLateOnSaveInstanceStateWasCalled;
    }

    static void setCurrentTitle(MainActivity activity, String currentTitle) {
        activity.currentTitle = currentTitle;
    }

    static void setDemoInfoDialog(MainActivity activity, AlertDialog demoInfoDialog) {
        activity.demoInfoDialog = demoInfoDialog;
    }

    // Stores a Long, so null is accepted here as well as 0.
    static void setLastSelectedPhoneId(MainActivity activity, Long lastSelectedPhoneId) {
        activity.lastSelectedPhoneId = lastSelectedPhoneId;
    }

    static void setBillingClient(MainActivity activity, BillingClient mBillingClient) {
        activity.mBillingClient = mBillingClient;
    }

    static void setFirebaseRemoteConfig(MainActivity activity, com.google.firebase.remoteconfig.FirebaseRemoteConfig mFirebaseRemoteConfig) {
        activity.mFirebaseRemoteConfig = mFirebaseRemoteConfig;
    }

}

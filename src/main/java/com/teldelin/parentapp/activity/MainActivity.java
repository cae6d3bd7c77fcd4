package com.teldelin.parentapp.activity;

import webfilter.WebFilterFragment;
import webfilter.WebFilterUrlsFragment;
import webfilter.CategoryDialogFragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import billing.BillingManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.teldelin.parentapp.asynctask.RegisterAccountTask;
import com.teldelin.parentapp.fragment.AlertConfigFragment;
import com.teldelin.parentapp.fragment.AlertHistoryFragment;
import com.teldelin.parentapp.fragment.AppControlFragment;
import com.teldelin.parentapp.fragment.AppControlFragmentTablet;
import com.teldelin.parentapp.fragment.AppDailyLimitsDialogFragment;
import com.teldelin.parentapp.fragment.ApplicationRestrictionsFragment;
import com.teldelin.parentapp.fragment.CallBlockFragment;
import com.teldelin.parentapp.fragment.ChildIosDeviceNotAcceptNewFunctionFragment;
import com.teldelin.parentapp.fragment.ComingSoonFragment;
import com.teldelin.parentapp.fragment.CommandHistoryFragment;
import com.teldelin.parentapp.fragment.ContainerFragment;
import com.teldelin.parentapp.fragment.ContentRatingFragment;
import com.teldelin.parentapp.fragment.CriticalAppPermissionsFragment;
import com.teldelin.parentapp.fragment.DailyReportFragment;
import com.teldelin.parentapp.fragment.DemoIntroFragment;
import com.teldelin.parentapp.fragment.DeviceFunctionFragment;
import com.teldelin.parentapp.fragment.DeviceSettingFragment;
import com.teldelin.parentapp.fragment.FindPhoneSirenFragment;
import com.teldelin.parentapp.fragment.GeoZoneFragment;
import com.teldelin.parentapp.fragment.HelpFragment;
import com.teldelin.parentapp.fragment.InfoFragment;
import com.teldelin.parentapp.fragment.LegalNoticesFragment;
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
import com.teldelin.parentapp.fragment.RegistrationFragment;
import com.teldelin.parentapp.fragment.SafeDrivingFragment;
import com.teldelin.parentapp.fragment.SortSpinnerChildrenFragment;
import com.teldelin.parentapp.fragment.SplashScreenFragment;
import com.teldelin.parentapp.fragment.TabletWebFilterComingSoonFragment;
import com.teldelin.parentapp.fragment.TimeLimitsFragment;
import com.teldelin.parentapp.fragment.TrackFragment;
import com.teldelin.parentapp.fragment.UnsupportedDeviceFragment;
import com.teldelin.parentapp.fragment.admin.AdminSettingFragment;
import com.teldelin.parentapp.fragment.admin.AppSettingFragment;
import com.teldelin.parentapp.fragment.admin.AskUseAppAccessOptionFragment;
import com.teldelin.parentapp.fragment.admin.LicenseStatusFragment;
import com.teldelin.parentapp.fragment.admin.PurchaseFragment;
import com.teldelin.parentapp.fragment.admin.TransferLicenseStep1Fragment;
import com.teldelin.parentapp.fragment.alerthistory.AlertHistoryListFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupAddAppsFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupEditFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupSelectDialogFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3ParentFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3PreferencesFragment;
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
import com.teldelin.parentapp.fragment.reports.ReportPreferencesFragment;
import com.teldelin.parentapp.fragment.splashAndViewPager.SliderFragment;
import com.teldelin.parentapp.fragment.splashAndViewPager.SplashPagerFragment;
import com.teldelin.parentapp.fragment.splashAndViewPager.WhichPhoneFragment;
import com.teldelin.parentapp.util.AlertTagUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.CacheMapBase;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.vo.DemoAlertStoreItem;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapters.KidsPhoneSpinnerAdapter;
import com.android.installreferrer.api.InstallReferrerClient;
import webfilter.CategoryListFragment;
import webfilter.WebFilterFragment2;
import webfilter.WebFilterOverridesFragment;
import android.text.TextUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.fragment.LimitedUseFragment;
import com.teldelin.parentapp.fragment.alerthistory.subalerttype.AlertTypeOtherFragment;
import com.teldelin.parentapp.util.ApproveMoreTimeHelper;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.DeviceInfoRepository;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.PermissionChecker;
import com.teldelin.parentapp.util.TextCommandUtil;
import com.teldelin.parentapp.vo.RefreshPhoneUsageResponse;
import com.teldelin.parentapp.vo.RefreshReportPhoneUsageResponse;
import com.teldelin.parentapp.vo.SmsResponseCommandVO;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import app.report.ReportHelper;
import app.report.SmsHolderComparator;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.teldelin.parentapp.table.ReportMessageLogRecordTable;
import com.teldelin.parentapp.table.ReportSMSLogRecordTable;
import com.teldelin.parentapp.util.ListDataSaveUtil;
import com.teldelin.parentapp.util.PurchaseUtil;
import com.teldelin.parentapp.util.ShareAppHelper;
import com.teldelin.parentapp.vo.RegisterRequest;
import com.teldelin.parentapp.vo.ReportOverviewDataHolderSMS;
import com.teldelin.parentapp.vo.ReportSMSLogDaysData;
import com.teldelin.parentapp.vo.ReportSmsLogDayRecords;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import android.content.SharedPreferences;
import android.view.MenuItem;
import androidx.core.view.MenuItemCompat;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.teldelin.parentapp.fragment.AddTrackFragment;
import com.teldelin.parentapp.fragment.BackgroundFragment;
import com.teldelin.parentapp.fragment.CheckExistingAccountFragment;
import com.teldelin.parentapp.fragment.DeleteAccountFragment;
import com.teldelin.parentapp.fragment.DownTimeFragment;
import com.teldelin.parentapp.fragment.LocationHistoryMapFragment;
import com.teldelin.parentapp.fragment.NewAccountParentFragment;
import com.teldelin.parentapp.fragment.ParentAdminLockAllowedContactsFragment;
import com.teldelin.parentapp.fragment.SelectAppsFragment;
import com.teldelin.parentapp.fragment.SelectContactsFragment;
import com.teldelin.parentapp.fragment.SelectLocalContactsAllowFragment;
import com.teldelin.parentapp.fragment.ShowKidsAppFragment;
import com.teldelin.parentapp.fragment.TermsAndConditionsFragment;
import com.teldelin.parentapp.fragment.TimeScheduleCreateNewOrEditFragment;
import com.teldelin.parentapp.fragment.TimeSchedulesFragment;
import com.teldelin.parentapp.fragment.TypeInNumberFragment;
import com.teldelin.parentapp.fragment.admin.ActiveOrderFragment;
import com.teldelin.parentapp.fragment.admin.BottomPinDialogFragment;
import com.teldelin.parentapp.fragment.admin.TransferLicenseStep2Fragment;
import com.teldelin.parentapp.fragment.dialogs.PromoteShareAppDialogFragment;
import com.teldelin.parentapp.fragment.dialogs.UpdateDownTimeDialog;
import com.teldelin.parentapp.fragment.dialogs.UpdateLimitedTimeDialog;
import com.teldelin.parentapp.fragment.dialogs.alerttag.RequestUserChooseTagDialogFragment;
import com.teldelin.parentapp.fragment.dialogs.alerttag.UserChooseTagBottomSheetDialogFragment;
import com.teldelin.parentapp.fragment.priorityalertfeedback.RequestUserTagAlertHistoryDetailFragment;
import com.teldelin.parentapp.fragment.priorityalertfeedback.RequestUserTagAlertHistoryListFragment;
import com.teldelin.parentapp.fragment.reports.DialogFragments.ReportAppsMoreInfoDialogFragment;
import com.teldelin.parentapp.fragment.reports.DialogFragments.ReportCallsConversationDialogFrag;
import com.teldelin.parentapp.fragment.reports.DialogFragments.ReportSMSConversationDialogFrag;
import com.teldelin.parentapp.fragment.reports.DialogFragments.ReportWebViewsDialogFragment;
import com.teldelin.parentapp.fragment.reports.ReportAppUsageFragment;
import com.teldelin.parentapp.fragment.reports.ReportCallDetailsFragment;
import com.teldelin.parentapp.fragment.reports.ReportSMSDetailsFragment;
import com.teldelin.parentapp.fragment.reports.ReportWebUsageFragment;
import com.teldelin.parentapp.util.AdvertisingPrefs;
import com.teldelin.parentapp.util.AlertHelper;
import com.teldelin.parentapp.util.PermissionCache;
import java.util.Calendar;
import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.reflect.TypeToken;
import com.teldelin.parentapp.asynctask.PingServerAsyncTask;
import com.teldelin.parentapp.asynctask.RefreshCallBlockHelper;
import com.teldelin.parentapp.billing.CheckPurchasedItemsUtil;
import com.teldelin.parentapp.vo.CriticalAppPermissionsData;
import com.teldelin.parentapp.vo.GcmCommandParentResponseWithDynamic;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.KidLocationRequest;
import com.teldelin.parentapp.vo.LocationType;
import java.util.Date;
import android.view.Gravity;
import androidx.appcompat.app.ActionBar;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.Toast;
import androidx.fragment.app.FragmentManager;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.asynctask.RefreshGetKidPermissionHelper;
import com.teldelin.parentapp.fragment.priorityalertfeedback.PriorityAlertFeedbackPrefFragment;
import com.teldelin.parentapp.vo.RefreshDeviceSettingResponse;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.ViewGroup;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.teldelin.parentapp.asynctask.CheckLatestAppsAsyncTask;
import com.teldelin.parentapp.vo.RefreshAlertHistoryResponse;
import com.teldelin.parentapp.vo.UpdatePhoneRequest;
import report.KidsPhoneClickedComparator;
import android.content.res.Configuration;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.asynctask.AppInviteAsyncTask;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.view.WindowManager;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.teldelin.parentapp.fragment.dialogs.DemoAlertDialogFragment;
import com.teldelin.parentapp.util.AppUpdateLogUploader;
import com.teldelin.parentapp.util.GcmRegistrationHelper;
import com.teldelin.parentapp.util.InAppUpdateManager;
import com.teldelin.parentapp.util.NotificationAnalytics;
import com.teldelin.parentapp.util.KidPermissionMonitor;
import com.teldelin.parentapp.vo.DemoAlertItem;
import constants.RemoteConfigIntervals;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.appinvite.FirebaseAppInvite;
import com.android.installreferrer.api.ReferrerDetails;
import com.android.installreferrer.api.InstallReferrerStateListener;
import app.report.ReportDataHelper;
import android.view.MenuInflater;
import androidx.core.app.TaskStackBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.teldelin.parentapp.asynctask.FindAndUpdatePriorityAlertAsyncTask;
import com.teldelin.parentapp.util.AppDataResetUtil;
import com.teldelin.parentapp.util.BiometricHelper;
import androidx.annotation.Nullable;
import com.google.firebase.messaging.FirebaseMessaging;
import com.teldelin.parentapp.util.AlarmScheduler;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.FirebaseTokenFetcher;
import com.teldelin.parentapp.vo.TokenResultReceiver;
import webfilter.WebFilterStore;
import android.content.ComponentName;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.ResultReceiver;
import androidx.appcompat.view.ActionMode;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.teldelin.parentapp.service.BroadCastReceiverBackendHttpPostJobIntentService;
import com.teldelin.parentapp.vo.AppFirstLaunchedRequest;
import com.teldelin.parentapp.vo.AppFirstLaunchedRequestData;
import com.teldelin.parentapp.vo.RefreshWebFilterResponse;
import com.teldelin.parentapp.vo.TempKidsPhone;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import android.app.Dialog;
import android.app.DialogFragment;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import com.teldelin.parentapp.asynctask.RefreshContactsSyncTask;
import com.teldelin.parentapp.asynctask.SoundSirenAsyncTask;
import com.teldelin.parentapp.util.CallBlockManager;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.ShareOptions;

/**
 * Fragments and dialogs report back through the listener interfaces this activity implements, as
 * does billing through PurchasesUpdatedListener. Removing an interface breaks any caller that
 * casts the activity to it.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, LoginFragment.OnLoginSuccessListener, RegisterAccountTask.OnRegisteredSuccessListener, DeviceSettingManager.PhoneLabelListener,
        DemoIntroFragment.OnDemoSuccessListener, AppDailyLimitsDialogFragment.AppDailyLimitChangeListener, PINCreateDialogFragment.AppEntryPINSavedListener,
        WebFilterUrlsFragment.OnWebFilterUrlsChangedListener, CategoryDialogFragment.WebFilterConfigChangedListener, ReportDayOverviewFragment.OnReportDetailsRequestedListener,
        ReportDayOverviewFragment.OnDateChangeRequestedListener, ReportDayOverviewFragment.OnGetDataFromServerListener, EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener, ReportDayOverviewFragment.OnGetUpdateReport,
        ReportFirstUseDataLoadDialogFragment.OnCancelRefreshReportAsyncTaskListener, AppControl3GroupEditFragment.AppGroupEditChangeListener, AppControl3GroupAddAppsFragment.AppGroupAppsChangedListener,
        AppControl3GroupSelectDialogFragment.AppGroupChangeListener3, AppControl3UpdateFragment.AppControlDataVersionUpdateDecisionListener,
        AppControl3ParentFragment.ShowAppControlHelpOverlayListener, NotLicencedFragment.ShowPurchaseScreenListener, NotLicencedSchoolsFragment.ShowPurchaseScreenListener, SliderFragment.OnGetStartedListener,
        ShareAppInfoDialogFragment.ShareAppInfoListener, PurchasesUpdatedListener, BillingManager.DialogResultListener,
        LicenseStatusFragment.OnButtonClicked, TransferLicenseStep1Fragment.OnTransferLicenseStep1NextClick
{

	// Each extra key is its own name as a string, so the sender and the reader must use these
	// constants or the exact same text.
	public static final String EXTRA_NO_KID_APP_REG = "EXTRA_NO_KID_APP_REG";
	public static final String EXTRA_NEED_TO_SHOW_REMIND_KID_APP_REG = "EXTRA_NEED_TO_SHOW_REMIND_KID_APP_REG";
	public static final String EXTRA_SEND_SMS_COMMAND_DIALOG = "EXTRA_SEND_SMS_COMMAND_DIALOG";
	public static final String EXTRA_SEND_SMS_COMMAND_DIALOG_TYPE = "EXTRA_SEND_SMS_COMMAND_DIALOG_TYPE";

	public static final String UI_NOTIFICATION_DIRECTION_SMS = "sms";
	// The same string as the platform permission that governs posting notifications.
	public static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

	private static final boolean NO_TOOLBAR_MENU = true;
	private static final boolean FORCE_PLAY_SERVICES_CHECK_DISABLED = true;
	private static final boolean SUPPRESS_IN_USE_PHONE_LABELS_UPDATE = true;
	private static final String KEY_DO_NOT_REMIND_AGAIN = "do_not_remind_again_dialog";
	private static final String KEY_DO_NOT_SHOW_APPLICATION_AGAIN = "do_not_show_application_lists_dialog";
	private static final String TAG = "MainActivity";
	// Request codes must differ from each other so that results from the error dialog and the Play
	// services resolution can be told apart.
	private static final int ERROR_DIALOG_REQUEST_CODE = 1;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private Menu mMenu;
	private ShareActionProvider provider;

	private UpdatePhoneLabelReceiver mUpdatePhoneLabelReceiver;
	private RequestPostSMSAlertTagBatchReceiver mRequestPostSMSAlertTagBatchReceiver;
	// 0 means no post-tag countdown is running and 1 means one is. Only
	// RequestPostSMSAlertTagBatchReceiver sets this, to 1 when it starts a timer and back to 0 in
	// that timer's onFinish.
	private int mPostTagToServerTimerStatus = 0;
	public HashMap<Long, HashMap<String, String>> hmSMSPhoneContactName;
	private CountDownTimer mPostTagToServerTimer;
	private AppPreferences mPreferenceManager;
	private boolean suppressAppShareInfo = false;

	private View bottomSheet;
	private BottomSheetBehavior mBottomSheetBehavior;
	private boolean appCoachMarksShowing;
	private ImageView appControlHelpHand1;
	private TextView appControlHelpInfoText;
	private ImageView appControlHelpHand2;
	private ImageView appControlHelpHand3;
	private Integer appControlHelpStepCount;

	private List<kidsPhoneId> mSpinnerData;
	private KidsPhoneSpinnerAdapter mSpinnerAdapter;
	private AppCompatSpinner selectionSpinner;
	private NavigationView navigationView;
	private int selectedPhonePosition = 0;
	// 0L stands for no phone selected yet, and selectedPhonePosition starts at the first spinner
	// entry.
	private Long lastSelectedPhoneId = 0L;
	private boolean fragmentChanged = false;
	private boolean tooLateOnSaveInstanceStateWasCalled = false;
	private AlertDialog demoInfoDialog;
	private Toolbar toolbar;
	private DrawerLayout drawer;
	protected ProgressDialog dialog;
	private boolean isStoped = false;
	private ActionBarDrawerToggle mDrawerToggle;
	private boolean errorDialogShowing = false;
	private boolean alertsMenuPresent;

	private List<String> phoneLabelList;

	private Context context;

	// CacheMap to hold individual childSpinnerData
	private CacheMapBase mChildSpinnerDataCache;

	private boolean shownFrom230Notificaiton = false;

	// These billing results are static, so they belong to the process rather than to one activity
	// instance. They survive activity recreation and are shared if more than one instance exists.
	private static HashMap<String, ProductDetails> hmSkuDetails = new HashMap<>();
	private static List<Purchase> mPurchasesSubResult;
	private static List<Purchase> mPurchasesInAppResult;
	private PurchasesUpdateBroadcastReceiver purchasesUpdateBroadcastReceiver;
	private PrivacyConsentBroadcastReceiver privacyConsentBroadcastReceiver;
	private PrivacyDeclinedBroadcastReceiver privacyDeclinedBroadcastReceiver;
	private GenericActionsBroadcastReceiver genericActionsBroadcastReceiver;

	private ParentAppHelper parentAppHelper;

	private AdminSettingFragment adminSettingFragment;
	private AlertConfigFragment alertConfigFragment;
	private AlertHistoryFragment alertHistoryFragment;
	private AlertHistoryListFragment alertHistoryListFragment;
	private AlertUIBroadcastReceiver alertUIBroadcastReceiver;
	private AllowedContentIOSFragment allowedContentIOSFragment;
	private AppControl3PreferencesFragment appControl3PreferencesFragment;
	private AppControl3UpdateFragment appControl3UpdateFragment;
	private AppControlFragment appControlFragment;
	private AppControlFragmentTablet appControlFragmentTablet;
	private AppControl3ParentFragment appControlFragment_3;
	private HelpFragment appControlHelpFragment;
	private AppControlIOSFragment appControlIOSFragment;
	private AppOnetimeIOSFragment appOnetimeIOSFragment;
	private AppScheduleIOSFragment appScheduleIOSFragment;
	private AppSettingFragment appSettingFragment;
	private ApplicationRestrictionsFragment applicationRestrictionsFragment;
	private AskUseAppAccessOptionFragment askUseAppAccessOptionFragment;
	private CallBlockFragment callBlockFragment;
	private ChildIosDeviceNotAcceptNewFunctionFragment childIosDeviceNotAcceptNewFunctionFragment;
	private ComingSoonFragment comingSoonFragment;
	private CommandHistoryFragment commandHistoryFragment;
	private ContentRatingFragment contentRatingFragment;
	private String currentTitle;
	private DailyReportFragment dailyReportFragment;
	private DeviceFunctionFragment deviceFunctionFragment;
	private DeviceFunctionsIOSFragment deviceFunctionsIOSFragment;
	private DeviceLostIOSFragment deviceLostIOSFragment;
	private DeviceSettingFragment deviceSettingFragment;
	private DeviceSettingsIOSFragment deviceSettingsIOSFragment;
	private ExtendedFloatingActionButton efbDemo;
	private ExtendedFloatingActionButton efbExitDemo;
	private GeoZoneFragment geoZoneFragment;
	private InfoFragment infoFragment;
	private List<kidsPhoneId> kidsPhonesList;
	private LegalNoticesFragment legalNoticesFragment;
	private LicenseStatusFragment licenseStatusFragment;
	private LocationHistoryFragment locaitonHistoryFragment;
	private LocationFragment locationFragment;
	private LockSettingFragment lockSettingFragment;
	private LockUnlockFragment lockUnlockFragment;
	private LoginFragment loginFragment;
	private BillingClient mBillingClient;
	private ContainerFragment mContainerFragment;
	private CriticalAppPermissionsFragment mCriticalAppPermissionsFragment;
	private FindPhoneSirenFragment mFindPhoneSirenFragment;
	private FirebaseRemoteConfig mFirebaseRemoteConfig;
	private InstallReferrerClient mReferrerClient;
	private MessagingSettingsFragment messagingSettingsFrag;
	private MonitorTextFragment monitorTextFragment;
	private Fragment nextFragment;
	private NoKidsDevicesFragment noKidsDevicesFragment;
	private NoKidsDevicesNewAccountFragment noKidsDevicesNewAccountFragment;
	private NotLicencedFragment notLicencedFragment;
	private NotLicencedSchoolsFragment notLicencedSchoolsFragment;
	private PhoneSelectListener phoneSelectListener;
	private ReportPhoneUsageFragment phoneUsageFragment;
	private PleaseUpgradeFragment pleaseUpgradeFragment;
	private PurchaseFragment purchaseFragment;
	private RegistrationFragment registrationFragment;
	private ReportPreferencesFragment reportPreferencesFragment;
	private boolean retryProviderInstall;
	private SafeDrivingFragment safeDrivingFragment;
	private SortSpinnerChildrenFragment sortSpinnerChildrenFragment;
	private SplashPagerFragment splashPagerFragment;
	private SplashScreenFragment splashScreenFragment;
	private TabletWebFilterComingSoonFragment tabWFSoonFragment;
	private TimeLimitsFragment timeLimitsFragment;
	private TrackFragment trackFragment;
	private TextView unreadAlertsNumber;
	private UnsupportedDeviceFragment unsupportedDeviceFragment;
	private WebFilterFragment webFilterFragment;
	private NewWebFilterFragment webFilterNewFragment;
	private WhichPhoneFragment whichPhoneFragment;
	private ArrayList<DemoAlertStoreItem> alDemoAlert = new ArrayList<>();
	private long mLastClickTime = 0L;
	private long RESTRICT_TIME = 500L;
	private boolean isSchoolAccount = false;

	// The intent content is not read. Every broadcast triggers a full label refresh for this
	// activity.
	private class UpdatePhoneLabelReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			MainActivity.refreshPhoneLabels(MainActivity.this);
		}
	}

	// Any purchases broadcast, whatever its extras, leads to a full licence status update.
	private class PurchasesUpdateBroadcastReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			updateLicensedStatus();
		}

	}

	// Accepting the privacy consent goes through the same path as a completed login.
	private class PrivacyConsentBroadcastReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			onLoginSuccess();
		}

	}

	// A new splash fragment is created on every decline and shown under the "FRAG_TAG_SPLASH" tag.
	private class PrivacyDeclinedBroadcastReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			SplashScreenFragment sf = new SplashScreenFragment();
			MainActivity.replaceFragmentWithoutBackStack(MainActivity.this, sf, "FRAG_TAG_SPLASH");
		}
	}

	// Only the action matters here, and it is compared without regard to case. A null intent or
	// null action is ignored. Any other action does nothing.
	private class GenericActionsBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null && intent.getAction() != null)
			{
				if (intent.getAction().equalsIgnoreCase("SHUTDOWN_INTENT_ACTION"))
				{
					// finishAndRemoveTask also drops the task from the recents list, not just this
					// activity.
					finishAndRemoveTask();
				}
			}
		}
	}

	// The intent content is not read. The unread count is looked up fresh on each broadcast.
	private class AlertUIBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Check database how many unread alerts are present.
			MainActivity.maybeSetUnreadAlertsUI(MainActivity.this);
		}
	}

	// Batches requests to post SMS alert tags, so a burst of broadcasts leads to one server post
	// after the delay instead of one post each. A finished timer object stays referenced, so the
	// status flag, not a null check, is what allows the next timer to be started.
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
                SmsResponseCommandVO smsResponse = AppUtils.fromJson(json, SmsResponseCommandVO.class);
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
                        RefreshPhoneUsageResponse refreshPhoneUsageVO = AppUtils.fromJson(json, RefreshPhoneUsageResponse.class);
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
                    RefreshPhoneUsageResponse refreshPhoneUsageVO = AppUtils.fromJson(json, RefreshPhoneUsageResponse.class);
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
                Fragment fm = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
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

    //=========BroadCast for cancelling and freezing Receiver for background time out


    private BroadcastReceiver localDelayedResponseBR = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered with priority 1, so for an ordered broadcast of this
            // action it runs before receivers at the default priority 0; aborting here keeps those
            // other receivers from handling the delayed command while this activity holds the
            // registration.
            abortBroadcast(); // Don't allow continuation to the other receiver(s)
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

    static List<kidsPhoneId> getSpinnerDataList(MainActivity activity) {
        return activity.mSpinnerData;
    }

    static void setSpinnerData(MainActivity activity, List<kidsPhoneId> spinnerData) {
        activity.mSpinnerData = spinnerData;
    }

    static KidsPhoneSpinnerAdapter getSpinnerAdapter(MainActivity activity) {
        return activity.mSpinnerAdapter;
    }

    static AppCompatSpinner getSelectionSpinner(MainActivity activity) {
        return activity.selectionSpinner;
    }

    static NavigationView getNavigationView(MainActivity activity) {
        return activity.navigationView;
    }

    static int getSelectedPhonePosition(MainActivity activity) {
        return activity.selectedPhonePosition;
    }

    static void setSelectedPhonePosition(MainActivity activity, int selectedPhonePosition) {
        activity.selectedPhonePosition = selectedPhonePosition;
    }

    static ArrayList<DemoAlertStoreItem> getAlDemoAlert(MainActivity activity) {
        return activity.alDemoAlert;
    }

    static InstallReferrerClient getReferrerClient(MainActivity activity) {
        return activity.mReferrerClient;
    }

    static void setPreferenceManager(MainActivity activity, AppPreferences preferenceManager) {
        activity.mPreferenceManager = preferenceManager;
    }

    static void setSuppressAppShareInfo(MainActivity activity, boolean suppressAppShareInfo) {
        activity.suppressAppShareInfo = suppressAppShareInfo;
    }

    static void setPostTagToServerTimer(MainActivity activity, CountDownTimer postTagToServerTimer) {
        activity.mPostTagToServerTimer = postTagToServerTimer;
    }

    static void setPostTagToServerTimerStatus(MainActivity activity, int postTagToServerTimerStatus) {
        activity.mPostTagToServerTimerStatus = postTagToServerTimerStatus;
    }

    // The report attached under its tag, not the field, which a later selection may overwrite. The
    // not-licensed screens reuse the tag, so anything else found under it gives null.
    static ReportPhoneUsageFragment getPhoneUsageFragment(MainActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("FRAG_TAG_PHONE_USAGE");
        return fragment instanceof ReportPhoneUsageFragment ? (ReportPhoneUsageFragment) fragment : null;
    }

    static void maybeSetUnreadAlertsUI(MainActivity activity) {
        activity.maybeSetUnreadAlertsUI();
    }

    static void refreshPhoneLabels(MainActivity activity) {
        activity.refreshPhoneLabels();
    }

    static void invokeRefreshPhoneLabels(MainActivity activity) {
        activity.refreshPhoneLabels();
    }

    static void replaceFragmentWithoutBackStack(MainActivity activity, Fragment fragment, String tag) {
        activity.replaceFragmentWithoutBackStack(fragment, tag);
    }

    static void setDoNotShowAgainPreference(Context context, boolean doNotShowAgain, String key) {
        saveDoNotShowAgainPreference(context, doNotShowAgain, key);
    }

    static void invokeDoCheckMissSKUAndSendToServer(MainActivity activity, boolean needToSyncStoredOrderWithServer) {
        activity.doCheckMissSKUAndSendToServer(needToSyncStoredOrderWithServer);
    }

    static Long invokeGetSortDataMaxClick(MainActivity activity) {
        return activity.getSortDataMaxClick();
    }

    static List<ReportOverviewDataHolderSMS> invokeGetTopThreeSMS(MainActivity activity, ReportSMSLogDaysData value) {
        return activity.getTopThreeSMS(value);
    }

    static void invokePopulateSKUPrices(MainActivity activity, List<ProductDetails> skuDetailsList) {
        activity.populateSKUPrices(skuDetailsList);
    }

    static void invokeQueryAvailableINAPPSKUs(MainActivity activity, QueryProductDetailsParams params) {
        activity.queryAvailableINAPPSKUs(params);
    }

    static void invokeQueryAvailableSKUs(MainActivity activity) {
        activity.queryAvailableSKUs();
    }

    static void invokeQuerySKUInAppPurchases(MainActivity activity) {
        activity.querySKUInAppPurchases();
    }

    static void invokeSetNavigationMenuForDeviceType(MainActivity activity, int phoneTypeId, long phoneId) {
        activity.setNavigationMenuForDeviceType(phoneTypeId, phoneId);
    }

    static void invokeSetUIStateNotRegistered(MainActivity activity) {
        activity.setUIStateNotRegistered();
    }

    static void invokeSetUpSelectionSpinner(MainActivity activity, int phoneType) {
        activity.setUpSelectionSpinner(phoneType);
    }

    static void invokeShowKidsAppStatusDialog(MainActivity activity, Long kidsPhoneId) {
        activity.showKidsAppStatusDialog(kidsPhoneId);
    }

    static void invokeShowNoNewPermissionDialog(MainActivity activity) {
        activity.showNoNewPermissionDialog();
    }

    static void invokeShowSelectedController(MainActivity activity, Integer controllerIndex) {
        activity.showSelectedController(controllerIndex);
    }

    static void invokeShowToast(MainActivity activity, Context context, String message) {
        activity.showToast(context, message);
    }

    static void invokeHandlePhoneUsageResponse(MainActivity activity, RefreshPhoneUsageResponse refreshPhoneUsageVO, String json) {
        activity.handlePhoneUsageResponse(refreshPhoneUsageVO, json);
    }

    // A 230 response is a child's usage report: the parent is told it is ready, dated by the
    // collection time of its first day (decimal milliseconds, or null when unreadable).
    private void handlePhoneUsageResponse(RefreshPhoneUsageResponse refreshPhoneUsageVO, String json) {
        Long collectedAt = ParentAppHelper.getPhoneUsageCollectedAt(json);
        showChildDailyReportIsReadySnackBar(refreshPhoneUsageVO, collectedAt != null ? String.valueOf(collectedAt) : null);
    }

    // Offered when the drawer opens: the share-link info dialog, shown at most once.
    static void maybeShowAppShareInfo(MainActivity activity, Context context) {
        activity.maybeShowShareLinkInfoDialog(context);
    }

    // Declining to update Play services leaves the security provider as it is, the same case as
    // Play services being unavailable.
    static void onProviderErrorDialogCancelled(MainActivity activity) {
        activity.onProviderInstallerNotAvailable();
    }

    /*
     * Simplify try/catch for Intent starting
     */
    private boolean MyStartActivity(Intent aIntent) {
        try {
            // Returns false instead of throwing when no activity can handle the intent.
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private void animateViewHeight(final View view, int startHeightInPx, int endHeightInPx) {
        ValueAnimator anim = ValueAnimator.ofInt(startHeightInPx, endHeightInPx);
        // Each animation frame applies the current value as the view height, over 300 ms.
        anim.addUpdateListener(valueAnimator -> applyAnimatedHeight(view, valueAnimator));
        anim.setDuration(300);
        anim.start();
    }




    static private boolean areSubscriptionsSupported(BillingClient client) {
        // A null client counts as no subscription support.
        return client != null && client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingResponseCode.OK;
    }

    /**
     * Check to see that the device has Google Play Services APK.  If it doesn't, display a dialog
     * that allows users to download the APK from the Google Play Store or enable it in the device's
     * system settings.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Returns true only when Play Services reports SUCCESS. Every other result shows a dialog
        // and returns false.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // For a resolvable error, the Play Services dialog is shown with 9000 as its
                // request code.
                apiAvailability.getErrorDialog(this, resultCode, 9000)
                        .show();
            } else {
                showMessageDialogWithOKFinish(getResources().getString(R.string.generic_error_title), getResources().getString(R.string.play_services_unavailable));
            }
            return false;
        }
        return true;
    }

    private void checkTabletSupportMessageOrPermissionDisabled() {
        if (DemoUtils.isDemoMode(this)) return;

        int deviceStatus = ParentAppHelper.getDeviceStatus(context);
        // Nothing is shown in demo mode or unless the device status is 1.
        if (deviceStatus != 1) return;
        // The suggested update message is shown only when no tablet update is required. Otherwise
        // the stored permission message of the selected phone is checked.
        if (!ParentAppHelper.isTabletUpdateRequired(this)) ParentAppHelper.showSuggestedTabletUpdateMessage(this);
        else {
            Long phoneId = ParentAppHelper.getSelectedPhoneId(this);
            if (phoneId != null) {
                // The key is per phone, for example phone 42 reads
                // "42_CRITICAL_APP_PERMISSION_COMMAND_MSG". An empty value asks the server. A
                // stored value shows the warning.
                String criticalAppPermissionMsg = mPreferenceManager.getString(phoneId + "_CRITICAL_APP_PERMISSION_COMMAND_MSG");
                if (TextUtils.isEmpty(criticalAppPermissionMsg)) requestGetPermissionFromServer();
                else ParentAppHelper.showSocialMonitorPermissionWarning(this);
            }
        }

    }

    private void closeDrawerWithDelay() {
        final int delayMillis = 100;
        // Handler() uses the looper of the calling thread, so the drawer closes on that thread
        // after 100 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                drawer.closeDrawer(GravityCompat.START);
            }
        }, delayMillis);
    }

    @Deprecated
    private void createShortAppLinkForShare(boolean shareNow, final int promocodeNumberOne, final int promocodeNumberTwo) {
        Uri uri = Uri.parse("https://www.parentapp.example");
        // Content tag is an uppercased random UUID plus "-FL" and the second promo number, for
        // example "...-FL7". The same tag is passed to the share call so the link and the share
        // can be matched.
        final String finalUtmContentUUID = UUID.randomUUID().toString().toUpperCase() + "-FL" + promocodeNumberTwo;
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setDomainUriPrefix("share.example")
                .setLink(uri)
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.teldelin.parentapp")
                        .setMinimumVersion(65)
                        .build())
                .setIosParameters(new DynamicLink.IosParameters.Builder("com.teldelin.parentapp.ios")
                        .setAppStoreId("YOUR_APP_STORE_ID")
                        .setMinimumVersion("1.3.0")
                        .build())
                .setGoogleAnalyticsParameters(new DynamicLink.GoogleAnalyticsParameters.Builder()
                        .setCampaign("invite-friends")
                        .setSource("pa-droid")
                        .setMedium("referral")
                        .setContent(finalUtmContentUUID)
                        .build())
                .buildShortDynamicLink()
                .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                    @Override
                    public void onSuccess(ShortDynamicLink dynamicLinkResult) {
                        // The link is built even when shareNow is false, but it is only shared
                        // when shareNow is true. A failure is only logged.
                        if (shareNow) {
                            Uri link = dynamicLinkResult.getShortLink();
                            ShareAppHelper.shareText(MainActivity.this, link, finalUtmContentUUID);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        DebugLog.verbose("MainActivity", e.toString());
                    }
                });
    }



    private void doCheckMissSKUAndSendToServer(final boolean needToSyncStoredOrderWithServer) {

        PurchaseUtil.addAndSyncPurchases(this, mPurchasesInAppResult, mPurchasesSubResult, null, needToSyncStoredOrderWithServer, new PurchaseUtil.PurchaseResultListener() {
            @Override
            public void onResult(boolean success) {
                if (!success) {
                    // A failed sync retries itself every 5 seconds (1000 * 5 = 5000 ms) until it
                    // succeeds. Each retry reads the static purchase lists as they are at that
                    // moment.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doCheckMissSKUAndSendToServer(needToSyncStoredOrderWithServer);
                        }
                    }, 1000 * 5);
                }
            }
        });
    }

    private void exitDemoMode() {
        if (DemoUtils.isDemoMode(this)) {
            int result = DemoUtils.exitDemoMode(this);

            // The selection is reset before the branch, so the phone list starts from its first
            // entry after leaving demo mode.
            selectedPhonePosition = 0;
            lastSelectedPhoneId = 0l; //reset

            // Result 1 registers again with the stored user name and password. Any exception there
            // is swallowed. Every other result finishes the activity.
            if (result == 1) {
                try {
                    AppPreferences mPreferenceManager1 = new AppPreferences(this);
                    RegisterRequest request = DemoUtils.buildRegisterRequest(this, null, null);
                    request.setEmail(mPreferenceManager1.getString("userName"));
                    request.setPassword(mPreferenceManager1.getString("password"));
                    request.setLoginMode("1");
                    new RegisterAccountTask(this, request, false).execute();
                } catch (Exception ignored) {
                }
            } else {
                finish();
            }
        }
    }

    private kidsPhoneId findKidsPhoneIdByKidPhoneId(Long kidsPhoneId) {
        if (kidsPhoneId == null) return null;

        // The loaded spinner data is searched first. The helper's list is searched only while
        // spinner data is null. Returns null for a null id or no match.
        if (mSpinnerData == null) {
            List<kidsPhoneId> kidsPhoneList = ParentAppHelper.getInstance().getKidsPhoneList();
            if (kidsPhoneList != null) {
                for (kidsPhoneId phoneId : kidsPhoneList) {
                    // Long ids are compared with equals, so boxed values match by value.
                    if (phoneId.getID().equals(kidsPhoneId))
                        return phoneId;
                }
            }
        } else {
            for (kidsPhoneId phoneId : mSpinnerData) {
                if (phoneId.getID().equals(kidsPhoneId))
                    return phoneId;
            }
        }
        return null;
    }

    private String findPhoneNumberByKidPhoneId(String kidPhoneId) {
        for (kidsPhoneId result : kidsPhonesList) {
            // A kidPhoneId that is not a number throws NumberFormatException. Returns null when no
            // phone matches.
            if (result.getID().equals(Long.valueOf(kidPhoneId)))
                return result.getPhoneNumber();
        }
        return null;
    }



    public static String formatDenyPermissions(List<String> permissionsDeny) {
        // A null or empty list gives an empty string.
        if (permissionsDeny == null || permissionsDeny.isEmpty()) return "";
        int showMaxItemSize = 3;
        // At most three permissions are joined by newlines with no trailing newline, for example
        // [A, B, C, D] gives "A\nB\nC". subList only narrows the local view.
        if (permissionsDeny.size() > showMaxItemSize) permissionsDeny = permissionsDeny.subList(0, showMaxItemSize);//only take 3 item to show.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < permissionsDeny.size(); i++) {
            String permission = permissionsDeny.get(i);
            sb.append(permission);
            if (i < permissionsDeny.size() - 1)
                sb.append("\n");
        }
        return sb.toString();
    }

    public static HashMap<String, ProductDetails> getHmSkuDetails() {
        // Returns the shared static map itself, so changes made by callers are seen everywhere.
        return hmSkuDetails;
    }

    private void getRemoteValueFromFireBase() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // In-app defaults, used until fetched values are activated.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        long fetch_interval = 1;
        // The fetch interval is 1 second, so almost every call asks the server rather than using
        // cached values.
        mFirebaseRemoteConfig.fetch(fetch_interval)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Fetched values must be activated before they are returned.
                            mFirebaseRemoteConfig.activate();
                            onGetFirebaseRemoteValueSuccess(mFirebaseRemoteConfig);
                        } else {
                            onGetFirebaseRemoteValueNotSuccess(mFirebaseRemoteConfig);
                        }
                    }
                });
    }

    private Long getSortDataMaxClick() {
        Map<Long, Long> sortData = ListDataSaveUtil.getDataList("SAVE_KIDS_DRAG_ORDER_LIST_NEW_KEY", this);
        // Returns 0 when nothing is stored. Otherwise it returns the largest stored value.
        Long maxClick = 0l;
        for (Map.Entry<Long, Long> entry : sortData.entrySet()) {
            Long click = entry.getValue();
            if (maxClick <= click) maxClick = click;
        }
        return maxClick;
    }

    @SuppressLint("TimberArgCount")
    private List<ReportOverviewDataHolderSMS> getTopThreeSMS(ReportSMSLogDaysData value) {
        List<ReportSMSLogRecordTable> listSMSLog;
        List<ReportMessageLogRecordTable> appsDataTables;
        // Only the first day in the result is read. An empty day list throws here, before the
        // empty check below.
        ReportSmsLogDayRecords reportSmsLogDayRecords = value.getData().get(0);
        listSMSLog = reportSmsLogDayRecords.getData();
        appsDataTables = reportSmsLogDayRecords.getAppsDataTables();

        // When both lists are empty, the day total is reset to 0 and one placeholder row with a
        // count of 0 is returned, so callers never get an empty list.
        if (listSMSLog.isEmpty() && appsDataTables.isEmpty()) {
            totalSMSExchangedThisDay = 0;
            List<ReportOverviewDataHolderSMS> emptyData = new ArrayList<>();
            ReportOverviewDataHolderSMS nodata = new ReportOverviewDataHolderSMS();
            nodata.setQuantitySMSwithThisContact(0);

            // Initialize with empty data
            nodata.setName(getString(R.string.report_top_sms_other));
            nodata.setNumber(getString(R.string.report_top_sms_other));
            emptyData.add(nodata);
            return emptyData;
        }

        // Duplicate log entries are removed before counting, so they add nothing to a contact's
        // count or to the day total.
        listSMSLog = ReportHelper.dedupeSmsLogs(listSMSLog);

        HashMap<String, ReportOverviewDataHolderSMS> table = new HashMap<>();
        for (ReportSMSLogRecordTable sms : listSMSLog) {
            String numberRaw = sms.getPhone();
            if (numberRaw.length() != 0 && numberRaw.length() >= 9) {
                // Phone numbers of nine or more characters are still used whole as the grouping
                // key and truncated number.
                numberRaw.substring(numberRaw.length() - 9);
            }
            // Only numbers longer than one character go through the fuzzy lookup. An empty number
            // is grouped by contact name instead. A number of exactly one character is not counted
            // at all.
            if (numberRaw.length() > 1) {
                ReportOverviewDataHolderSMS contactSMS = (ReportOverviewDataHolderSMS) ParentAppHelper.findValueByFuzzyKey(table, numberRaw, ReportOverviewDataHolderSMS.class);
                if (contactSMS == null) {
                    contactSMS = new ReportOverviewDataHolderSMS();
                    contactSMS.setName(sms.getName());
                    contactSMS.setNumber(sms.getPhone());
                    contactSMS.setTruncatedNumber(numberRaw);
                    contactSMS.setQuantitySMSwithThisContact(1);
                    table.put(numberRaw, contactSMS);
                } else {
                    int smsCount = contactSMS.getQuantitySMSwithThisContact();
                    smsCount = smsCount + 1;
                    contactSMS.setQuantitySMSwithThisContact(smsCount);
                }
            } else if (numberRaw.isEmpty()) {
                String contactName = sms.getName();
                if (!table.containsKey(contactName)) {
                    ReportOverviewDataHolderSMS contactSMS = new ReportOverviewDataHolderSMS();
                    contactSMS.setName(contactName);
                    contactSMS.setNumber(contactName);
                    contactSMS.setTruncatedNumber(contactName);
                    contactSMS.setQuantitySMSwithThisContact(1);
                    table.put(contactName, contactSMS);
                } else {
                    int smsCount = table.get(contactName).getQuantitySMSwithThisContact();
                    table.get(contactName).setQuantitySMSwithThisContact(smsCount + 1);
                }
            }
        }
        List<ReportOverviewDataHolderSMS> listOfTablesSMS = new ArrayList<>();
        listOfTablesSMS.addAll(table.values());
        Collections.sort(listOfTablesSMS, new SmsHolderComparator());

        int totalSms = 0;
        for (ReportOverviewDataHolderSMS contactSMS : listOfTablesSMS) {
            totalSms += contactSMS.getQuantitySMSwithThisContact();
        }

        totalSMSExchangedThisDay = totalSms;

        List<ReportOverviewDataHolderSMS> listOfTablesApps = new ArrayList<>();
        Map<String, ReportOverviewDataHolderSMS> tableApps = new HashMap<>();

        for (ReportMessageLogRecordTable appsData : appsDataTables) {
            // Records with an empty title, app name or type are left out of both the rows and the
            // total.
            if (TextUtils.isEmpty(appsData.getTitle()) || TextUtils.isEmpty(appsData.getAppName()) || TextUtils.isEmpty(appsData.getType())) continue;

            String title = appsData.getTitle();
            String appName = appsData.getAppName();
            // App messages are grouped per app and title, so "Chat|Team" and "Mail|Team" count
            // separately.
            String key = appName + "|" + title;

            if (!tableApps.containsKey(key)) {
                ReportOverviewDataHolderSMS contactSMS = new ReportOverviewDataHolderSMS();
                contactSMS.setName(key);
                contactSMS.setNumber(key);
                contactSMS.setTruncatedNumber(key);
                contactSMS.setQuantitySMSwithThisContact(1);
                contactSMS.setAppName(appName);
                tableApps.put(key, contactSMS);
            } else {
                int msgCount = tableApps.get(key).getQuantitySMSwithThisContact();
                tableApps.get(key).setQuantitySMSwithThisContact(msgCount + 1);
            }
        }

        listOfTablesApps.addAll(tableApps.values());
        Collections.sort(listOfTablesApps, new SmsHolderComparator());

        int totalMsg = 0;
        for (ReportOverviewDataHolderSMS contactApp : listOfTablesApps) {
            totalMsg += contactApp.getQuantitySMSwithThisContact();
        }
        // The day total is the SMS count plus the app message count, for example 5 SMS and 3 app
        // messages give 8.
        totalSMSExchangedThisDay += totalMsg;

        DebugLog.debug("MainActivity", "Total SMS + message" + totalSMSExchangedThisDay);
        List<ReportOverviewDataHolderSMS> combined = new ArrayList<>();
        combined.addAll(listOfTablesSMS);
        combined.addAll(listOfTablesApps);
        // The merged list is sorted again, so SMS and app rows are ordered together by the
        // comparator.
        Collections.sort(combined, new SmsHolderComparator());
        return combined;
    }









    private boolean hideOptionsMenuForFragment(Fragment showingFragment) {
        // Options stay hidden for splash screens, initial fragments and fragments that show a back
        // button.
        if (showingFragment instanceof SplashScreenFragment || showingFragment instanceof SplashPagerFragment)
            return true;
        else if (isCurrentFragmentAnInitialFragment(showingFragment))
            return true;
        else if (isCurrentFragmentOneWhereBackButtonShouldShow(showingFragment))
            return true;
        return false;
    }

    // The preference file name and key must match wherever this flag is written. Mode 0 is
    // MODE_PRIVATE. When nothing has been saved, the result is false.
    public static boolean isUserDragSort(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parrentapp", 0);
        return sharedPreferences.getBoolean("SAVE_DRAG_SORT_LIST_KEY", false);
    }

    // Finds which day of a period holds cal, counting from 1. Day i ends one second before
    // startPeriodTime plus i calendar days. Returns -1 if cal falls after the last day, or if
    // time is zero or less.
    private int inWhichDay(long startPeriodTime, int time, Calendar cal) {
        // This changes the caller's Calendar. Milliseconds are cleared on both sides so that only
        // whole seconds are compared. Example: with a midnight start, 23:59:59.700 of the first
        // day becomes 23:59:59.000 and returns 1. Exactly 00:00:00 of the next day returns 2.
        cal.set(Calendar.MILLISECOND, 0);
        for (int index = 1; index <= time; index++) {
            Calendar daysC = Calendar.getInstance();
            daysC.setTimeInMillis(startPeriodTime);
            daysC.set(Calendar.MILLISECOND, 0);
            daysC.add(Calendar.DATE, index);
            daysC.add(Calendar.SECOND, -1);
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

    // Returns true when the fragment in fragment_container is none of the listed types. An empty frame
    // gives a null fragment, and null fails every instanceof, so an empty frame also returns true.
    private boolean isCurrentFragmentATopLevelFragment() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return (currentFragment instanceof SplashScreenFragment)
                || (currentFragment instanceof SplashPagerFragment)
                || (currentFragment instanceof WhichPhoneFragment) || (currentFragment instanceof DemoIntroFragment) || (currentFragment instanceof RegistrationFragment) || (currentFragment instanceof LoginFragment) || (currentFragment instanceof AddTrackFragment) || (currentFragment instanceof TimeSchedulesFragment) || (currentFragment instanceof SelectAppsFragment) || (currentFragment instanceof SelectContactsFragment) || (currentFragment instanceof TypeInNumberFragment) || (currentFragment instanceof AppDailyLimitsDialogFragment) || (currentFragment instanceof AskUseAppAccessOptionFragment) || (currentFragment instanceof BottomPinDialogFragment) || (currentFragment instanceof NewAccountParentFragment) ? false : true;
    }

    // A null version means unsupported. The version must be at least 2412. The phone id comes from
    // this activity, but the version lookup uses the context field.
    private boolean isKidAppSupportFamilyControl() {
        Long kidPhoneId = ParentAppHelper.getSelectedPhoneId(this);
        Integer kidAppVersion = ParentAppHelper.getAppCode(context, kidPhoneId);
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
        kidPhoneId = kidPhoneId == null ? ParentAppHelper.getSelectedPhoneId(context) : kidPhoneId;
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
                kidPhoneId = ParentAppHelper.getSelectedPhoneId(context);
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
        helper.setActivity(this);
        if (helper.getKidsPhoneNames().length == 1) {
            showMessageDialogWithOK(getString(R.string.one_kid_phone_title),
                    getString(R.string.one_kid_phone_message));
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
                                AlertHelper.getUnreadAlertCount(this, ParentAppHelper.getSelectedPhoneId(this));
                        if (unreadAlertCount > 0) {
                            unreadAlertsNumber.setText(String.valueOf(unreadAlertCount));
                            unreadAlertsNumber.setVisibility(View.VISIBLE);
                        } else {
                            unreadAlertsNumber.setVisibility(View.GONE);
                        }
                    }
                }

                MenuItem sendMessage = menu.findItem(R.id.nav_send_message);
                if (sendMessage != null && ParentAppHelper.getSelectedPhoneId(context) != null) {
                    // Mark the item when there are unread messages
                    if (ParentAppHelper.hasUnreadMessages(context)) {
                        sendMessage.setTitle(R.string.unread_messages_title);
                    }
                }

                Long kidPhoneId = ParentAppHelper.getSelectedPhoneId(context);
                if (kidPhoneId != null) {
                    // For an iOS kid phone, six menu items are hidden. This method never makes
                    // them visible again, so switching to another phone does not restore them
                    // here.
                    if (ParentAppHelper.isIosKidPhone(this, kidPhoneId)) {
                        MenuItem menuItem = menu.findItem(R.id.nav_section_controls);
                        if (menuItem != null) {
                            menuItem.setVisible(false);
                        }
                        menuItem = menu.findItem(R.id.nav_section_settings);
                        if (menuItem != null) {
                            menuItem.setVisible(false);
                        }
                        menuItem = menu.findItem(R.id.nav_section_device);
                        if (menuItem != null) {
                            menuItem.setVisible(false);
                        }
                        menuItem = menu.findItem(R.id.nav_section_reports);
                        if (menuItem != null) {
                            menuItem.setVisible(false);
                        }
                        menuItem = menu.findItem(R.id.nav_section_safety);
                        if (menuItem != null) {
                            menuItem.setVisible(false);
                        }
                        menuItem = menu.findItem(R.id.nav_section_help);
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
                    .putString("PREFS_KEY_SHARE_PROMPT_WORDS", getString(R.string.share_prompt_words_default));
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

    static Menu getMenu(MainActivity mainActivity) {
        return mainActivity.mMenu;
    }

    private void pingServer() {
        SharedPreferences prefs = getSharedPreferences("parrentapp", MODE_PRIVATE);
        long milliseconds = prefs.getLong("_ping_time", 0);
        long now = new Date().getTime();
        //ping every pingPeriod hours
        int pingPeriod = getResources().getInteger(R.integer.ping_time_lapse_in_hours);
        // pingPeriod comes from R.integer.ping_time_lapse_in_hours and is converted to
        // milliseconds, so 6 hours gives 6 * 3600000 = 21,600,000 ms. With no stored time, the
        // default of 0 makes the difference the whole epoch time, so the first call pings.
        if (now - milliseconds > pingPeriod*3600000) {
            //at least pingPeriod hours have passed - invoke
            new PingServerAsyncTask(this).execute();
            // The timestamp is written as soon as the task is started, not when it finishes. The
            // next window counts from this attempt, whatever the ping's outcome.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("_ping_time",now);
            editor.apply();
        }
    }

    private void populateSKUPrices(final List<ProductDetails> skuDetailsList) {

        // A null or empty list leaves the map unchanged. A repeated product id keeps the last
        // ProductDetails seen.
        if (skuDetailsList != null && skuDetailsList.size() > 0) {
            for(ProductDetails p : skuDetailsList) {

                hmSkuDetails.put(p.getProductId(), p);
            }
        }
    }
    
    // This static accessor lets other classes in the package read the private timer field as it
    // currently stands.
    static CountDownTimer getPostTagToServerTimer(MainActivity t) {
        return t.mPostTagToServerTimer;
    }
    private void queryAvailableINAPPSKUs(final QueryProductDetailsParams params) {

        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String s : (List<String>) CheckPurchasedItemsUtil.getProductIds()) {
            // Every id from getProductIds is queried as INAPP here. queryAvailableSKUs sends the
            // same ids as SUBS.
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(s).setProductType(BillingClient.ProductType.INAPP).build());
        }
        final QueryProductDetailsParams params2 = QueryProductDetailsParams.newBuilder().setProductList(products).build();

        // This branch only builds and connects the client. No product query is sent here; it is
        // handed to invokeQueryAvailableINAPPSKUs once setup reports OK. Other setup results and
        // disconnects do nothing, so no query follows them.
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(this).setListener(this)
                    .enablePendingPurchases().build();

            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        invokeQueryAvailableINAPPSKUs(MainActivity.this, params2);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
            
        } else {

            mBillingClient.queryProductDetailsAsync(params2, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, @NonNull List<ProductDetails> list) {

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        invokePopulateSKUPrices(MainActivity.this, list);
                    } else {

                        // Any non-OK result is retried after 5000 ms with no retry limit. A
                        // lasting error therefore repeats every five seconds.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                invokeQueryAvailableINAPPSKUs(MainActivity.this, params2);
                            }
                        }, 5000);
                    }
                }
            });
        }
    }

    private void queryAvailableSKUs() {
        // do not query if in demo mode
        if (DemoUtils.isDemoMode(this)) return;

        
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();

            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        invokeQueryAvailableSKUs(MainActivity.this);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
            
        } else {

            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            for (String s : (List<String>) CheckPurchasedItemsUtil.getProductIds()) {
                // The same ids are queried as SUBS here. The INAPP query only follows after this
                // one succeeds.
                products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(s).setProductType(BillingClient.ProductType.SUBS).build());
            }
            final QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();

            mBillingClient.queryProductDetailsAsync(params,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, @NonNull List<ProductDetails> list) {
                            // SUBS details go into the same static map as INAPP details. If an id
                            // exists under both types, whichever response arrives last wins.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (list != null) {
                                    invokePopulateSKUPrices(MainActivity.this, list);
                                } else {
                                    Log.d("MainActivity", "skuDetailsList == null");
                                }
                                
                                // A SUBS query is followed by the INAPP query. If the accessor
                                // returns no client, a new one is built and connected first, and
                                // the INAPP query waits for its setup to report OK.
                                if (getBillingClient2(MainActivity.this) == null) {
                                    setBillingClient(MainActivity.this, BillingClient.newBuilder(MainActivity.this).setListener(MainActivity.this).enablePendingPurchases().build());
                                    getBillingClient2(MainActivity.this).startConnection(new BillingClientStateListener() {
                                        @Override
                                        public void onBillingSetupFinished(BillingResult billingResult) {
                                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                invokeQueryAvailableINAPPSKUs(MainActivity.this, params);
                                            }
                                        }

                                        @Override
                                        public void onBillingServiceDisconnected() {

                                        }
                                    });
                                } else {
                                    invokeQueryAvailableINAPPSKUs(MainActivity.this, params);
                                }


                            } else {

                                // A failed SUBS query restarts the whole sequence after 5000 ms,
                                // including the INAPP follow-up, with no retry limit.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        invokeQueryAvailableSKUs(MainActivity.this);
                                    }
                                }, 5000);
                            }
                        }
                    });
        }
        
    }

    private void querySKUInAppPurchases() {
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();

            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        invokeQuerySKUInAppPurchases(MainActivity.this);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        } else {

            mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    new PurchasesResponseListener() {

                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                            // Each successful INAPP query replaces the stored purchase list with a
                            // fresh one, so purchases from an earlier query are dropped. An empty
                            // list leaves it empty.
                            if (list != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                setPurchasesInAppResult(new ArrayList<>());

                                if (!list.isEmpty()) {

                                    getPurchasesInAppResult().addAll(list);

                                }

                                // Subscription purchases are queried only after INAPP purchases
                                // succeed. A failing INAPP query keeps SUBS from being queried at
                                // all.
                                querySKUSubPurchases();
                            } else {

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        invokeQuerySKUInAppPurchases(MainActivity.this);
                                    }
                                }, 5000);
                            }

                        }
                    });
        }
    }
    // This static accessor exposes the timer status field, which starts at 0.
    static int getPostTagToServerTimerStatus(MainActivity t) {
        return t.mPostTagToServerTimerStatus;
    }
    
    private void refreshPhoneLabels() {
        parentAppHelper = ParentAppHelper.getInstance();
        parentAppHelper.setActivity(this);
        // The previous phone count is captured before the adapter is replaced, so
        // setUpSelectionSpinner can compare the old count with the new one. It is 0 when no
        // adapter exists yet.
        int prevPhonelabels = mSpinnerAdapter != null ? mSpinnerAdapter.getCount() : 0;
        mSpinnerData = getSpinnerData();
        mSpinnerAdapter = new KidsPhoneSpinnerAdapter(
                this,
                R.layout.listview_toolbar_row_item,
                R.id.rowTextView,
                mSpinnerData);
        setUpSelectionSpinner(prevPhonelabels);
    }

    // The current fragment is removed explicitly before the replace. The tag also names the back
    // stack entry, so popping by that tag returns past this fragment.
    private void replaceFragmentWithBackStack(Fragment fragment, String tag) {
        try {
            Fragment prevFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (prevFragment != null) ft.remove(prevFragment);
            ft.replace(R.id.fragment_container, fragment, tag);
            ft.addToBackStack(tag);
            // commitAllowingStateLoss lets this run after state has been saved, but such a
            // transaction is lost if the activity is later restored from that state.
            ft.commitAllowingStateLoss();
            // currentFragment is updated right after commit is scheduled, before the transaction
            // has run. If anything above throws, it keeps its old value.
            ParentAppHelper.currentFragment = fragment;
        } catch (Exception e) {}
    }

    private void replaceFragmentWithoutBackStack(Fragment fragment, String tag) {
        try {
            Fragment prevFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (prevFragment != null) ft.remove(prevFragment);
            ft.replace(R.id.fragment_container, fragment, tag);
            // This matches replaceFragmentWithBackStack except that nothing is added to the back
            // stack, so Back does not return to the replaced fragment.
            ft.commitAllowingStateLoss();
            ParentAppHelper.currentFragment = fragment;
        } catch (Exception e) {}
    }

    private void requestGetPermissionFromServer() {
        final Long phoneId = ParentAppHelper.getSelectedPhoneId(this);
        // The selected phone id is checked before posting. A missing or non-positive id sends
        // nothing.
        if (phoneId == null || phoneId <= 0) return;
        
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                final KidLocationRequest request = new KidLocationRequest();
                request.setCommandCode(500);
                Long parentPhoneId = getPreferenceManager(MainActivity.this).getLongWithDefault("parentPhoneId", 0L);

                //add the location type to the request
                LocationType locationType = new LocationType();
                // A parentPhoneId of 0 is the default for "not stored". In that case the field is
                // left unset on the request instead of being sent as 0.
                if (parentPhoneId > 0) request.setParentPhoneId(parentPhoneId);
                request.setCommandId(Long.valueOf(0));
                locationType.setType(8);
                request.setData(locationType);

                int deviceType = ParentAppHelper.getDeviceType(MainActivity.this, phoneId);

                // The device type is looked up inside the posted runnable. The request is dropped
                // here, after it has been built, when the type is not 1.
                if (phoneId == null || phoneId <= 0 || deviceType != 1) return;
                request.setPhoneId(phoneId);

                // Send Request and receive response
                HttpPostHelper<CriticalAppPermissionsData> httpPostHelper = HttpPostHelper.Builder.start(CriticalAppPermissionsData.class)
                        .url("/rest/parent/getInformation")
                        .activity(MainActivity.this)
                        .jobId(1000)
                        .phoneId(phoneId)
                        .classzz(CriticalAppPermissionsData.class)
                        .typeOfT((new TypeToken<GcmCommandParentResponseWithDynamic<CriticalAppPermissionsData>>() {
                        }).getType())
                        .requestCommandCode(500)
                        .receiveCommandCode(255)
                        .lastGCMResponseStoreKey("_CRITICAL_APP_PERMISSION_COMMAND_MSG")
                        .jsonRequest(AppUtils.toJson(request))
                        .isShowPopupWhenTimeout(false)
                        .isShowErrorPopup(false)
                        .newData(ParentAppHelper.createDefaultPermissions("0"))
                        .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                            @Override
                            public void onStatusChange(int status, Bundle bundle) {
                                
                            }

                            @Override
                            public void onTimeoutOrKidNotValid() {
                                
                            }
                        })
                        .build();
                httpPostHelper.execute();
            }
        });

    }
    // The runtime request applies only on API 33 and up. Below that, nothing is requested. Code
    // 100 identifies the result in onRequestPermissionsResult.
    public static void requestNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
            }
        }
    }
    // There are two independent paths. A background thread handles the call screening and
    // redirecting sync, and a main-thread post sends the permissions request. The post does not
    // wait for the thread.
    private void requestPermissionFromServer() {
        final Long phoneId = ParentAppHelper.getSelectedPhoneId(this);
        if (phoneId == null || phoneId <= 0) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean needsCallScreeningPermissionUpdate = false;
                    boolean needsCallRedirectingPermissionUpdate = false;
                    // isSupported279 may return null; null is treated the same as false.
                    Boolean supports279 = ParentAppHelper.isSupported279(MainActivity.this, phoneId);
                    if (supports279 != null && supports279) {
                        boolean hasApproved = getPreferenceManager(MainActivity.this)
                                .getBoolean(String.valueOf(phoneId) + "_SYNCED_CALLSCREENING_PERMISSION");
                        if (!hasApproved) {
                            needsCallScreeningPermissionUpdate = true;
                        }
                    }
                    // Call screening takes precedence. The redirecting permission is checked only
                    // when screening needs no update, so at most one of the two flags is set.
                    if (!needsCallScreeningPermissionUpdate) {
                        Boolean supports298 = ParentAppHelper.isSupported298(MainActivity.this, phoneId);
                        if (supports298 != null && supports298) {
                            boolean hasApproved = getPreferenceManager(MainActivity.this)
                                    .getBoolean(String.valueOf(phoneId) + "_SYNCED_CALLREDIRECTING_PERMISSION");
                            if (!hasApproved) {
                                needsCallRedirectingPermissionUpdate = true;
                            }
                        }
                    }
                    if (needsCallScreeningPermissionUpdate || needsCallRedirectingPermissionUpdate) {
                        new RefreshCallBlockHelper ().execute(MainActivity.this, phoneId, new RefreshCallBlockHelper.OnCompletedListener() {
                            @Override
                            public void onCompleted() {
                                // show the dialog only once per phone
                                if (ParentAppHelper.isLegacyOsVersion(MainActivity.this)) {
                                    AppPreferences prefs = new AppPreferences(MainActivity.this);
                                    // The "shown" key is suffixed with the phone id, so each phone
                                    // gets the prompt once.
                                    boolean dialogShown = prefs.getBooleanWithDefault("UPGRADED_APP_REPORTS_NOT_ENABLED_DIALOG_SHOWN_KEY" + String.valueOf(phoneId), false);
                                    // The per-phone flag is set only when showCallBlockPrompt
                                    // returns true. A false result leaves the prompt eligible to
                                    // show again on a later run.
                                    if (!dialogShown) {
                                        boolean dialogResult = ParentAppHelper.showCallBlockPrompt(ParentAppHelper.currentFragment, false, phoneId, true, false, false);
                                        if (dialogResult) prefs.putBoolean("UPGRADED_APP_REPORTS_NOT_ENABLED_DIALOG_SHOWN_KEY" + String.valueOf(phoneId), true);
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {}
            }
        }).start();

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AppPreferences prefs = new AppPreferences(MainActivity.this);
                // Any non-empty stored message under this phone's key skips the request. Only a
                // null or empty value lets it be sent.
                String msg = prefs.getString(String.valueOf(phoneId) + "_CRITICAL_APP_PERMISSION_COMMAND_MSG");
                if (!TextUtils.isEmpty(msg)) return;
                
                final KidLocationRequest request = new KidLocationRequest();
                request.setCommandCode(500);
                Long parentPhoneId = prefs.getLongWithDefault("parentPhoneId", 0L);

                //add the location type to the request
                LocationType locationType = new LocationType();
                if (parentPhoneId > 0) request.setParentPhoneId(parentPhoneId);
                request.setCommandId(Long.valueOf(0));
                locationType.setType(8);
                request.setData(locationType);

                int deviceType = ParentAppHelper.getDeviceType(MainActivity.this, phoneId);

                // This path serves deviceType 0 only; requestGetPermissionFromServer sends the
                // same command for deviceType 1. Both use the same command codes, URL and store
                // key.
                if (phoneId == null || phoneId <= 0 || deviceType != 0) return;
                request.setPhoneId(phoneId);

                /* POST the command to the server */
                HttpPostHelper<CriticalAppPermissionsData> httpPostHelper = HttpPostHelper.Builder.start(CriticalAppPermissionsData.class)
                        .url("/rest/parent/getInformation")
                        .activity(MainActivity.this)
                        .jobId(1000)
                        .phoneId(phoneId)
                        .classzz(CriticalAppPermissionsData.class)
                        .typeOfT((new TypeToken<GcmCommandParentResponseWithDynamic<CriticalAppPermissionsData>>() {
                        }).getType())
                        .requestCommandCode(500)
                        .receiveCommandCode(255)
                        .lastGCMResponseStoreKey("_CRITICAL_APP_PERMISSION_COMMAND_MSG")
                        .jsonRequest(AppUtils.toJson(request))
                        .isShowPopupWhenTimeout(false)
                        .isShowErrorPopup(false)
                        .newData(ParentAppHelper.createDefaultPermissions("0"))
                        .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                            @Override
                            public void onStatusChange(int status, Bundle bundle) {

                            }

                            @Override
                            public void onTimeoutOrKidNotValid() {

                            }
                        })
                        .build();
                httpPostHelper.execute();
            }
        });
    }
    
    // This static accessor returns the activity's preference manager field as it stands. Both
    // runnables above read preferences through it.
    static AppPreferences getPreferenceManager(MainActivity t) {
        return t.mPreferenceManager;
    }

    // This writes to the same "parrentapp" file that pingServer reads. apply() writes
    // asynchronously, so the value is visible in memory at once but may reach disk later.
    private static void saveDoNotShowAgainPreference(Context context, boolean newValue, String key) {
        SharedPreferences prefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, newValue);

        editor.apply();
    }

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
            actionBar.setTitle(getResources().getString(R.string.title_background));
        }
        if (actionBar != null && fragment != null && fragment instanceof LegalNoticesFragment) {
            actionBar.setTitle(R.string.title_legal_notices);
        }
        if (actionBar != null && fragment != null && fragment instanceof TermsAndConditionsFragment) {
            actionBar.setTitle(R.string.title_terms);
        }
        if (actionBar != null && fragment != null && fragment instanceof LoginFragment) {
            actionBar.setTitle(R.string.title_login);
        }
        if (actionBar != null && fragment != null && fragment instanceof RegistrationFragment) {
            actionBar.setTitle(R.string.title_registration);
        }
        if (actionBar != null && fragment != null && (fragment instanceof RequestUserTagAlertHistoryListFragment || fragment instanceof RequestUserTagAlertHistoryDetailFragment)) {
            actionBar.setTitle(R.string.title_alert_tags);
        }

        if (actionBar != null && fragment != null && (fragment instanceof AskUseAppAccessOptionFragment || fragment instanceof BottomPinDialogFragment)) {
            actionBar.setTitle(R.string.title_app_access);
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
            Boolean sd = ParentAppHelper.getSafeDriveAvailable(this, phoneId);
            boolean isAndroidOsVersionAllowingSmsRead = ParentAppHelper.isAndroidOsVersionAllowingSmsRead(this);
            if (isAndroidOsVersionAllowingSmsRead) {
                // A null result of getSafeDriveEnabled gets the same menu as false.
                if (sd != null) {
                    if (sd) {
                        navigationView.inflateMenu(R.menu.activity_main_drawer_phone_messaging);
                        alertsMenuPresent = true;
                    } else {
                        navigationView.inflateMenu(R.menu.activity_main_drawer_phone_messaging_no_safe_drive);
                        alertsMenuPresent = true;
                    }
                } else {
                    navigationView.inflateMenu(R.menu.activity_main_drawer_phone_messaging_no_safe_drive);
                    alertsMenuPresent = true;
                }
            } else {
                if (sd != null) {
                    if (sd) {
                        navigationView.inflateMenu(R.menu.activity_main_drawer_phone);
                        alertsMenuPresent = true;
                    } else {
                        navigationView.inflateMenu(R.menu.activity_main_drawer_phone_no_safe_drive);
                        alertsMenuPresent = true;
                    }
                } else {
                    navigationView.inflateMenu(R.menu.activity_main_drawer_phone_no_safe_drive);
                    alertsMenuPresent = true;
                }
            }
        }
        else if (phoneTypeId == 1) {
            navigationView.getMenu().clear();
            boolean skipWebFilter = ParentAppHelper.isWebFilterSkippedForTablet(this);
            if (skipWebFilter) {
                navigationView.inflateMenu(R.menu.activity_main_drawer_tablet_with_app_permisison);
                alertsMenuPresent = true;
            }
            else {
                navigationView.inflateMenu(R.menu.activity_main_drawer_tablet);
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
                    navigationView.inflateMenu(R.menu.activity_main_drawer_ios_with_location_new);
                }
                else {
                    navigationView.inflateMenu(R.menu.activity_main_drawer_ios_with_location);
                }
            }
            else {
                if (isCurrentChildIosDeviceAcceptNewFunction(phoneId)) {
                    navigationView.inflateMenu(R.menu.activity_main_drawer_ios_new);
                }
                else {
                    navigationView.inflateMenu(R.menu.activity_main_drawer_ios);
                }
            }
            alertsMenuPresent = true;
        }
        else if (phoneTypeId == -1) {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.activity_main_drawer_admin);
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
                ParentAppHelper.saveSelectedPhone(this, mSpinnerAdapter.getItem(0).getID());
                lastSelectedPhoneId = mSpinnerAdapter.getItem(0).getID();
            }
            else if (lastSelectedPhoneId != null && lastSelectedPhoneId == -1L) {  // "add device" was selected last: select the last entry
                if (mSpinnerAdapter != null) {
                    selectedPhonePosition = mSpinnerAdapter.getCount()-1;
                }
            }
            else {
                // 0 means no selection has been loaded yet, so the id stored as the current phone
                // is used.
                if (lastSelectedPhoneId == null || lastSelectedPhoneId == 0L) {
                    lastSelectedPhoneId = ParentAppHelper.getSelectedPhoneId(this);
                }
                // a phone id passed in the launching intent takes precedence
                if (!shownFrom230Notificaiton) {
                    if (getIntent()!=null) {
                        Long extraPhoneId = getIntent().getLongExtra("PHONE_ID", 0L);
                        // The default 0 means the extra is absent. Only positive ids replace the
                        // selection, and they are also stored as the current phone.
                        if (extraPhoneId>0L) {
                            ParentAppHelper.saveSelectedPhone(this, extraPhoneId);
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
        return prefs.getBoolean(whatKey, false);
    }

    // Shows the orders screen through the same path as report details, then records it as
    // currentFragment.
    private void showActiveOrdersFragment() {
        ActiveOrderFragment fragment = new ActiveOrderFragment();
        showReportDetailsFragment(fragment);
        ParentAppHelper.currentFragment = fragment;
    }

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
                ParentAppHelper.syncAllDevicesInBackground(this, new DeviceInfoRepository.DeviceInfoListener() {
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
                                    getSpinnerAdapter(MainActivity.this).replaceItems(getSpinnerDataList(MainActivity.this));
                                }

                                // After a full device sync, the last entry in the refreshed list
                                // becomes the selected child, both in the spinner and in saved
                                // preferences. The size check keeps an empty list from indexing at
                                // -1. setSelection(..., false) moves without animating.
                                if (getSelectionSpinner(MainActivity.this) != null && getSpinnerDataList(MainActivity.this)!= null && getSpinnerDataList(MainActivity.this).size() >0) {
                                    getSelectionSpinner(MainActivity.this).setSelection(getSpinnerDataList(MainActivity.this).size() - 1, false);
                                    Long kidPhoneId = getSpinnerDataList(MainActivity.this).get(getSpinnerDataList(MainActivity.this).size() - 1).getID();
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
    private void showFamilyControlPermissionDialog() {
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
    private void showApplicationListsDialog(final Context context) {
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
                    showFamilyControlPermissionDialog();
                }else{
                    showDeniedPermissionsDialog(getApplicationContext(), formatDenyPermissions(denyPermissions));
                }
            }else {
               if (isKidAppSupportFamilyControl()) {
                   if (TextUtils.equals(convertedToFC, "1")) {
                        if (!isHaveFamilyControlPermission) {
                            showFamilyControlPermissionDialog();
                        }else{
                            showDeniedPermissionsDialog(getApplicationContext(), formatDenyPermissions(denyPermissions));
                        }
                    }else{
                       showApplicationListsDialog(getApplicationContext());
                   }
                }else{
                    showParentalControlDialog(getApplicationContext());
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
        android.app.Fragment frag = new PriorityAlertFeedbackPrefFragment();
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


    // Picks the screen for a drawer selection and swaps it in as the current fragment.
    private void showSelectedController(Integer controllerIndex) {
        // The current fragment is read once, before any replace. Most cases compare its type so
        // that selecting the visible screen again does not rebuild it. controllerIndex is an item
        // code, not a menu position. It must not be null, because switching on a null Integer
        // throws NullPointerException. Codes with no case only close the drawer.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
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
                        currentTitle =  getResources().getString(R.string.title_no_kid_devices);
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
                else
                    mCriticalAppPermissionsFragment = (CriticalAppPermissionsFragment) currentFragment;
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
                    childIosDeviceNotAcceptNewFunctionFragment.setSlectedItemString(getString(R.string.feature_web_filter));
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
                    childIosDeviceNotAcceptNewFunctionFragment.setSlectedItemString(getString(R.string.feature_device_functions));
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
                    childIosDeviceNotAcceptNewFunctionFragment.setSlectedItemString(getString(R.string.feature_content_rating));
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
                    childIosDeviceNotAcceptNewFunctionFragment.setSlectedItemString(getString(R.string.server_error_180));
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

    // Methods
    // --------------------------------------------------------------------------------------------

    /**
     * Display a snackbar message with the specified text and action.
     *
     * @param message  The message to be displayed.
     * @param listener An optional OnClickListener that will be triggered if the user presses a
     *                 button in the displayed snack bar.
     */
    private void showSnackBarMessage(String message, View.OnClickListener listener) {
        // When the content layout is not present, no snackbar is shown and nothing is reported.
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.main_content_layout_instance);
        if (viewGroup != null) {
            Snackbar snackbar = Snackbar.make(viewGroup, message, Snackbar.LENGTH_LONG);
            // The close action is added only when a listener is given. Without one, the snackbar
            // just times out.
            if (listener != null) {
                snackbar.setAction(MainActivity.this.getString(R.string.action_close), listener);
            }
            snackbar.setActionTextColor(getResources().getColor(R.color.snack_actionbar_color));
            snackbar.show();
        }
    }

    /**
     * Displays a toast message on the screen.
     *
     * @param context Activity or service context that you would like to show the message.
     * @param message The message to display.
     */
    private void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    private void showTransferLicenseStep1(String currentTitle)
    {
        TransferLicenseStep1Fragment transferLicenseStep1Fragment = TransferLicenseStep1Fragment.newInstance(currentTitle);
        transferLicenseStep1Fragment.setmOnTransferLicenseStep1NextClick(this);
        showReportDetailsFragment(transferLicenseStep1Fragment);


        // The fragment is recorded as current only after it has been handed to
        // showReportDetailsFragment.
        ParentAppHelper.currentFragment = transferLicenseStep1Fragment;

    }

    // fades the menu item's action view in or out and flips its visibility
    private void toggleMenuItem(final MenuItem item) {
        if (item != null) {
            // The old visibility is captured before the flip. The listener uses it to decide which
            // end of the fade gets the final setVisible call.
            final boolean isVisible = item.isVisible();
            item.setVisible(!isVisible);
            float fromAlpha = isVisible ? 1.0f : 0.0f;
            float toAlpha = !isVisible ? 1.0f : 0.0f;
            // The fade animates the alpha of the item's action view, not the menu item itself.
            ObjectAnimator animator = ObjectAnimator.ofFloat(item.getActionView(), "alpha", fromAlpha, toAlpha);
            animator.setDuration(300L);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isVisible) {
                        if (item != null) {
                            item.setVisible(false);
                        }
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (!isVisible) {
                        if (item != null) {
                            item.setVisible(true);
                        }
                    }
                }
            });
            animator.start();
        }
    }

    private void toggleMenuItemNew(MenuItem item) {
        if (item == null) {
            return;
        }
        View actionView = item.getActionView();
        if (actionView != null) {
            if (actionView.getVisibility() == View.INVISIBLE) {
                item.setVisible(true);
                animateViewHeight(actionView, 0, actionView.getHeight());
            } else {
                item.setVisible(false);
                animateViewHeight(actionView, actionView.getHeight(), 0);
                actionView.setVisibility(View.GONE);
            }
        }
    }

    private void toggleMenuItemVisibility(int... itemIds) {
        for (int itemId : itemIds) {
            // Ids that are not in the navigation menu are skipped without error.
            MenuItem item = navigationView.getMenu().findItem(itemId);
            if (item != null) {
                toggleMenuItem(item);
            }
        }
    }

    private void toggleNewMenuItemInvisibility(int... itemIds) {
        for (int itemId : itemIds) {
            MenuItem item = navigationView.getMenu().findItem(itemId);
            if (item != null) {
                item.setVisible(false);
            }
        }
    }

    private void toggleNewMenuItemVisibility(int... itemIds) {
        for (int itemId : itemIds) {
            MenuItem item = navigationView.getMenu().findItem(itemId);
            if (item != null) {
                item.setVisible(true);
            }
        }
    }

    // hands the install referrer to the analytics campaign receiver on the main thread
    private void trackInstallReferrer(final String referrerUrl) {
        // Posting to the main looper runs the receiver on the main thread, whatever thread the
        // referrer arrives on.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
                // The intent is built with the action and "referrer" extra of a Play Store install
                // broadcast, so the receiver treats it as one.
                Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
                intent.putExtra("referrer", referrerUrl);
                receiver.onReceive(MainActivity.this.getApplicationContext(), intent);
            }
        });
    }


    //show active order fragment for detail infos
    @Override
    public void onActiveOrderClicked() {
        showActiveOrdersFragment();
    }

    public boolean appVersionOKForWebFilter() {
        String appVersionSTR = ParentAppHelper.getAppVersion(this);
        // When the version string is null, the version is taken as 1, so the check fails.
        int appVersion = 1;
        if (null != appVersionSTR) {
            appVersion = ParentAppHelper.getMajorVersion(appVersionSTR);
        }
        return appVersion >= 2;
    }

    /**
     * Monitor the engaged user and, once engaged, send it to Firebase analysis.
     */
    public void checkAndTriggerEngagedUserToFirebaseAnalysis() {

        long firstUseYMD = mPreferenceManager.getLong("_first_use_for_ratings");
        boolean isEngagedUserIsSent = mPreferenceManager.getBoolean("PREFS_KEY_ENGAGED_USER_IS_SENT");

        // The event is sent at most once. Once the sent flag is true this whole block is skipped,
        // and it is also skipped until a first-use value above 0 exists.
        if (firstUseYMD > 0 && !isEngagedUserIsSent) {

            int inWhichDay = inWhichDay(firstUseYMD, 14, Calendar.getInstance());
            if (inWhichDay > 0) {
                ArrayList<Integer> engagedUserHistory = new ArrayList<>(5);
                String engagedUserHistoryJson = mPreferenceManager.getString("PREFS_KEY_ENGAGED_USER_HISTORY");
                if (!TextUtils.isEmpty(engagedUserHistoryJson)) {
                    engagedUserHistory = AppUtils.fromJsonType(engagedUserHistoryJson, new TypeToken<ArrayList<Integer>>() {
                    }.getType());
                }
                // just append new
                if (!engagedUserHistory.contains(inWhichDay)) {
                    engagedUserHistory.add(inWhichDay);
                    mPreferenceManager.putString("PREFS_KEY_ENGAGED_USER_HISTORY", AppUtils.toJson(engagedUserHistory));
                    // if inWhichDay >= 5 and included at least 4 days
                    if (inWhichDay >= 5 && engagedUserHistory.size() >= 4) {
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        Bundle bundle = new Bundle();
                        bundle.putInt("last_day", inWhichDay);
                        mFirebaseAnalytics.logEvent("engaged_user", bundle);
                        // mark as it is sent
                        mPreferenceManager.putBoolean("PREFS_KEY_ENGAGED_USER_IS_SENT", true);
                    }
                }
            }
        }
    }

    public void checkPACurrentVersionUpdatedToServer()
    {
        final UpdatePhoneRequest updatePhoneRequest = new UpdatePhoneRequest();
        updatePhoneRequest.setType("1");
        try
        {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            updatePhoneRequest.setVersion(pInfo.versionName);
            updatePhoneRequest.setAppCode(pInfo.versionCode);
            updatePhoneRequest.setPackageName(pInfo.packageName);
        }
        catch (PackageManager.NameNotFoundException ex) {

        }
        // The parent phone id is used both as the numeric parent id and, as a string, as the phone
        // id. It falls back to 0 when it was never saved.
        updatePhoneRequest.setParentPhoneId(mPreferenceManager.getLongWithDefault("parentPhoneId", 0L));
        updatePhoneRequest.setPhoneId(String.valueOf(mPreferenceManager.getLongWithDefault("parentPhoneId", 0L)));
        updatePhoneRequest.setOS(Build.VERSION.RELEASE);
        // When the package lookup fails, no version is set and nothing is sent.
        if(TextUtils.isEmpty(updatePhoneRequest.getVersion()))
            return;


        String CurrentVerSoredOnServer = mPreferenceManager.getString("CURRENT_PA_VERSION");

        // The request is sent whenever no version is stored or the stored one differs. The stored
        // value only changes when the server answers with status 1001, so every call repeats the
        // request until one succeeds.
        if (TextUtils.isEmpty(CurrentVerSoredOnServer) || !updatePhoneRequest.getVersion().equals(CurrentVerSoredOnServer))
        {
            // This Handler binds to the looper of the calling thread, so the method must be called
            // from a thread that has one.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HttpPostHelper updatePhoneServerConnectHelper = HttpPostHelper.Builder.start(CriticalAppPermissionsData.class).url("/rest/updatephone")
                            .activity(MainActivity.this).jobId(1000).phoneId(updatePhoneRequest.getParentPhoneId()).classzz(CriticalAppPermissionsData.class)
                            .requestCommandCode(110)
                            .receiveCommandCode(255)
                            .jsonRequest(AppUtils.toJson(updatePhoneRequest))
                            .isShowPopupWhenTimeout(false).isShowErrorPopup(false).
                                    httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                                        @Override
                                        public void onStatusChange(int status, Bundle bundle) {
                                            if (status == 1001) {
                                                mPreferenceManager.putString("CURRENT_PA_VERSION", updatePhoneRequest.getVersion());
                                            }
                                        }

                                        @Override
                                        public void onTimeoutOrKidNotValid() {

                                        }
                                    }).build();
                    updatePhoneServerConnectHelper.execute();

                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the press that starts a gesture is filtered. Returning true consumes it before any
        // view receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isFrequentlyClick()) {
                DebugLog.debug("MainActivity", "Please don't click the button too often!");
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * Contact the server to see if we can upgrade a kid's application.
     */

    public void doCheckKidAppVersionWithServer() {
        SharedPreferences prefs = this.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        long oldTimestamp = prefs.getLong("app_version_timestamp_key", 0L); //if doesn't exist 0 will be returned

        // three and a half days
        long checkIntervalMiliSec = 302400000L;


        int defaultOptionCheckAppVersionKid = 1;

        // 0 - never
        // 1 and 2 - every three and a half days
        // anything else - never

        int optionCheckAppVersionKid = prefs.getInt("app_check_period_key", defaultOptionCheckAppVersionKid);

        long checkPeriod;

        switch (optionCheckAppVersionKid) {
            case 1:
            case 2:
                checkPeriod = checkIntervalMiliSec;
                break;
            default:
                checkPeriod = 0;
                break;
        }

        // The check runs only when the option is 1 or 2, more than 302,400,000 ms (3.5 × 24 × 3600
        // × 1000) have passed since the last run, the activity is not finishing and demo mode is
        // off. A missing timestamp reads as 0, so the first call always qualifies.
        if (checkPeriod != 0 && System.currentTimeMillis() - oldTimestamp > checkPeriod && !isFinishing() && !DemoUtils.isDemoMode(this)) {
            CheckLatestAppsAsyncTask checkLatestAppsAsyncTask = new CheckLatestAppsAsyncTask(MainActivity.this,
                    ParentAppHelper.getSelectedPhoneId(this));
            checkLatestAppsAsyncTask.execute();


            // The timestamp is saved as soon as the task starts, not when it finishes. A failed
            // check still waits the full interval before it is tried again.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("app_version_timestamp_key", System.currentTimeMillis());
            editor.apply();

        }
    }

    //check whether the selected kid phone is licensed for premium
    public boolean isLicensedForPremium()
    {
        SharedPreferences prefs = getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        Long selPhoneId = prefs.getLong("selectedPhoneNewId", 0L);

        if(kidsPhonesList != null)
        {
            for(kidsPhoneId id : kidsPhonesList)
            {
                // The selected id defaults to 0 when none is saved. A null list, or no phone with
                // a matching id, gives false.
                if(id.getID().equals(selPhoneId))
                {
                    // A phone counts as premium when it has a subscription, or when it is on a
                    // trial that has not expired.
                    if(id.getBilling().getIsSub() || (id.getBilling().getIsTrail() && !id.getBilling().getIsTrailExp()))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public String getCurrentTitle()
    {
        return currentTitle;
    }


    public BillingClient getBillingClient() {
        return mBillingClient;
    }

    public boolean getIsSchoolAccount() {
        return isSchoolAccount;
    }

    public List<kidsPhoneId> getKidsPhonesList() {
        return kidsPhonesList;
    }

    public List<Purchase> getPurchasesSubResult() {
        return mPurchasesSubResult;
    }


    /**
     * Orders the kids' phones by their saved click order and selects a default phone when needed.
     *
     * @return the ordered list of kids' phones
     */
    public List<kidsPhoneId> getSpinnerData() {
        // saved click order of each kid phone, keyed by phone id
        HashMap<Long, Long> saveMap = ListDataSaveUtil.getDataList("SAVE_KIDS_DRAG_ORDER_LIST_NEW_KEY", this);
        List<kidsPhoneId> kidsPhoneFromServerList = ParentAppHelper.getInstance().getKidsPhoneList();

        //only 1 kid phone
        if(kidsPhoneFromServerList.size() == 1)
        {
            ParentAppHelper.saveSelectedPhone(this, kidsPhoneFromServerList.get(0).getID());
            setNavigationMenuForDeviceType(-1, 0);
            return kidsPhoneFromServerList;
        }

        //case when no click order saved yet
        if (saveMap.size() == 0) {
            for (int i = 0; i < kidsPhoneFromServerList.size(); i++) {
                kidsPhoneId kidsPhoneMyData = kidsPhoneFromServerList.get(i);
                // -1 marks a phone without click order

                if (kidsPhoneMyData.getClickedNum().equals(-1L)) {

                    saveMap.put(kidsPhoneMyData.getID(), (long) kidsPhoneFromServerList.size() - i);
                    kidsPhoneFromServerList.get(i).setClickedNum((long) kidsPhoneFromServerList.size() - i);
                }
            }
            Collections.sort(kidsPhoneFromServerList, new KidsPhoneClickedComparator());
            // then try to save new data list
            ListDataSaveUtil.setDataList(this, "SAVE_KIDS_DRAG_ORDER_LIST_NEW_KEY", saveMap);

            //default select kid
            setNavigationMenuForDeviceType(kidsPhoneFromServerList.get(0).getDeviceType(), kidsPhoneFromServerList.get(0).getID());
            ParentAppHelper.saveSelectedPhone(this, kidsPhoneFromServerList.get(0).getID());

        } else {
            // update data
            for (kidsPhoneId data : kidsPhoneFromServerList) {
                // Saved counts replace the server's counts for every id they match. Ids the server
                // no longer returns stay in the map and are saved again below.
                for (Map.Entry<Long, Long> anotherData : saveMap.entrySet()) {

                    if (data.getID().equals(anotherData.getKey())) {
                        data.setClickedNum(anotherData.getValue());
                    }
                }
            }

            for (kidsPhoneId data : kidsPhoneFromServerList) {
                // A phone that is new since the last save gets one more than
                // getSortDataMaxClick().
                if (data.getClickedNum() == -1) {
                    data.setClickedNum(getSortDataMaxClick() + 1);
                }
            }

            Collections.sort(kidsPhoneFromServerList, new KidsPhoneClickedComparator());
            for (kidsPhoneId data : kidsPhoneFromServerList) {
                saveMap.put(data.getID(), data.getClickedNum());
            }
            ListDataSaveUtil.setDataList(this, "SAVE_KIDS_DRAG_ORDER_LIST_NEW_KEY", saveMap);

            //no spinner data yet: select the first phone
            if(mSpinnerData == null && kidsPhoneFromServerList.size() > 0){
                setNavigationMenuForDeviceType(kidsPhoneFromServerList.get(0).getDeviceType(), kidsPhoneFromServerList.get(0).getID());
                ParentAppHelper.saveSelectedPhone(this, kidsPhoneFromServerList.get(0).getID());
            }
        }

        return kidsPhoneFromServerList;
    }


    public RefreshReportPhoneUsageResponse getSyncAppPhoneUsageById (Long id) {
        // The in-memory map is tried first. On a miss, the JSON last stored for this id in
        // preferences is parsed and handed to setHmSyncAppPhoneUsage. A null id, or no stored
        // JSON, gives null.
        if (hmSyncAppPhoneUsage.containsKey(id)) {
            return hmSyncAppPhoneUsage.get(id);
        } else {
            if (id != null) {
                String key = "PREFS_KEY_LAST_SYNC_APP_REPORT_RESULT_" + id;
                String lastSyncApp = mPreferenceManager.getString(key);
                if (!TextUtils.isEmpty(lastSyncApp)) {
                    RefreshReportPhoneUsageResponse response = AppUtils.fromJson(lastSyncApp, RefreshReportPhoneUsageResponse.class);
                    setHmSyncAppPhoneUsage(id, response);
                    // get from shared preferences
                    return response;
                }
            }
        }
        return null;
    }

    public void mockGCMNotification(){

        final ParentAppHelper parentAppHelper = ParentAppHelper.getInstance();
        parentAppHelper.setContext(getApplicationContext());
        // A bundled raw JSON alert is loaded and stamped with the selected phone's id, then passed
        // to the same handlers that process real push messages.
        String jsonTest = ParentAppHelper.readRawResource(getApplicationContext(), R.raw.test_send_alert_on_phone);
        final Gson gson = new Gson();
        final RefreshAlertHistoryResponse refreshAlertHistoryResponse = gson.fromJson(jsonTest, RefreshAlertHistoryResponse.class);
        refreshAlertHistoryResponse.setKidPhoneId(ParentAppHelper.getSelectedPhoneId(getApplicationContext()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                ParentAppHelper.handleAlertHistoryJson(getApplicationContext(), gson.toJson(refreshAlertHistoryResponse));

                parentAppHelper.handleMessage(ParentAppHelper.readRawResource(getApplicationContext(), R.raw.searchapps));
            }
        }).start();




    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The purchase screen gets every activity result forwarded to it while it is in
        // fragment_container, including results from activities it did not start itself.
        super.onActivityResult(requestCode, resultCode, intent);
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass().getSimpleName().equalsIgnoreCase(PurchaseFragment.class.getSimpleName())) {
            getSupportFragmentManager().findFragmentById(R.id.fragment_container).onActivityResult(requestCode, resultCode, intent);
        }

        // Share/invite request codes
        if ((requestCode == 8431 || requestCode == 8433 ||
                requestCode == 8435 || requestCode == 8437) && resultCode == Activity.RESULT_OK) {

            // The invitation ids parsed from the share result are handed to AppInviteAsyncTask
            // before any analytics are sent.
            String[] output = AppInviteInvitation.getInvitationIds(resultCode, intent);
            new AppInviteAsyncTask(MainActivity.this, output).execute();
            Tracker tracker = MyApplication.getTracker();
            // Analytics per request code: 8433 and 8435 send only their own labelled event. 8437
            // sends its "Alerts" event and then the generic "ShareAppInfo" event. 8431 sends only
            // the generic event.
            if(requestCode == 8433)
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ShareAppInfo:Manual")
                        .setAction("Sent")
                        .setLabel("SMS or Email")
                        .setValue(1)
                        .build());
            else if (requestCode == 8435)
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ShareAppInfo:Prompted")
                        .setAction("Sent")
                        .setLabel("SMS or Email")
                        .setValue(1)
                        .build());
            else {
                if (requestCode == 8437)
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ShareAppInfo:Alerts")
                            .setAction("Sent")
                            .setLabel("SMS or Email")
                            .setValue(1)
                            .build());

                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ShareAppInfo")
                        .setAction("Sent")
                        .setLabel("SMS or Email")
                        .setValue(1)
                        .build());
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
                int featureAvailability = ParentAppHelper.getDeviceStatus(this);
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
        Fragment fragment=getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof SelectAppsFragment)
            ((SelectAppsFragment)fragment).updateUI();
    }

    @Override
    public void onAppEntryPINSaved(boolean isPasswordCreated) {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (f instanceof AppSettingFragment)
            ((AppSettingFragment)f).setAccessModePIN(isPasswordCreated);
    }

    @Override
    public void onAppGroupAppsChangedListener() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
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
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof AppControl3ParentFragment) {
            AppControl3ParentFragment appControl3ParentFragment = (AppControl3ParentFragment) fragment;
            appControl3ParentFragment.groupChangedUpdateUI();
        }
    }

    @Override
    public void onAppGroupEditChangeListener() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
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
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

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
                Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                ParentAppHelper.currentFragment=currentFrag;
                // Null when the pop emptied fragment_container. In that case the action bar and drawer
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
        // Found by tag rather than through fragment_container, so the phone usage screen is still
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

                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                        .build();
                getFirebaseRemoteConfig(MainActivity.this).setConfigSettingsAsync(configSettings);
                getFirebaseRemoteConfig(MainActivity.this).setDefaultsAsync(R.xml.remote_config_defaults);

                // One-time fetch. SAVED_REMOTE_CONFIG_PREFS_KEY is written on success and on
                // failure alike, so after the first completed fetch this block is skipped for
                // good.
                if (!prefs.getBoolean("SAVED_REMOTE_CONFIG_PREFS_KEY", false)) {

                    getFirebaseRemoteConfig(MainActivity.this).fetch(3600).addOnCompleteListener(MainActivity.this, new OnCompleteListener() { // 1 hour, time is in seconds

                        @Override
                        public void onComplete(@NonNull Task task) {

                            SharedPreferences.Editor editor = getSharedPreferences("parrentapp", Context.MODE_PRIVATE).edit();
                            if (task.isSuccessful()) {
                                getFirebaseRemoteConfig(MainActivity.this).activate();
                                getFirebaseRemoteConfig(MainActivity.this).getBoolean("use_new_sliders");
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
                                            if (getMenu(MainActivity.this) != null) {
                                                getMenu(MainActivity.this).clear();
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
                                    if (getMenu(MainActivity.this) != null) {
                                        getMenu(MainActivity.this).clear();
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
                    .addApi(AppInvite.API)
                    .build();
            mGoogleApiClient.connect();


            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData linkData) {
                            // Get deep link from result (may be null if no link is found)
                            if(linkData == null)
                                return;
                        Uri deepLink = null;
                        if (linkData != null) {
                            deepLink = linkData.getLink();
                        }

                        if(deepLink != null){
                            AdvertisingPrefs.setInviteDeepLink(MainActivity.this, deepLink.toString());

                            // getBooleanQueryParameter is false when the parameter is missing or
                            // equals "false" or "0". So "invitedBy=0" is skipped and the
                            // utm_content branch is tried instead.
                            if(deepLink.getBooleanQueryParameter("invitedBy", false)){
                                String invitedBy = deepLink.getQueryParameter("invitedBy");
                                AdvertisingPrefs.setInviteId(MainActivity.this, invitedBy);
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
                            FirebaseAppInvite dynamicLink = FirebaseAppInvite.getInvitation(linkData);
                            if(dynamicLink!=null&&!dynamicLink.getInvitationId().equals("none"))
                            {
                                String inivetId = dynamicLink.getInvitationId();
                                AdvertisingPrefs.setInviteId(MainActivity.this, inivetId);
                            }
                        }

                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.w("MainActivity", "getDynamicLink:onFailure", e);
                        }
                    });

                setupBillingClient();

                try {
                    mReferrerClient = InstallReferrerClient.newBuilder(this).build();
                    mReferrerClient.startConnection(new InstallReferrerStateListener() {
                        @Override
                        public void onInstallReferrerSetupFinished(int responseCode) {

                            // Only response code 0 reads the referrer. Every other code leaves it
                            // unread and the connection open.
                            switch (responseCode) {
                                case 0:
                                    try {
                                        ReferrerDetails response = getReferrerClient(MainActivity.this).getInstallReferrer();
                                        final String referrerUrl = response.getInstallReferrer();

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

                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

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

                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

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
            mSpinnerAdapter = new KidsPhoneSpinnerAdapter(this, R.layout.phone_data_layout, R.id.phone_data_text, mSpinnerData);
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
        if(AdvertisingPrefs.getAdId(this).isEmpty()){
            AdvertisingPrefs.fetchAdId(this);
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



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Only the first menu passed in is kept. Later calls do not overwrite the field, even if a
        // different menu is passed.
        if (mMenu == null) {
            mMenu = menu;
        }

        boolean showMenu = true;
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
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
                        inflater.inflate(R.menu.reports_toolbar_menu, menu);
                    } else if (deviceState == 1) {
                        if (ParentAppHelper.isTabletUpdateRequired(this)) {
                            inflater.inflate(R.menu.reports_toolbar_menu, menu);
                        } else {
                            inflater.inflate(R.menu.action_bar_toolbar_default_menu, menu);
                        }
                    } else if (deviceState == 10) {
                        if (ParentAppHelper.isIosPhoneManaged(this)) {
                            inflater.inflate(R.menu.reports_toolbar_menu, menu);
                        } else {
                            inflater.inflate(R.menu.action_bar_toolbar_default_menu, menu);
                        }
                    }
                }
                else if (currentFragment instanceof AlertHistoryFragment || currentFragment instanceof AlertHistoryListFragment) {
                    inflater.inflate(R.menu.reports_toolbar_priority_alert_feedback, menu);

                } else if (currentFragment instanceof AppControl3ParentFragment) {
                    inflater.inflate(R.menu.app_control_toolbar_menu, menu);

                } else if (currentFragment instanceof PurchaseFragment) {
                    // the purchase screen shows no menu
                } else {
                    inflater.inflate(R.menu.action_bar_toolbar_default_menu, menu);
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

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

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
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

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

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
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
                        setCurrentTitle(MainActivity.this, getResources().getStringArray(R.array.navMenus)[0]);
                        invokeShowSelectedController(MainActivity.this, 0);
                    } else if (deviceStatus == 1) {
                        setCurrentTitle(MainActivity.this, getResources().getStringArray(R.array.parentAppNavMenus)[0]);
                        invokeShowSelectedController(MainActivity.this, 0);
                    } else if (deviceStatus == 0) {
                        setCurrentTitle(MainActivity.this, getResources().getStringArray(R.array.navMenus)[0]);
                        invokeShowSelectedController(MainActivity.this, 0);
                    } else if (deviceStatus == -1) {
                        setCurrentTitle(MainActivity.this, getResources().getString(R.string.title_no_kid_devices));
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
                if (AppControlHelper.isConvertedToGroup(this)) {
                    showSelectedController(18);
                } else if (AppControlHelper.isNotConvertedToGroup(this)) {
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
            t.setScreenName(trackingLabelName);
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
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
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
                            .setCategory("Register")
                            .setAction("Registered")
                            .setLabel("New_Account")
                            .setValue(1).build()
                    );
                } else {
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Register")
                            .setAction("Registered")
                            .setLabel("Existing")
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
                    lastSelectedPhoneId = mSpinnerAdapter.getItem(0).getID();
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


    @Override
    public void onWebFilterURLsChanged() {
        //Reload the WebURL data now ...
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The overrides list is refreshed directly. On the main web filter screen, the send button
        // and command status are updated only while an edit for the selected phone is still
        // pending.
        if (currentFragment instanceof WebFilterOverridesFragment) {
            ((WebFilterOverridesFragment) currentFragment).refreshData();
        } else {
            if (currentFragment instanceof WebFilterFragment) {
                Long mapId = ParentAppHelper.getSelectedPhoneId(this);
                boolean ongoingEdit = ParentAppHelper.getSendStatusChange(this, mapId, "_webfilterSendStatus");
                if (ongoingEdit) {
                    RefreshWebFilterResponse webfilter = WebFilterStore.getWebFilter(this, mapId);
                    ((WebFilterFragment) currentFragment).updateSendButtonStatus(webfilter);
                    // Marks the pending web filter command with the changes notice, so the user is
                    // told the edit still needs to be sent.
                    ParentAppHelper.updateCommandStatus(this, mapId, "_webfilterSendStatus", "_webfilterGCMCommand_Msg", MainActivity.this.getResources().getString(R.string.web_filter_changes_notify), false, "Main Activity : onWebFilterURLsChanged");
                }
            }
        }
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        super.onSupportActionModeFinished(mode);
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
    }

    @Override
    public boolean onSupportNavigateUp() {
        return super.onSupportNavigateUp();
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        tooLateOnSaveInstanceStateWasCalled = false;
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
    public void onReportDetailsRequested(int reportType, long baselineDate, int position, int totalDays) {

        Bundle bundle = new Bundle();
        // All four report detail fragments receive the same bundle keys.
        bundle.putInt("DAY_TOTAL_DAYS_KEY", totalDays);

        bundle.putInt("DAY_OVERVIEW_POSITION_KEY", position);
        bundle.putLong("REPORT_BASELINE_DATE_TODAY_KEY", baselineDate);


        // Only report types 1 to 4 open a details screen; any other value does nothing.
        switch (reportType) {
            case 1:
                // App Usage requested

                ReportAppUsageFragment appFragment = ReportAppUsageFragment.newInstance(bundle);
                showReportDetailsFragment(appFragment);
                // The static current-fragment reference is updated after each screen is shown, so
                // it tracks the screen just opened.
                ParentAppHelper.currentFragment = appFragment;
                break;
            case 2:


                ReportCallDetailsFragment callFragment = ReportCallDetailsFragment.newInstance(bundle);
                showReportDetailsFragment(callFragment);
                ParentAppHelper.currentFragment = callFragment;
                break;
            case 3:

                ReportSMSDetailsFragment smsFragment = ReportSMSDetailsFragment.newInstance(bundle);
                showReportDetailsFragment(smsFragment);
                ParentAppHelper.currentFragment = smsFragment;
                break;


            case 4:
                // Web Browsing requested

                ReportWebUsageFragment incidentsFragment = ReportWebUsageFragment.newInstance(bundle);
                showReportDetailsFragment(incidentsFragment);
                ParentAppHelper.currentFragment = incidentsFragment;
                break;

        }
    }


    //GEt Update Report from service request

    @Override
    public void onRequestGetUpdateReport(long id) {
        // Only the phone usage report handles this; on any other screen the request is ignored.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (currentFragment instanceof ReportPhoneUsageFragment)
            ((ReportPhoneUsageFragment) currentFragment).getReportUpdate(id);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onShowAppControlHelpOverlay() {
        showAppControlHelpCoachmarks();
    }


    @Override
    protected void onResume() {
        super.onResume();
        tooLateOnSaveInstanceStateWasCalled = false;
        DebugLog.verbose("MainActivity", "onResume>>>>");
        updateLicensedStatus();
        // Register to Local BR
        IntentFilter localDelayedResponseIntent = new IntentFilter();
        localDelayedResponseIntent.addAction("com.teldelin.parentapp.DELAYED_COMMAND");
        // Priority 1 puts this receiver ahead of default-priority receivers of the same ordered
        // broadcast. That is what lets the abort in localDelayedResponseBR take effect.
        localDelayedResponseIntent.setPriority(1);
        // From API 33, RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the
        // receiver; older releases take no such flag.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(localDelayedResponseBR, localDelayedResponseIntent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(localDelayedResponseBR, localDelayedResponseIntent);
        }
        checkPlayServices();
        checkAndTriggerEngagedUserToFirebaseAnalysis();
        // The extra must be present before it is read; getBoolean then defaults to false.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("EXTRA_NO_KID_APP_REG")) {
            String[] kidsPhoneNameArray = ParentAppHelper.getInstance().getKidsPhoneNames();
            // The reminder applies in demo mode or when exactly one kid phone is known.
            if (DemoUtils.isDemoMode(this) || (kidsPhoneNameArray != null && kidsPhoneNameArray.length == 1)) {
                // Remind once to register the kid app
                Boolean needPlayAppRegAudio = getIntent().getExtras().getBoolean("EXTRA_NO_KID_APP_REG", false);
                if (needPlayAppRegAudio && mPreferenceManager.getBoolean("PREFS_KEY_NEED_SHOW_REMIND_KID_APP_REG")) {
                    ParentAppHelper.showGenericOkDialogForManager(getSupportFragmentManager(), false, getString(R.string.external_demo_remind_install_title), getString(R.string.kid_app_reg_remind_hint), true, getString(R.string.remind_ok));
                    // Clearing the preference after the dialog makes the reminder appear only
                    // once.
                    mPreferenceManager.putBoolean("PREFS_KEY_NEED_SHOW_REMIND_KID_APP_REG", false);
                }
            }
        }

    }

    @Override
    protected void onResumeFragments() {

        super.onResumeFragments();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        tooLateOnSaveInstanceStateWasCalled = true;
    }

    @Override
    public void onShareAppInfo(int screenId, int screenLabelId, int actionId) {
        shareAppInfo(screenId, screenLabelId, actionId);
    }

    @Override
    public void onShowPurchaseScreen(String screenPrefix, List<TempKidsPhone> tempKidsPhones) {

        PurchaseFragment purchaseFragment = PurchaseFragment.newInstance(screenPrefix, tempKidsPhones);
        showReportDetailsFragment(purchaseFragment);
        ParentAppHelper.currentFragment = purchaseFragment;

    }


    @Override
    public void onStart() {
        super.onStart();
        tooLateOnSaveInstanceStateWasCalled = false;
        isStoped = false;
        MyApplication.getAnalytics().onActivityStart(this);
        // A null helper is treated the same as being logged out.
        if (parentAppHelper != null && parentAppHelper.isLoggedIn()) {
            ParentAppHelper.syncPurchaseStatus(MainActivity.this, false, true, false);
            ParentAppHelper.requestChildPurchaseStatus(MainActivity.this, true, true);
        } else {
            setUIStateNotRegistered();
        }

    }

    @Override
    protected void onStop() {
        // Set before the preferences work so the stopped state is marked for the rest of this
        // method.
        tooLateOnSaveInstanceStateWasCalled = true;
        // Clears the per-phone flag so each child phone gets one automatic report update in the
        // next session. For phone ID 42 the key is "GET_AUTO_REPORT_UPDATE_DONE_THIS_SESSION42".
        SharedPreferences sp = this.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        List<kidsPhoneId> kidsPhoneIds = ParentAppHelper.getKidsPhoneIds(this);
        if (kidsPhoneIds != null) {
            for (kidsPhoneId acceptedId : kidsPhoneIds) {
                spe.putBoolean("GET_AUTO_REPORT_UPDATE_DONE_THIS_SESSION" + acceptedId.getID(), false);
            }
        }

        // apply() writes asynchronously, so onStop does not wait on disk.
        spe.apply();

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "STOP", null);
        super.onStop();
        // Set only after super.onStop() has returned.
        isStoped = true;
        MyApplication.getAnalytics().onActivityStop(this);
    }

    @Override
    public void onSubscribeClicked(String screenPrefix, List<TempKidsPhone> tempKidsPhones) {
        PurchaseFragment purchaseFragment = PurchaseFragment.newInstance(screenPrefix, tempKidsPhones);
        showReportDetailsFragment(purchaseFragment);
        ParentAppHelper.currentFragment = purchaseFragment;
    }

    @Override
    public void onTransferLicenseClicked() {
        showTransferLicenseStep1(null);
    }

    @Override
    public void onTransferLicenseStep1NextClicked(String purchaseToken, Long kidPhoneId, String orderId) {
        TransferLicenseStep2Fragment transferLicenseStep2Fragment = TransferLicenseStep2Fragment.newInstance(purchaseToken, kidPhoneId, orderId);
        showReportDetailsFragment(transferLicenseStep2Fragment);
        ParentAppHelper.currentFragment = transferLicenseStep2Fragment;
    }


    @Override
    public void onWebFilterConfigChanged() {
        {
            //Reload the Webfilter data now ...
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // Mirrors onWebFilterURLsChanged, but the category list is reloaded instead of the
            // overrides list.
            if (currentFragment instanceof CategoryListFragment) {
                ((CategoryListFragment) currentFragment).reloadList();
            } else if (currentFragment instanceof WebFilterFragment) {
                Long mapId = ParentAppHelper.getSelectedPhoneId(this);
                boolean ongoingEdit = ParentAppHelper.getSendStatusChange(this, mapId, "_webfilterSendStatus");
                if (ongoingEdit) {
                    RefreshWebFilterResponse webfilter = WebFilterStore.getWebFilter(MainActivity.this, mapId);
                    ((WebFilterFragment) currentFragment).updateSendButtonStatus(webfilter);
                    ParentAppHelper.updateCommandStatus(this, mapId, "_webfilterSendStatus", "_webfilterGCMCommand_Msg", MainActivity.this.getResources().getString(R.string.web_filter_changes_notify), false, "Main Activity - onWebFilterConfigChanged");
                }
            }
        }
    }

    // Queries the active subscription purchases

    public void querySKUSubPurchases() {
        // The first call only builds the client and starts the connection. The query itself runs
        // when setup reports OK and calls this method again; on any other setup result no query is
        // made.
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();

            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready. You can query purchases here.
                        querySKUSubPurchases();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        } else {
            if (areSubscriptionsSupported(mBillingClient)) {
                mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), new PurchasesResponseListener() {

                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List<Purchase> list) {
                        // Retry the query after a delay if it failed

                        if (list == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            // A failed or empty-handed query is retried every 5 seconds (5000 ms)
                            // with no upper bound on attempts. The Handler posts to the looper of
                            // the thread running this callback.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    querySKUSubPurchases();
                                }
                            }, TimeUnit.SECONDS.toMillis(5));
                        } else {
                            // A successful query always starts from a new empty list, so with no
                            // active subscriptions the stored result becomes empty rather than
                            // keeping older entries.
                            mPurchasesSubResult = new ArrayList<>();
                            if (!list.isEmpty()) {
                                getPurchasesSubResult2().addAll(list);
                            }

                        }
                    }
                });

            } else {
                // When subscriptions are not supported the result is an empty list rather than
                // null, which counts as no subscriptions.
                mPurchasesSubResult = new ArrayList<>();
            }

        }
    }


    public void reselectThePage(String selectedFrag) {

        // A null or empty tag opens the license status page, replacing the current fragment
        // without adding to the back stack.
        if (TextUtils.isEmpty(selectedFrag)) {
            licenseStatusFragment = LicenseStatusFragment.newInstance("FRAG_TAG_LICENSE_STATUS");
            licenseStatusFragment.setmOnButtonClicked(this);
            replaceFragmentWithoutBackStack(licenseStatusFragment, "FRAG_TAG_LICENSE_STATUS");
        } else {
            // Maps fragment tags to controller indices. FRAG_TAG_PHONE_USAGE and
            // FRAG_TAG_NO_KIDS_DEVICES share index 0, and the indices are not contiguous.
            HashMap<String, Integer> functions = new HashMap<String, Integer>() {
                {
                    put("FRAG_TAG_TRACK", 2);

                    put("FRAG_TAG_LOCK_SETTINGS", 4);
                    put("FRAG_TAG_LOCK_UNLOCK", 3);

                    put("FRAG_TAG_TIME_LIMITS", 5);
                    put("FRAG_TAG_APP_CONTROL_3", 18);
                    put("FRAG_TAG_APP_CONTROL_3_UPDATE", 19);
                    put("FRAG_TAG_APP_CONTROL", 6);

                    put("FRAG_TAG_WEB_FILTER", 7);
                    put("FRAG_TAG_CALL_BLOCK", 8);
                    put("FRAG_TAG_MONITOR_TEXT", 9);

                    put("FRAG_TAG_DEVICE_SETTING", 11);
                    put("FRAG_TAG_FIND_PHONE_SIREN", 32);

                    put("FRAG_TAG_DAILY_REPORT", 12);
                    put("FRAG_TAG_LOCTION_HISTORY", 13);
                    put("FRAG_TAG_ALERT_HISTORY", 14);
                    put("FRAG_TAG_ALERT_CONFIG", 15);
                    put("FRAG_TAG_APP_CONTROL_TABLET", 16);

                    put("FRAG_TAG_APP_SCHEDULE_IOS", 20);
                    put("FRAG_TAG_APP_CONTROL_IOS", 21);
                    put("FRAG_TAG_ALLOWED_CONTENT_IOS", 22);
                    put("FRAG_TAG_DEVICE_FUNCTIONS_IOS", 23);
                    put("FRAG_TAG_DEVICE_SETTINGS_IOS", 25);
                    put("FRAG_TAG_DEVICE_LOST_IOS", 24);
                    put("FRAG_TAG_APP_ONETIME_IOS", 26);

                    put("FRAG_TAG_MESSAGING_SETTINGS", 30);
                    put("FRAG_TAG_CRITICAL_APP_PERMISSIONS", 31);

                    put("FRAG_TAG_PHONE_USAGE", 0);

                    put("FRAG_TAG_NO_KIDS_DEVICES", 0);

                }
            };

            // An unknown tag is ignored and the current page stays.
            if (functions.containsKey(selectedFrag)) {
                showSelectedController(functions.get(selectedFrag));
            }
        }
    }

    public void sendRestappFirstLaunched() {
        DebugLog.verbose("MR1378", " Need to call sendRestappFirstLaunched");

        // The advertising ID lookup blocks and may not run on the main thread, so the whole
        // request is built on a background thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(MainActivity.this);
                    if (adInfo != null) {
                        final String id = adInfo.getId();
                        // With no advertising ID the request is not sent and the first-launch
                        // status preference is left untouched.
                        if (TextUtils.isEmpty(id)) {
                            return;
                        }
                        final boolean isLAT = adInfo.isLimitAdTrackingEnabled();


                        AppFirstLaunchedRequestData appFirstLaunchedRequestData = new AppFirstLaunchedRequestData();
                        appFirstLaunchedRequestData.setOsName("Android");
                        appFirstLaunchedRequestData.setOsVersion(Build.VERSION.RELEASE);
                        appFirstLaunchedRequestData.setLocale(String.valueOf(Locale.getDefault()));
                        appFirstLaunchedRequestData.setModel(Build.MODEL);
                        appFirstLaunchedRequestData.setBuild(Build.ID);
                        appFirstLaunchedRequestData.setAdId(id);
                        // Limit-ad-tracking is sent as the string "1" when enabled and "0"
                        // otherwise.
                        appFirstLaunchedRequestData.setAdLimit(isLAT ? "1" : "0");
                        try {
                            PackageInfo pInfo = getActivityContext(MainActivity.this).getPackageManager().getPackageInfo(getActivityContext(MainActivity.this).getPackageName(), 0);
                            appFirstLaunchedRequestData.setAppVersion(pInfo.versionName);
                            // Both fields take the package versionName. If the package lookup
                            // fails, both stay unset and the request is still sent.
                            appFirstLaunchedRequestData.setAdSdkVersion(pInfo.versionName);
                        } catch (PackageManager.NameNotFoundException e) {
                            /*We will not handle this because that package name will available */
                        }
                        appFirstLaunchedRequestData.setPackageName("com.teldelin.parentapp");
                        // The launch time is read from the stored first-launch preference, not
                        // taken at send time.
                        appFirstLaunchedRequestData.setLaunchedTime(getPreferenceManager(MainActivity.this).getLong("FIRST_APP_LAUNCHED_PREFS_KEY"));
                        AppFirstLaunchedRequest request = new AppFirstLaunchedRequest();
                        request.setData(appFirstLaunchedRequestData);
                        // From Android O, background services cannot simply be started, so the
                        // request is enqueued as work; older releases start the service directly
                        // with the same extras.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent intent = new Intent(MainActivity.this, BroadCastReceiverBackendHttpPostJobIntentService.class);
                            intent.putExtra("REQUEST", "REQUEST_SEND_COMMON");
                            intent.putExtra("REQUEST_SEND_COMMON_URL", "/rest/appFirstLaunched");
                            intent.putExtra("REQUEST_SEND_COMMON_REQUEST_JSON", AppUtils.toJson(request));
                            // The worker thread has no looper of its own, so the result is posted
                            // to the main looper; AppFirstLaunchedResultReceiver then writes the
                            // status preference on the main thread.
                            intent.putExtra("RECEIVER", new AppFirstLaunchedResultReceiver(new Handler(Looper.getMainLooper())));

                            BroadCastReceiverBackendHttpPostJobIntentService.enqueue(MainActivity.this, intent, 1000);
                        } else {
                            // Construct our Intent specifying the Service
                            ComponentName comp = new ComponentName(getPackageName(), BroadCastReceiverBackendHttpPostJobIntentService.class.getName());
                            Intent intent = new Intent().setComponent(comp);
                            intent.putExtra("REQUEST", "REQUEST_SEND_COMMON");
                            intent.putExtra("REQUEST_SEND_COMMON_URL", "/rest/appFirstLaunched");
                            intent.putExtra("REQUEST_SEND_COMMON_REQUEST_JSON", AppUtils.toJson(request));
                            intent.putExtra("RECEIVER", new AppFirstLaunchedResultReceiver(new Handler(Looper.getMainLooper())));
                            // Start the service
                            startService(intent);
                        }
                    }
                } catch (Exception e) {
                    /* We will ignore a crash in this case because we dont want to crash the app because of this a non-viatal part*/
                }
            }
        });
    }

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
                Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (fragmentById != null) {
                    transaction.remove(fragmentById);
                }
                // The content area is cleared to a BackgroundFragment first, and the screen for
                // the new phone is set up later. commitAllowingStateLoss lets this run even after
                // state was saved, at the cost of the change being dropped on restore.
                transaction.replace(R.id.fragment_container, new BackgroundFragment());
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
                        getDrawerLayout(MainActivity.this).openDrawer(GravityCompat.START);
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
                        getDrawerLayout(MainActivity.this).openDrawer(GravityCompat.START);
                    }
                }

                // fetch the contacts of the selected phone from the server
                Long phoneId = ParentAppHelper.getSelectedPhoneId(MainActivity.this);

                // The contact refresh is skipped when CallBlockManager.isPhoneSelected reports
                // true for this id.
                if (phoneId != null && !CallBlockManager.isPhoneSelected(MainActivity.this, phoneId)) {
                    DebugLog.verbose("MainActivity", "PhoneSelectListener, start get the contact from the server, phoneId:" + phoneId);
                    RefreshContactsSyncTask refreshAllContactsSyncTask = new RefreshContactsSyncTask(MainActivity.this, phoneId);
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

    public void showParentalControlDialog(final Context context) {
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

    public void showDeniedPermissionsDialog(final Context context, String permissionExpirationType) {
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
        // Purchases Play reports to this activity's client are only sent to the server here; the
        // licence changes when the server's answer comes back (PURCHASES_UPDATED_INTENT_ACTION).
        // A cancelled or failed flow changes nothing.
        if (result != null && result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            PurchaseUtil.addAndSyncPurchases(this, new ArrayList<Purchase>(), purchases, null, true, null);
        }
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
                MenuItem refreshAppItem = mMenu.findItem(R.id.refresh);
                if (refreshAppItem != null) {
                    refreshAppItem.setVisible(visible);
                }
            }
        }
    }
}

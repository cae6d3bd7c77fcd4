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
import referrer.ReferrerClient;

/**
 * Fragments and dialogs report back through the listener interfaces this activity implements, as
 * does billing through PurchasesUpdatedListener. Removing an interface breaks any caller that
 * casts the activity to it.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, LoginFragment.OnLoginSuccessListener, RegisterAccountTask.OnRegisteredSuccessListener, DeviceSettingManager.PhoneLabelListener,
        DemoIntroFragment.OnDemoSuccessListener, AppDailyLimitsDialogFragment.AppDailyLimitChangeListener, PINCreateDialogFragment.AppEntryPINSavedListener,
        WebFilterUrlsFragment.WebFilterListener, CategoryDialogFragment.WebFilterConfigChangedListener, ReportDayOverviewFragment.OnReportDetailsRequestedListener,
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
	private ReferrerClient mReferrerClient;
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
	private class RequestPostSMSAlertTagBatchReceiver extends BroadcastReceiver
	{

		// prevent too frequent request PostSmsAlertTagBatch to server by set a delay before trigger following code
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// if extra second is specified, delay that time
			int secondsToDelay = 20;
			// The "second" extra is optional. Without it, or with no intent or extras at all, the
			// 20 second default applies.
			if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("second"))
			{
				secondsToDelay = intent.getExtras().getInt("second");
			}
			//if timer not started, timer expired or timer stopped, nothing running so we can start a new one.
			if (MainActivity.getPostTagToServerTimer(MainActivity.this) == null || MainActivity.getPostTagToServerTimerStatus(MainActivity.this) == 0)
			{
				//change post tag to server timer status to 1, mean it is running
				MainActivity.setPostTagToServerTimerStatus(MainActivity.this, 1);
				// The delay is multiplied in int arithmetic before being widened to long, so only
				// values up to 2,147,483 seconds convert exactly. The default of 20 gives 20 *
				// 1000 = 20000 ms. Broadcasts that arrive while this countdown runs are dropped,
				// along with their own "second" extra, so the first request in a burst fixes the
				// delay.
				MainActivity.setPostTagToServerTimer(MainActivity.this, new CountDownTimer(secondsToDelay * 1000, 1000)
				{

					// Left empty because only the end of the countdown matters. The 1000 ms tick
					// interval therefore has no effect.
					public void onTick(long millisUntilFinished)
					{
					}

					// The status goes back to 0 only after the post call returns. If that call
					// throws, the flag stays at 1 and later requests never start a new timer.
					public void onFinish()
					{
						// aggregating SMS alerts, post tag alerts to server now
						AlertTagUtils.postAlertTagsToServer(context);

						// change post tag to server timer status to 0
						MainActivity.setPostTagToServerTimerStatus(MainActivity.this, 0);
					}
				});
				// start timer
				MainActivity.getPostTagToServerTimer(MainActivity.this).start();
			}
		}
	}
}

/*
 * Shows one day's report page inside a paged set of days, with cards for app usage, calls, SMS and
 * app messages, and web browsing. The page's date comes from three arguments: the baseline "today"
 * millis, the page position and the total number of days. onResume sets the day label and calls
 * populateData, which loads that day's records on a background thread and posts the results back
 * to the main thread. The main-thread step turns the records into list adapters, totals and
 * empty-state texts, then sets buttons and card click handlers by device status (0, 1 or 10), app
 * mode and feature flag. The area flags and total fields filled by that pass are read later by
 * onClick, which hands detail, date, update and server-fetch requests to the host activity through
 * the listener interfaces that onAttach requires.
 */
package com.teldelin.parentapp.fragment.reports;

import app.report.AppUsageComparator;
import app.report.CallHolderComparator;
import app.report.CallLogComparator;
import app.report.DomainSumDataComparator;
import app.report.ReportDataHelper;
import app.report.ReportHelper;
import app.report.SmsHolderComparator;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import flags.FeatureFlags;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.fragment.dialogs.TitleWithContentDialogFragment;
import com.teldelin.parentapp.fragment.reports.DialogFragments.EnableDetailedReportDialogFrag;
import com.teldelin.parentapp.fragment.reports.DialogFragments.GenericOKButtonDialogFragmentStrings;
import com.teldelin.parentapp.fragment.reports.DialogFragments.GetUpdateWithoutDetailedCallsAndSMSDialogFrag;
import com.teldelin.parentapp.table.ReportAppUsageRecordTable;
import com.teldelin.parentapp.table.ReportCallLogRecordTable;
import com.teldelin.parentapp.table.ReportMessageLogRecordTable;
import com.teldelin.parentapp.table.ReportSMSLogRecordTable;
import com.teldelin.parentapp.table.ReportSummaryRecordTable;
import com.teldelin.parentapp.util.AppUpdateLogUploader;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.DialogUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.CommandInfo;
import com.teldelin.parentapp.vo.KidsContact;
import com.teldelin.parentapp.vo.RefreshAllContactsResponse;
import com.teldelin.parentapp.vo.RefreshReportPhoneUsageResponse;
import com.teldelin.parentapp.vo.ReportAppUsageDayRecords;
import com.teldelin.parentapp.vo.ReportAppUsageDaysData;
import com.teldelin.parentapp.vo.ReportCallLogDayRecords;
import com.teldelin.parentapp.vo.ReportCallLogDaysData;
import com.teldelin.parentapp.vo.ReportOverviewDataHolderApps;
import com.teldelin.parentapp.vo.ReportOverviewDataHolderCalls;
import com.teldelin.parentapp.vo.ReportOverviewDataHolderSMS;
import com.teldelin.parentapp.vo.ReportSMSLogDaysData;
import com.teldelin.parentapp.vo.ReportSmsLogDayRecords;
import com.teldelin.parentapp.vo.ReportSummaryDayRecords;
import com.teldelin.parentapp.vo.ReportSummaryDaysData;
import com.teldelin.parentapp.vo.ReportWebLogDayRecords;
import com.teldelin.parentapp.vo.ReportWebLogDaysData;
import com.teldelin.parentapp.vo.ReportWebLogDomainSumDataVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Suppresses deprecation warnings for deprecated framework members this class overrides or calls,
 * such as onAttach(Activity), setUserVisibleHint and the no-argument Handler constructor.
 */
@SuppressWarnings("deprecation")
public class ReportDayOverviewFragment extends BaseParentFragment implements OnClickListener {

	/**
	 * Total label of the calls card. Besides showing the total, its text is read back in onClick:
	 * a text starting with "0" sends a calls click to the no-data dialog instead of the detail
	 * page.
	 */
	private TextView callsTotal;

	/**
	 * Reference "today" in millis, taken from the arguments. A page's date is this day moved back
	 * by totalDaysInAdapter - positionInAdapter - 1 days, so the last position lands on the
	 * baseline day itself.
	 */
	private long baselineDateTodayMillis;

	// Report day details
	private int totalDaysInAdapter;
	/**
	 * Page index from the arguments. 0 is the oldest day and totalDaysInAdapter - 1 is the
	 * baseline day, which isTodayFragment tests for. Example: with 7 days, position 4 is two days
	 * before the baseline.
	 */
	private int positionInAdapter;
	private LinearLayout theReportPage;
	/**
	 * Card views are looked up in onViewCreated only when the inflated layout for the device
	 * status contains them. For status 1 without a tablet update, callsArea and smsArea stay null,
	 * which is why most uses check for null first.
	 */
	private MaterialCardView webArea;
	/**
	 * Left panels of the four cards. flashIcon paints them with the highlight colour, and
	 * resetBackgrounds restores each card's own colour.
	 */
	private RelativeLayout llWebLeft;
	private MaterialCardView appsArea;
	private RelativeLayout llAppLeft;
	private MaterialCardView callsArea;
	private RelativeLayout llCallLeft;
	private MaterialCardView smsArea;
	private RelativeLayout llSmsLeft;
	private static final String TAG = ReportDayOverviewFragment.class.getSimpleName();
	/**
	 * Collector Interface for various events that can occur during this fragment
	 */
	private OnReportDetailsRequestedListener onReportDetailsRequestedListener;
	/**
	 * Host callbacks, each cast from the activity in onAttach. Attaching to an activity that lacks
	 * any of them throws.
	 */
	private OnDateChangeRequestedListener onDateChangeRequestedListener;
	private OnGetDataFromServerListener onGetDataFromServerListener;
	private OnGetUpdateReport onGetUpdateReport;

	// Children views
	private ImageView appsIcon;
	private ImageView callsIcon;
	private ImageView smsIcon;
	private ImageView webIcon;
	private ListView appOverviewList;
	private ListView callOverviewList;
	private ListView smsOverviewList;
	private ListView webOverviewList;
	/**
	 * Present only in the managed iOS layout (status 10 and managed). showIOSUpdateButtonOrNot
	 * toggles it, and onClick handles it the same way as the regular update button.
	 */
	private MaterialButton btnIOSGetLatestReport;
	private TextView dateOrDay;
	private TextView appsTotal;
	private TextView smsTotal;
	private TextView webTotal;
	boolean showGetDataButtonEvenWhenDataExists = false;
	private MaterialButton buttonGetDataForShownDate;
	private TextView updateTimeStampText;
	private ImageView ivLeft;
	private ImageView ivRight;

	private View view;

	/**
	 * Set in populateData when any area flag below is true. setButtonsTextAndVisibility and
	 * showNoReportDataAvailableDialog choose their texts from it.
	 */
	private boolean someDataExists = false;
	/**
	 * Per-area flags, set by the UI step of populateData once that area's data is plotted. onClick
	 * uses them to choose between opening the detail page and showing the no-data dialog.
	 */
	private boolean appDataExistsInDB = false;
	private boolean callsDataExistsInDB = false;
	private boolean smsDataExistsInDB = false;
	private boolean webDataExistsInDB = false;
	private boolean summaryDateExistsInDB = false;

	private OnLeftRightArrowClickListener onLeftRightArrowClickListener;
	private DayOverViewVisibleToUserListener onVisibleListener;

	private int[] topSixColors;
	/**
	 * Totals written as a side effect by the aggregation helpers and read right after each call in
	 * populateData. App usage is in minutes, as handed to formatMinutesDuration. Calls are in
	 * millis, SMS is a message count, and web is in millis converted from seconds.
	 */
	private int totalAppUsageMinsThisDay; // Count the total value
	/**
	 * On Android 10 or later, getTopThreeCalls stores the number of grouped contacts here instead
	 * of a duration, and it is then displayed as a plain number.
	 */
	private long totalCallsMillisThisDay; // Count the total value
	private int totalSMSExchangedThisDay;
	private long totalWebMinsThisDayinMillis; // Count the total value
	private View llGetReportArea;
	private TextView smsOverviewListEmptyText;
	private TextView callOverviewListEmptyText;
	private TextView callListEmptyText;
	private TextView smsListEmptyText;
	private TextView appOverviewListEmptyText;
	private TextView webOverviewListEmptyText;
	/**
	 * True between onPause and onResume. The dialog helpers do not show anything while it is set,
	 * and it is also handed to the ParentAppHelper prompts.
	 */
	private boolean onPauseCalled = false;
	/**
	 * Filled from ParentAppHelper in onViewCreated. It switches call totals and call rows from
	 * durations to counts.
	 */
	private boolean isKidAppIsAndroid10OrLater = false;
	/**
	 * Rebuilt on every populateData pass. finallyOverrideTheEmptyString,
	 * tryToCheckTheCallScreeningAndCallRedirectingPermission and the calls click read these
	 * adapters' item counts to tell whether a list is empty.
	 */
	private OverviewDataListAdapterCalls callAdapter;
	private OverviewDataListAdapterSMS smsAdapter;
	private OverviewDataListAdapterWeb webAdapter;
	// Data sets
	private List<ReportOverviewDataHolderApps> appTop3Data;
	private OverviewDataListAdapterApps appAdapter;
	/**
	 * SMS log records for this page's day. They are assigned on the loader thread in populateData
	 * and handed to ParentAppHelper.showDetailedReportDialog when the SMS card is clicked. The
	 * field is null until a load has run.
	 */
	ReportSMSLogDaysData thisDateReportSMSLogDaysData;

	/**
	 * Read from the "hideButtons" argument in onViewCreated.
	 */
	private boolean hideButtons;
	/**
	 * Position supplied by the owner through setPosition and returned by getPosition. It is kept
	 * apart from positionInAdapter, and in this class it only appears in log lines.
	 */
	private int positionOfThisFragment;
	/**
	 * Local broadcast action. RequestClickGetUpdateReceiver is registered for it in onViewCreated
	 * and, on receipt, clicks the update button of today's page.
	 */
	public static final String REQUEST_CLICK_GET_UPDATE_BUTTON_INTENT_ACTION = "com.teldelin.parentapp.fragment.reports.REQUEST_CLICK_GET_UPDATE_BUTTON_INTENT_ACTION";

	private ReportDayOverviewFragment.RequestClickGetUpdateReceiver mRequestClickGetUpdateReceiver;
	/**
	 * Sync-time labels of the managed iOS layout. In other layouts they stay null, and
	 * tryToShowIOSLatestMessageReportTime then returns early.
	 */
	private TextView tvLastWebSyncTime;
	private TextView tvLastMsgSyncTime;
	private TextView tvLastCallSyncTime;

	/**
	 * Runs last in the UI step of populateData, and only when the host is a MainActivity, the
	 * device status is 10 and the app mode is 1 or 2. For each of the SMS, calls and web cards
	 * whose adapter is missing or empty, it chooses between a "data missing" and an "exists but
	 * empty" text, based on the sync payload MainActivity holds for the selected phone. It also
	 * replaces that card's click listener with a dialog showing the matching message.
	 */
	private void finallyOverrideTheEmptyString() {
		if (getActivity() != null
				&& getActivity() instanceof MainActivity
				&& ParentAppHelper.getDeviceStatus(getActivity()) == 10) {
			int iOSAppMode = ParentAppHelper.getDeviceAppMode(getActivity());
			if (iOSAppMode == 1 || iOSAppMode == 2) {
				RefreshReportPhoneUsageResponse syncData = ((MainActivity) getActivity()).getSyncAppPhoneUsageById(
						ParentAppHelper.getSelectedPhoneId(getActivity()));
				String strNullDataMsg = getActivity().getString(R.string.report_data_missing_message);
				// Both dialog messages are built once and captured by every listener below. The
				// "empty" variant embeds the last sync time in full date-time form.
				String strEmptyDataMsg = getActivity().getString(R.string.report_empty_ios_last_sync, getIOSLastSynTime(true));
				if (smsAdapter == null || smsAdapter.getCount() == 0) {
					boolean isNull = true;
					// isNull becomes false only when the SMS payload exists and differs from both
					// fixed encoded constants. Any other payload counts as data that exists but is
					// empty.
					if (syncData != null && syncData.getData() != null
							&& syncData.getData().getDataForSms() != null
							&& !"H4sIAAAAAAAAAKtWSkksSVSyio6tBQCUZLJeCwAAAA==".equals(syncData.getData().getDataForSms())
							&& !"H4sIAAAAAAAAAKtWKs4tDqksSFWyMtBRSkksSVSyio6tBQD3Wp7gFwAAAA==".equals(syncData.getData().getDataForSms())) {
						isNull = false;
					}
					smsListEmptyText.setText(getActivity().getString(isNull ? R.string.report_data_missing : R.string.report_data_exists_empty));
					if (smsArea != null) {
						// The final copy exists because an anonymous listener can only capture
						// effectively final locals, and isNull is reassigned above.
						final boolean finalIsNull = isNull;
						smsArea.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtils.showMessageDialog(getActivity(),
										null,
										finalIsNull ? strNullDataMsg : strEmptyDataMsg);
							}
						});
					}
				}
				if (callAdapter == null || callAdapter.getCount() == 0) {
					boolean isNull = true;
					// Calls follow the same rule as SMS, but compare against a single encoded
					// constant.
					if (syncData != null && syncData.getData() != null
							&& syncData.getData().getDataForCall() != null
							&& !"H4sIAAAAAAAAAKtWSkksSVSyio6tBQCUZLJeCwAAAA==".equals(syncData.getData().getDataForCall())) {
						isNull = false;
					}
					callListEmptyText.setText(getActivity().getString(isNull ? R.string.report_data_missing : R.string.report_data_exists_empty));
					if (callsArea != null) {
						final boolean finalIsNull = isNull;
						callsArea.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtils.showMessageDialog(getActivity(),
										null,
										finalIsNull ? strNullDataMsg : strEmptyDataMsg);
							}
						});
					}
				}
				if (webAdapter == null || webAdapter.getCount() == 0) {
					boolean isNull = false;
					// Web states the same test in inverted form: a missing level, or a payload
					// equal to the constant, marks the data as missing.
					if (syncData == null || syncData.getData() == null
							|| syncData.getData().getDataForWebLog() == null
							|| "H4sIAAAAAAAAAKtWSkksSVSyio6tBQCUZLJeCwAAAA==".equals(syncData.getData().getDataForWebLog())) {
						isNull = true;
					}
					webOverviewListEmptyText.setText(getActivity().getString(isNull ? R.string.report_data_missing : R.string.report_data_exists_empty));
					if (webArea != null) {
						final boolean finalIsNull = isNull;
						webArea.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtils.showMessageDialog(getActivity(),
										null,
										finalIsNull ? strNullDataMsg : strEmptyDataMsg);
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Highlights the calls and SMS cards together by swapping their backgrounds, then restores
	 * them after 500 ms. The Handler binds to the calling thread's looper, so this must run on the
	 * main thread. Both cards must exist; the only caller is flashIcon case 4 when
	 * FeatureFlags.enabled.
	 */
	private void flashSummaryData() {
		callsArea.setBackgroundResource(R.drawable.report_card_background_flash);
		smsArea.setBackgroundResource(R.drawable.report_card_background_flash);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				callsArea.setBackgroundResource(R.drawable.report_card_background);
				smsArea.setBackgroundResource(R.drawable.report_card_background);
			}
		}, 500);

	}

	/**
	 * Asks the host to fetch this page's day from the server. The Calendar keeps the baseline's
	 * year, month and day but the current time of day, because set(y, m, d) leaves the other
	 * fields untouched. It is then moved back by the page offset. Example: 7 days and position 4
	 * give -(7 - 5) = -2 days. Nothing is sent while no phone is selected (id 0). onClick uses
	 * this for every page except today's.
	 */
	private void getDataForThisDayFromServer() {
		long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		Calendar baselineDateTodayCal = Calendar.getInstance();
		baselineDateTodayCal.setTimeInMillis(baselineDateTodayMillis);
		Calendar dateForThisFragment = Calendar.getInstance();
		dateForThisFragment.set(baselineDateTodayCal.get(Calendar.YEAR),
				baselineDateTodayCal.get(Calendar.MONTH),
				baselineDateTodayCal.get(Calendar.DATE));
		dateForThisFragment.add(Calendar.DATE, -(totalDaysInAdapter - (positionInAdapter + 1)));

		if (phoneId != 0) {
			onGetDataFromServerListener.onGetReportDataFromServer( phoneId, dateForThisFragment, positionInAdapter, totalDaysInAdapter);
		}

	}
	/**
	 * Formats the selected phone's stored "<phoneId>_lastSyncTime". It gives a short time when the
	 * value falls on the current day of year, otherwise a date and time; isDate forces the
	 * date-and-time form. It returns an empty string when detached or when any step throws, and
	 * callers read that as "no time available".
	 */
	private String getIOSLastSynTime(boolean isDate){
		String strDate = "";
		try {
			if(getActivity() != null){
				AppPreferences appPreferences = new AppPreferences(getActivity());
				Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
				Calendar caliOS = Calendar.getInstance();
				caliOS.setTimeInMillis(appPreferences.getLong(phoneId + "_lastSyncTime"));
				Calendar cal = Calendar.getInstance();
				Date date = new Date();
				date.setTime(caliOS.getTimeInMillis());
				java.text.DateFormat dateFormat = null;
				int nDayIos = caliOS.get(Calendar.DAY_OF_YEAR);
				int nDay = cal.get(Calendar.DAY_OF_YEAR);
				if (nDayIos == nDay) {
					dateFormat = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT);
				} else {
					dateFormat = java.text.DateFormat.getDateTimeInstance();
				}
				if (isDate) {
					dateFormat = java.text.DateFormat.getDateTimeInstance();
				}
				strDate = dateFormat.format(date);
			}
		} catch (Exception e) {
		}
		return strDate;
	}

	/**
	 * Builds the "last update" label from LAST_UPDATE_TIMESTAMP_KEY plus the phone id, stored in
	 * the "parrentapp" preferences. It returns null when nothing is stored (0), and callers then
	 * show today's date instead. It returns an empty string when detached or when the stored time
	 * falls on another day of year, so the label then shows nothing. Example: an update stored
	 * today gives the prefix, a space and a short time.
	 */
	private String getTimeStampString() {
		StringBuilder sb = new StringBuilder();

		if (getActivity() == null) {
			return "";
		}

		SharedPreferences prefs = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
		long timeStamp = prefs.getLong("LAST_UPDATE_TIMESTAMP_KEY" + ParentAppHelper.getSelectedPhoneId(getActivity()), 0);

		if (timeStamp != 0) {

			Calendar fetchtimeStampCal = Calendar.getInstance();
			fetchtimeStampCal.setTimeInMillis(timeStamp);

			Calendar todayCal = Calendar.getInstance();
			todayCal.setTimeInMillis(System.currentTimeMillis());

			if (todayCal.get(Calendar.DAY_OF_YEAR) == fetchtimeStampCal.get(Calendar.DAY_OF_YEAR)) {
				sb.append(getString(R.string.report_last_update_prefix));
				sb.append(" ");

				Date date = new Date();
				date.setTime(timeStamp);
				java.text.DateFormat dateFormat = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT);
				String strTime = dateFormat.format(date);
				sb.append(strTime);
			}

			return sb.toString();
		} else {
			return null;
		}
	}

	/**
	 * Current date in the kid's time zone when one is known, otherwise the device zone, in the
	 * default date style. The calendar is set on the format so that the zone applies when
	 * formatting.
	 */
	private String getTodayDateString() {
		StringBuilder sb = new StringBuilder();
		java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance();
		Calendar cal = Calendar.getInstance(getActivity() != null && ParentAppHelper.getKidTimeZone(getActivity()) != null ? ParentAppHelper.getKidTimeZone(getActivity()) : TimeZone.getDefault());
		dateFormat.setCalendar(cal);
		sb.append(dateFormat.format(cal.getTime()));
		return sb.toString();
	}

	/**
	 * Builds the total, dialed and received rows from the call summary records
	 */
	private List<ReportOverviewDataHolderCalls> getTopSummaryCalls(ReportSummaryDaysData foriegnData) {
		// Only the first day record is read. Callers pass data they have already checked to be
		// non-empty.
		ReportSummaryDayRecords data = foriegnData.getData().get(0);

		ReportOverviewDataHolderCalls outGoingCalls = new ReportOverviewDataHolderCalls();
		outGoingCalls.setName("Dialed");
		outGoingCalls.setNumber("Dialed");
		outGoingCalls.setTotalCalls(0);
		outGoingCalls.setDurationInMillis(0L);

		ReportOverviewDataHolderCalls inComingCalls = new ReportOverviewDataHolderCalls();
		inComingCalls.setName("Received");
		inComingCalls.setNumber("Received");
		inComingCalls.setTotalCalls(0);
		inComingCalls.setDurationInMillis(0L);


		ReportOverviewDataHolderCalls missedCalls = new ReportOverviewDataHolderCalls();
		missedCalls.setName("Missed");
		missedCalls.setNumber("Missed");
		missedCalls.setTotalCalls(0);
		missedCalls.setDurationInMillis(0L);


		List<ReportOverviewDataHolderCalls> temp = new ArrayList<ReportOverviewDataHolderCalls>();
		if (!data.getData().isEmpty()) {
			for (ReportSummaryRecordTable datum : data.getData()) {
				// Type codes read here are 2 for dialed, 3 for received and 4 for missed. Hourly
				// durations are summed and multiplied by 1000, so they are treated as seconds; for
				// example, hours [60, 30] give 90 000 ms.
				if (datum.getType() == 2) {
					outGoingCalls.setTotalCalls(datum.getTotal());
					int callTotal = 0;
					for (Integer integer : datum.getHourlyDuration()) {
						callTotal += integer;
					}
					outGoingCalls.setDurationInMillis(callTotal * 1000L);
				} else if (datum.getType() == 3) {
					inComingCalls.setTotalCalls(datum.getTotal());
					int callTotal = 0;
					for (Integer integer : datum.getHourlyDuration()) {
						callTotal += integer;
					}
					inComingCalls.setDurationInMillis(callTotal * 1000L);
				} else if (datum.getType() == 4) {
					missedCalls.setTotalCalls(datum.getTotal());
				}
			}
		}
		// The total row sums dialed and received calls only. Example: 3 dialed calls of 90 s and 2
		// received calls of 60 s give 5 calls and 150 000 ms. This row goes first in the list and
		// also becomes totalCallsMillisThisDay.
		ReportOverviewDataHolderCalls totalCalls = new ReportOverviewDataHolderCalls();
		totalCalls.setName(getString(R.string.report_top_calls_other));
		totalCalls.setNumber(getString(R.string.report_top_calls_other));
		totalCalls.setDurationInMillis(outGoingCalls.getDurationInMillis() + inComingCalls.getDurationInMillis());
		totalCalls.setTotalCalls(outGoingCalls.getTotalCalls() + inComingCalls.getTotalCalls());
		temp.add(0, totalCalls);
		temp.add(outGoingCalls);
		temp.add(inComingCalls);

		totalCallsMillisThisDay = totalCalls.getDurationInMillis();

		return temp;
	}

	/**
	 * Builds the SMS summary rows in the same way: type 0 is sent and type 1 is received, and each
	 * row keeps its hourly totals. The list order is total, sent, received. For example, 3 sent
	 * and 5 received give a total row of 8, which also becomes totalSMSExchangedThisDay. An empty
	 * summary leaves both rows at 0.
	 */
	private List<ReportOverviewDataHolderSMS> getTopSummarySMS(ReportSummaryDaysData foriegnData) {
		List<ReportSummaryDayRecords> data = foriegnData.getData();
		ReportSummaryDayRecords reportSummaryDaysData = data.get(0);

		ReportOverviewDataHolderSMS outGoingCalls = new ReportOverviewDataHolderSMS();
		outGoingCalls.setName("Sent");
		outGoingCalls.setNumber("Sent");
		outGoingCalls.setQuantitySMSwithThisContact(0);

		ReportOverviewDataHolderSMS inComingCalls = new ReportOverviewDataHolderSMS();
		inComingCalls.setName("Received");
		inComingCalls.setNumber("Received");
		inComingCalls.setQuantitySMSwithThisContact(0);

		List<ReportOverviewDataHolderSMS> temp = new ArrayList<ReportOverviewDataHolderSMS>();
		if (!reportSummaryDaysData.getData().isEmpty()) {
			for (ReportSummaryRecordTable datum : reportSummaryDaysData.getData()) {
				if (datum.getType() == 0) {
					AppUpdateLogUploader.getInstance().logDebug(TAG, "CheckMessagesData: Sent SMS, quantity " + datum.getTotal());
					outGoingCalls.setHourlyData(datum.getHourlyTotal());
					outGoingCalls.setQuantitySMSwithThisContact(datum.getTotal());
				} else if (datum.getType() == 1) {
					AppUpdateLogUploader.getInstance().logDebug(TAG, "CheckMessagesData: Received SMS, quantity " + datum.getTotal());
					inComingCalls.setHourlyData(datum.getHourlyTotal());
					inComingCalls.setQuantitySMSwithThisContact(datum.getTotal());
				}
			}
		} else {
			AppUpdateLogUploader.getInstance().logDebug(TAG, "CheckMessagesData: SMS: Report Summary Day Records Data is EMPTY");
		}

		ReportOverviewDataHolderSMS totalCalls = new ReportOverviewDataHolderSMS();
		totalCalls.setName(getString(R.string.report_total_sms));
		totalCalls.setQuantitySMSwithThisContact(outGoingCalls.getQuantitySMSwithThisContact() + inComingCalls.getQuantitySMSwithThisContact());
		temp.add(0, totalCalls);
		temp.add(outGoingCalls);
		temp.add(inComingCalls);

		totalSMSExchangedThisDay = totalCalls.getQuantitySMSwithThisContact();

		return temp;
	}

	/**
	 * Returns all apps of the day sorted by usage
	 */
	private List<ReportOverviewDataHolderApps> getTopThreeApps(ReportAppUsageDaysData foriegnData) {
		List<ReportAppUsageDayRecords> data = foriegnData.getData();
		// Only the first day record is used. populateData checks that the outer list is non-empty
		// before calling.
		ReportAppUsageDayRecords reportSummaryDaysData = data.get(0);

		List<ReportAppUsageRecordTable> newdata = reportSummaryDaysData.getUsage();
		// With no usage, the result is one zero-minute placeholder row, and
		// totalAppUsageMinsThisDay keeps whatever an earlier call stored.
		if (newdata.isEmpty()) {
			List<ReportOverviewDataHolderApps> neediness = new ArrayList<ReportOverviewDataHolderApps>();
			ReportOverviewDataHolderApps additiveBox = new ReportOverviewDataHolderApps();
			additiveBox.setName(getString(R.string.report_top_apps_other));
			additiveBox.setTime(0);
			neediness.add(additiveBox);
			return neediness;
		}

		// Sorts in place, on the list owned by the day record.
		Collections.sort(newdata, new AppUsageComparator());
		int appUsageTotalThisDay = 0;
		// The total is the sum of every app's hour total; for example, apps of 40 and 15 give 55,
		// later shown through formatMinutesDuration.
		for (ReportAppUsageRecordTable datum : newdata) {
			appUsageTotalThisDay += datum.getHourTotal();
		}
		totalAppUsageMinsThisDay = appUsageTotalThisDay;

		List<ReportOverviewDataHolderApps> temp = new ArrayList<ReportOverviewDataHolderApps>();
		// Every app is copied, not only three, in sorted order.
		int max = newdata.size() - 1; // inclusive
		for (int i = 0; i <= max; i++) {
			ReportOverviewDataHolderApps iKnowIt = new ReportOverviewDataHolderApps();
			iKnowIt.setName(newdata.get(i).getAppName());
			iKnowIt.setTime(newdata.get(i).getHourTotal());
			temp.add(iKnowIt);
		}

		return temp;
	}

	/**
	 * Groups the call log of the day by phone number
	 */
	private List<ReportOverviewDataHolderCalls> getTopThreeCalls(ReportCallLogDaysData foriegnData) {
		// Only the first day record is used. populateData checks that the outer list is non-empty
		// before calling.
		ReportCallLogDayRecords data = foriegnData.getData().get(0);
		List<ReportCallLogRecordTable> newdata = data.getData();

		// With no calls, the result is one placeholder row and the total is reset to 0.
		if(newdata.isEmpty()){
			totalCallsMillisThisDay = 0;
			List<ReportOverviewDataHolderCalls> neediness = new ArrayList<ReportOverviewDataHolderCalls>();
			ReportOverviewDataHolderCalls additiveBox = new ReportOverviewDataHolderCalls();
			additiveBox.setDurationInMillis(0L);
			additiveBox.setName(getString(R.string.report_top_calls_other));
			additiveBox.setNumber(getString(R.string.report_top_calls_other));
			additiveBox.setTotalCalls(0);
			neediness.add(additiveBox);
			return neediness;
		}

		// Sorting happens before grouping, so the first record of a number in CallLogComparator
		// order supplies the name kept for that group.
		Collections.sort(newdata, new CallLogComparator());

		HashMap<String, ReportOverviewDataHolderCalls> tabulation = new HashMap<String, ReportOverviewDataHolderCalls>();
		for (ReportCallLogRecordTable datum : newdata) {
			// Each call's duration is its end time minus its begin time, in millis.
			long callingDuration = datum.getEndAt() - datum.getBeginAt();
			String title = datum.getName();
			String key = datum.getPhone();

			String last9 = "";
			if (key.length() != 0 && key.length() >= 9) {
				last9 = datum.getPhone().substring(key.length() - 9);
			}

			// The lookup goes through ParentAppHelper.findValueByFuzzyKey, while new groups are
			// stored under the exact phone string. Numbers the helper treats as matching therefore
			// share one group.
			ReportOverviewDataHolderCalls lastCall = ParentAppHelper
					.findValueByFuzzyKey(tabulation, key, ReportOverviewDataHolderCalls.class);

			if (lastCall == null) {
				// First time adding this
				ReportOverviewDataHolderCalls savedLastCall = new ReportOverviewDataHolderCalls();
				// A missing name becomes the "unknown caller" text. An empty number is shown as
				// that text too, but the group stays keyed by "".
				if (title == null || title.isEmpty()) {
					savedLastCall.setName(getString(R.string.report_unknown_caller));
				} else {
					savedLastCall.setName(datum.getName());
				}

				if (key.isEmpty()) {
					String unknownString = getString(R.string.report_unknown_caller);
					savedLastCall.setNumber(unknownString);
					savedLastCall.setTruncatedNumber(unknownString);
				} else {
					savedLastCall.setNumber(key);
					savedLastCall.setTruncatedNumber(key);
				}
				savedLastCall.setDurationInMillis(callingDuration);
				savedLastCall.setTotalCalls(1);

				tabulation.put(key, savedLastCall);

			} else {
				// Repeated records add to a group only for a non-empty number other than "0"; for
				// those two keys, the group keeps its first call's count and duration. Example:
				// two calls to one number lasting 60 s and 30 s make one row of 2 calls and 90 000
				// ms.
				if (key.length() != 0 && !key.equals("0")) {
					lastCall.setDurationInMillis(callingDuration + lastCall.getDurationInMillis());
					lastCall.setTotalCalls(lastCall.getTotalCalls() + 1);
				}

			}
		}

		List<ReportOverviewDataHolderCalls> temp = new ArrayList<ReportOverviewDataHolderCalls>();
		temp.addAll(tabulation.values());
		// Groups are sorted by CallHolderComparator for display.
		Collections.sort(temp, new CallHolderComparator());
		long callTotal = 0;
		for (ReportOverviewDataHolderCalls call : temp) {
			// On Android 10 or later, each group adds 1, so the total becomes the number of groups
			// rather than a duration.
			callTotal += isKidAppIsAndroid10OrLater ? 1l : call.getDurationInMillis();
		}
		totalCallsMillisThisDay = callTotal;

		return temp;
	}

	/**
	 * Groups the SMS and app messages of the day by contact
	 */
	private List<ReportOverviewDataHolderSMS> getTopThreeSMS(ReportSMSLogDaysData foriegnData) {
		// Only the first day record is read. Its SMS list and its app-message list are handled
		// separately below.
		ReportSmsLogDayRecords reportSMSLogDayRecords = foriegnData.getData().get(0);

		List<ReportSMSLogRecordTable> newdata = reportSMSLogDayRecords.getData();
		List<ReportMessageLogRecordTable> dataTables = reportSMSLogDayRecords.getAppsDataTables();

		// When both the SMS list and the app-message list are empty, the result is one placeholder
		// row and a zero total.
		if (newdata.isEmpty() && dataTables.isEmpty()) {
			totalSMSExchangedThisDay = 0;
			List<ReportOverviewDataHolderSMS> neediness = new ArrayList<ReportOverviewDataHolderSMS>();
			ReportOverviewDataHolderSMS additiveBox = new ReportOverviewDataHolderSMS();
			additiveBox.setQuantitySMSwithThisContact(0);
			additiveBox.setName(getString(R.string.report_top_sms_other));
			additiveBox.setNumber(getString(R.string.report_top_sms_other));

			neediness.add(additiveBox);
			return neediness;
		}

		/*
		 * Remove duplicated content
		 */
		newdata = ReportHelper.dedupeSmsLogs(newdata);

		// Deal with the tabulation
		HashMap<String, ReportOverviewDataHolderSMS> tabulation = new HashMap<String, ReportOverviewDataHolderSMS>();
		for (ReportSMSLogRecordTable datum : newdata) {
			String messageTitle = datum.getPhone();
			String cleanedUpPhoneNumber = "";
			if (!TextUtils.isEmpty(messageTitle) && !(messageTitle.length() == 0) && !(messageTitle.length() < 9)) {
				cleanedUpPhoneNumber = datum.getPhone().substring(messageTitle.length() - 9);
			}

			// Numbers longer than one character are grouped through the fuzzy lookup, as with
			// calls. The group is keyed by the full number and shows the record's name.
			if (!TextUtils.isEmpty(messageTitle) && messageTitle.length() > 1) {
				ReportOverviewDataHolderSMS lastCall = ParentAppHelper
						.findValueByFuzzyKey(tabulation, messageTitle, ReportOverviewDataHolderSMS.class);
				if (lastCall == null) {
					ReportOverviewDataHolderSMS savedLastCall = new ReportOverviewDataHolderSMS();
					savedLastCall.setName(datum.getName());
					savedLastCall.setNumber(datum.getPhone());
					savedLastCall.setTruncatedNumber(messageTitle);
					savedLastCall.setQuantitySMSwithThisContact(1);
					tabulation.put(messageTitle, savedLastCall);
				} else {
					lastCall.setQuantitySMSwithThisContact(lastCall.getQuantitySMSwithThisContact() + 1);
				}
			} else {
				// Records without a number are grouped by exact name instead. A number of exactly
				// one character matches neither branch and is not counted.
				if (TextUtils.isEmpty(messageTitle)) {
					String yahooId = datum.getName();
					if (!tabulation.containsKey(yahooId)) {
						ReportOverviewDataHolderSMS yahooMessage = new ReportOverviewDataHolderSMS();
						yahooMessage.setName(yahooId);
						yahooMessage.setNumber(yahooId);
						yahooMessage.setTruncatedNumber(yahooId);
						yahooMessage.setQuantitySMSwithThisContact(1);
						tabulation.put(yahooId, yahooMessage);
					} else {
						int currentMessCount = tabulation.get(yahooId).getQuantitySMSwithThisContact();
						tabulation.get(yahooId).setQuantitySMSwithThisContact(currentMessCount + 1);
					}
				}
			}

		}

		List<ReportOverviewDataHolderSMS> temp = new ArrayList<>();
		temp.addAll(tabulation.values());
		Collections.sort(temp, new SmsHolderComparator());

		// The SMS subtotal is computed first; app-message counts are added to it below.
		int totalUsageThisDay = 0;
		for (ReportOverviewDataHolderSMS datum : temp) {
			totalUsageThisDay += datum.getQuantitySMSwithThisContact();
		}
		totalSMSExchangedThisDay = totalUsageThisDay;

		List<ReportOverviewDataHolderSMS> temp2 = new ArrayList<>();
		HashMap<String, ReportOverviewDataHolderSMS> tabulation2 = new HashMap<>();
		for (ReportMessageLogRecordTable datum : dataTables) {
			// App-message records missing a title, an app name or a type are skipped.
			if (TextUtils.isEmpty(datum.getTitle())
					|| TextUtils.isEmpty(datum.getAppName())
					|| TextUtils.isEmpty(datum.getType())) {
				continue;
			}
			String title = datum.getTitle();
			String forApp = datum.getAppName();
			// Groups are keyed "appName|title", and that key also serves as the row's name and
			// number. The app name is kept separately for the row icon. For example, three
			// messages in one chat of one app make a single row counting 3.
			String key = forApp + "|" + title;
			if (!tabulation2.containsKey(key)) {
				ReportOverviewDataHolderSMS yahooMessage = new ReportOverviewDataHolderSMS();
				yahooMessage.setName(key);
				yahooMessage.setNumber(key);
				yahooMessage.setTruncatedNumber(key);
				yahooMessage.setQuantitySMSwithThisContact(1);
				yahooMessage.setAppName(forApp);
				tabulation2.put(key, yahooMessage);
			} else {
				int currentMessCount = tabulation2.get(key).getQuantitySMSwithThisContact();
				tabulation2.get(key).setQuantitySMSwithThisContact(currentMessCount + 1);
			}
		}
		temp2.addAll(tabulation2.values());
		Collections.sort(temp2, new SmsHolderComparator());

		int totalUsageThisDay2 = 0;
		for (ReportOverviewDataHolderSMS datum : temp2) {
			totalUsageThisDay2 += datum.getQuantitySMSwithThisContact();
		}
		// The final total is the SMS groups plus the app-message groups; for example, 2 SMS and 3
		// messages give 5.
		totalSMSExchangedThisDay += totalUsageThisDay2;
		DebugLog.debug(TAG, "Total SMS + message" + totalSMSExchangedThisDay);
		List<ReportOverviewDataHolderSMS> list = new ArrayList<>();
		list.addAll(temp);
		list.addAll(temp2);
		// Both kinds of rows are merged and sorted together by SmsHolderComparator.
		Collections.sort(list, new SmsHolderComparator());
		return list;
	}

	/**
	 * Returns the domain sums of the day without the "Others" entry, sorted
	 */
	private List<ReportWebLogDomainSumDataVO> getTopThreeWeb(ReportWebLogDaysData foriegnData) {
		List<ReportWebLogDayRecords> data = foriegnData.getData();
		// Only the first day record is used. populateData checks that the outer list is non-empty
		// before calling.
		ReportWebLogDayRecords reportWebLogDayRecords = data.get(0);

		if (reportWebLogDayRecords.getData() != null) {
			reportWebLogDayRecords.getData().isEmpty();
		}

		// Returns null when the record has no data list. populateData checks the result for null
		// before building an adapter.
		if (reportWebLogDayRecords.getData() == null)
			return null;

		reportWebLogDayRecords.getTotalAllowed();
		reportWebLogDayRecords.getTotalBlocked();
		reportWebLogDayRecords.getTotalTime();

		List<ReportWebLogDomainSumDataVO> domainsSumData = reportWebLogDayRecords.getDomainsSumData();

		// When domain sums are missing, the result is a one-row placeholder and
		// totalWebMinsThisDayinMillis keeps its earlier value.
		if (domainsSumData == null) {
			AppUpdateLogUploader.getInstance().logDebug(TAG, "domainsSumData is NULL, will return an empty dummy list");
			ReportWebLogDomainSumDataVO empty = new ReportWebLogDomainSumDataVO();
			empty.setDomain(getString(R.string.report_top_web_empty));
			empty.setName(getString(R.string.report_top_web_empty));
			empty.setDuration(0);
			List<ReportWebLogDomainSumDataVO> emptyList = new ArrayList<ReportWebLogDomainSumDataVO>();
			emptyList.add(empty);
			return emptyList;
		}

		AppUpdateLogUploader.getInstance().logDebug(TAG, "getTopThreeWeb domainsSumData Size " + domainsSumData.size());

		int index = -1;
		int i = 0;
		// Looks for the "Others" entry, ignoring case. If several exist, the last index wins and
		// only that entry is removed. The removal and the sort below both change the record's own
		// list.
		for (ReportWebLogDomainSumDataVO webLogDomainSumDataVO : domainsSumData) {
			if (webLogDomainSumDataVO.getDomain() != null && webLogDomainSumDataVO.getDomain().equalsIgnoreCase("Others"))
				index = i;

			i++;
		}

		if (index >= 0)
			domainsSumData.remove(index);
		Collections.sort(domainsSumData, new DomainSumDataComparator());

		// Durations are in seconds, and null ones are skipped; for example, 120 s and 60 s give
		// 180 000 ms.
		int appUsageTotalThisDay = 0;
		for (ReportWebLogDomainSumDataVO datum : domainsSumData) {
			if (datum.getDuration() != null)
				appUsageTotalThisDay += datum.getDuration();
		}
		totalWebMinsThisDayinMillis = appUsageTotalThisDay * 1000;

		return domainsSumData;
	}

	/**
	 * Yesterday's date in the kid's time zone when one is known, otherwise the device zone,
	 * formatted like getTodayDateString.
	 */
	private String getYesterdayDateString() {
		StringBuilder sb = new StringBuilder();
		Calendar cal = Calendar.getInstance(getActivity() != null && ParentAppHelper.getKidTimeZone(getActivity()) != null ? ParentAppHelper.getKidTimeZone(getActivity()) : TimeZone.getDefault());
		cal.add(Calendar.DAY_OF_YEAR, -1);
		java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance();
		dateFormat.setCalendar(cal);
		sb.append(dateFormat.format(cal.getTime()));
		return sb.toString();
	}

	/**
	 * Compares the page's date with the current clock by day of year, whereas isTodayFragment
	 * compares positions. The two can differ when the baseline day is not the current day.
	 */
	private boolean isThisFragmentATodayFragment() {
		Calendar foregroundDateOfThisFragmentCal = Calendar.getInstance();
		Date foregroundDate = ReportHelper.dateForDayOffset(totalDaysInAdapter, positionInAdapter, baselineDateTodayMillis);
		foregroundDateOfThisFragmentCal.setTime(foregroundDate);

		Calendar todayCal = Calendar.getInstance();
		todayCal.setTimeInMillis(System.currentTimeMillis());

		if (foregroundDateOfThisFragmentCal.get(Calendar.DAY_OF_YEAR) == todayCal.get(Calendar.DAY_OF_YEAR)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when the day detailed SMS was turned off falls on or before this page's day (by
	 * YEAR and DAY_OF_YEAR). With no stored start time the default is now, so only today's page matches.
	 * Needs an attached activity.
	 */
	private boolean isThisFragmentStartDisabledMMSFragment() {
		Calendar foregroundDateOfThisFragmentCal = Calendar.getInstance();
		Date foregroundDate = ReportHelper.dateForDayOffset(totalDaysInAdapter, positionInAdapter, baselineDateTodayMillis);
		foregroundDateOfThisFragmentCal.setTime(foregroundDate);
		long foregroundDateOfThisFragmentMillis = foregroundDate.getTime();

		Calendar foregroundDateOfMMSTaggedFragmentCal = Calendar.getInstance();

		long mmsDisabledTime = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE)
				.getLong("DONT_SHOW_DIALOG_REPORTS_NOT_ENABLED_MMS_START_TIME_KEY", System.currentTimeMillis());
		foregroundDateOfMMSTaggedFragmentCal.setTimeInMillis(mmsDisabledTime);

		// Example: detailed SMS turned off on day 100 and a page for day 105 of the same year give
		// true. Any earlier year also gives true, and a later day or year gives false.
		boolean b = foregroundDateOfMMSTaggedFragmentCal.get(Calendar.YEAR) < foregroundDateOfThisFragmentCal.get(Calendar.YEAR)
				|| (foregroundDateOfMMSTaggedFragmentCal.get(Calendar.YEAR) == foregroundDateOfThisFragmentCal.get(Calendar.YEAR)
				&& foregroundDateOfMMSTaggedFragmentCal.get(Calendar.DAY_OF_YEAR) <= foregroundDateOfThisFragmentCal.get(Calendar.DAY_OF_YEAR));

		Log.d(TAG, "isThisFragmentStartDisabledMMSFragment:" + b + ";forReportDate:" + foregroundDate + ";mmsDisabledTime:" + mmsDisabledTime);
		return b;
	}

	/**
	 * True for the last page, which is the baseline day, whatever the clock says.
	 */
	private boolean isTodayFragment() {
		return (positionInAdapter == totalDaysInAdapter - 1);
	}

	/**
	 * The bundle must carry DAY_TOTAL_DAYS_KEY, DAY_OVERVIEW_POSITION_KEY,
	 * REPORT_BASELINE_DATE_TODAY_KEY and hideButtons, all of which onViewCreated reads.
	 */
	public static ReportDayOverviewFragment newInstance(Bundle data) {
		ReportDayOverviewFragment f = new ReportDayOverviewFragment();
		f.setArguments(data);

		return f;
	}

	/**
	 * Construct the big picture of the card based on the data generated from
	 * the database.
	 */
	private void populateData() {
		// The page's date and its [start, end] range in the device time zone bound every query
		// below.
		final Date foregroundDate = ReportHelper.dateForDayOffset(totalDaysInAdapter, positionInAdapter, baselineDateTodayMillis);
		final long[] betweenDayTimes = AppUtils.getDayRange(foregroundDate, 0, TimeZone.getDefault());
		// Created on the calling thread (onResume or reloadData), so the UI runnable posted below
		// runs back on that thread.
		Handler mainHandler = new Handler();
		long phoneID = ParentAppHelper.getSelectedPhoneId(getActivity());
		// Database loads run off the main thread. Their results reach the UI step through the
		// final copies made below.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int c = ParentAppHelper.getDeviceStatus(getActivity());
				ReportAppUsageDaysData reportAppUsageDaysData = null;
				ReportCallLogDaysData reportCallLogDaysData = null;
				ReportSMSLogDaysData reportSMSLogDaysData = null;
				ReportWebLogDaysData reportWebLogDaysData = null;
				ReportSummaryDaysData reportSummaryDaysData = null;

				if (phoneID != 0) {
					// Calls and SMS, plus summary data when FeatureFlags.enabled, are loaded only
					// for status 0, a tablet that needs an update, or a managed iOS phone. In
					// every other case they stay null.
					if (c == 0 || ParentAppHelper.isTabletUpdateRequired(getActivity()) || ParentAppHelper.isIosPhoneManaged(getActivity())) {
						reportCallLogDaysData = ReportDataHelper.loadCallLogDaysData(getActivity(), phoneID, betweenDayTimes[0], betweenDayTimes[1]);
						reportSMSLogDaysData = ReportDataHelper.loadSmsLogDaysData(getActivity(), phoneID, betweenDayTimes[0], betweenDayTimes[1]);
						thisDateReportSMSLogDaysData = reportSMSLogDaysData;
						if (betweenDayTimes[0] == 1571677200000L) {
							DebugLog.verbose("casey", "sss");
						}
						if (FeatureFlags.enabled) {
							reportSummaryDaysData = ReportDataHelper.loadSummaryDaysData(getActivity(), phoneID, -1, betweenDayTimes[0], betweenDayTimes[1]);
						}
					}

					// App usage is loaded only for status 0 or 1. Web data is loaded whenever a
					// phone is selected.
					if (c == 0 || c == 1)
						reportAppUsageDaysData = ReportDataHelper.loadAppUsageDaysData(getActivity(), phoneID, betweenDayTimes[0], betweenDayTimes[1]);
					reportWebLogDaysData = ReportDataHelper.loadWebLogDaysData(getActivity(), phoneID, betweenDayTimes[0], betweenDayTimes[1]);
				}
				final ReportAppUsageDaysData finalAppUsageDaysData = reportAppUsageDaysData;
				final ReportCallLogDaysData finalCallLogDaysData = reportCallLogDaysData;
				final ReportSummaryDaysData finalReportSummaryDaysData = reportSummaryDaysData;
				final ReportSMSLogDaysData finalReportSmsLogDaysData = reportSMSLogDaysData;
				final ReportWebLogDaysData finalWebLogDaysData = reportWebLogDaysData;

					mainHandler.post(new Runnable() {
						@Override
						public void run() { // UI Thread
							// Re-reads the device status on the main thread. The runnable returns
							// when the fragment is detached, since the view fields may no longer
							// belong to a live page.
							int devStatus = ParentAppHelper.getDeviceStatus(getActivity());

							if (!isAdded())
								return;

							// The apps card is filled only for status 0 or 1, and only when at
							// least one day record exists.
							if (devStatus == 0 || devStatus == 1) {

								if (finalAppUsageDaysData != null &&
										finalAppUsageDaysData.getData() != null &&
										!finalAppUsageDaysData.getData().isEmpty()) {
									ReportAppUsageDayRecords reportSummaryDayRecords = finalAppUsageDaysData.getData().get(0);
									if (reportSummaryDayRecords.getUsage() != null) {
										reportSummaryDayRecords.getUsage().isEmpty();
									}

									appDataExistsInDB = true;

									// getTopThreeApps must run before the total text is set,
									// because it is what fills totalAppUsageMinsThisDay.
									appTop3Data = getTopThreeApps(finalAppUsageDaysData);

									appAdapter = null;
									appAdapter = new OverviewDataListAdapterApps(appTop3Data);
									if (appOverviewList != null)
										appOverviewList.setAdapter(appAdapter);

									if (appsTotal != null && appsIcon != null) {
										appsTotal.setText(ReportHelper.formatMinutesDuration(getActivity(), totalAppUsageMinsThisDay));
										appsIcon.setImageResource(R.drawable.report_apps_icon);
									}
								}
							}

							if (devStatus == 0 || ParentAppHelper.isTabletUpdateRequired(getActivity()) || ParentAppHelper.isIosPhoneManaged(getActivity())) {

								// Calls Usage Data
								boolean useDetailedCallReportData = false;
								// The calls card starts from a zero total and the "waiting" text;
								// data found below overwrites both.
								if (devStatus == 0 || ParentAppHelper.isIosPhoneManaged(getActivity())) {
									if (callsTotal != null) {
										callsTotal.setText(ReportHelper.formatMillisDurationWithSeconds(getActivity(), 0L));
									}
									setCallsAreaEmptyTextReportNotDownloaded();
									if (finalCallLogDaysData != null &&
											finalCallLogDaysData.getData() != null &&
											!finalCallLogDaysData.getData().isEmpty()) {
										ReportCallLogDayRecords reportSummaryDayRecords = finalCallLogDaysData.getData().get(0);
										// Detailed call data is chosen when the call log has rows,
										// when the feature flag is off, or when the summary holds
										// no calls. Example: with the flag on, no logged calls and
										// a summary total of 4, the summary rows are shown
										// instead.
										if (
												(reportSummaryDayRecords.getData() != null && !reportSummaryDayRecords.getData().isEmpty())
														|| !FeatureFlags.enabled || summaryDaysDataCallsTotal(finalReportSummaryDaysData) <= 0
										) {
											useDetailedCallReportData = true;
										} else {
											useDetailedCallReportData = false;
										}

										if (useDetailedCallReportData) {

											callsDataExistsInDB = true;

											List<ReportOverviewDataHolderCalls> top3Data = getTopThreeCalls(finalCallLogDaysData);

											// With the flag off, today's page shows detailed calls
											// only while detailed call collection is on; otherwise
											// the "waiting" text stays.
											if (isTodayFragment() && (!FeatureFlags.enabled)) {
												Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
												boolean detailedCallReportEnabled = ReportHelper.getCollectDetailedCall(getActivity(), phoneId);
												if (!detailedCallReportEnabled) {
													setCallsAreaEmptyTextReportNotDownloaded();
												} else {
													if (top3Data != null) {
														callAdapter = null;
														callAdapter = new OverviewDataListAdapterCalls(top3Data);
														if (callOverviewList != null)
															callOverviewList.setAdapter(callAdapter);
													}

													if (callsTotal != null && callsIcon != null) {
														// On Android 10 or later, the total is the raw
														// number from getTopThreeCalls rather than a
														// formatted duration.
														if(isKidAppIsAndroid10OrLater){
															callsTotal.setText(String.valueOf(totalCallsMillisThisDay));
														}else{
															callsTotal.setText(ReportHelper.formatMillisDurationWithSeconds(getActivity(), totalCallsMillisThisDay));
														}
														callsIcon.setImageResource(R.drawable.report_calls_icon);
													}
												}
											} else {
												if (top3Data != null) {

													callAdapter = null;
													callAdapter = new OverviewDataListAdapterCalls(top3Data);
													if (callOverviewList != null)
														callOverviewList.setAdapter(callAdapter);
												}

												if (callsTotal != null && callsIcon != null) {
													if(isKidAppIsAndroid10OrLater){
														callsTotal.setText(String.valueOf(totalCallsMillisThisDay));
													}else{
														callsTotal.setText(ReportHelper.formatMillisDurationWithSeconds(getActivity(), totalCallsMillisThisDay));
													}
													callsIcon.setImageResource(R.drawable.report_calls_icon);
												}
											}
										}
										// Chooses the empty text for kid apps that pass
										// isVersion219Supported. When calls exist, no text is set.
										// Otherwise today's page gets the dialer-off or "waiting"
										// text, and past pages get the dialer-off or no-data text.
										// Whenever a text is chosen, an empty adapter replaces the
										// list so that the list's empty view shows.
										if (ParentAppHelper.isVersion219Supported(getActivity())) {
											Integer emptyTextResId;
											if (finalCallLogDaysData != null &&
													finalCallLogDaysData.getData() != null &&
													!finalCallLogDaysData.getData().isEmpty()) {
												ReportCallLogDayRecords callLogDayRecords = finalCallLogDaysData.getData().get(0);
												if (callLogDayRecords.getData() != null && !callLogDayRecords.getData().isEmpty()) {
													emptyTextResId = null;
												} else if (isThisFragmentATodayFragment()) {
													if (getDailerAppEnabled() != null && !getDailerAppEnabled()) {
														emptyTextResId = R.string.report_calls_empty_today_records_dialer_off;
													} else {
														emptyTextResId = R.string.report_empty_waiting;
													}
												} else if (getDailerAppEnabled() != null && !getDailerAppEnabled()) {
													emptyTextResId = R.string.report_calls_empty_past_dialer_off;
												} else {
													emptyTextResId = R.string.report_no_data;
												}
											} else if (isThisFragmentATodayFragment()) {
												if (getDailerAppEnabled() != null && !getDailerAppEnabled()) {
													emptyTextResId = R.string.report_calls_empty_today_dialer_off;
												} else {
													emptyTextResId = R.string.report_empty_waiting;
												}
											} else {
												emptyTextResId = R.string.report_calls_empty_past;
											}
											if (emptyTextResId != null) {
												callAdapter = new OverviewDataListAdapterCalls(new ArrayList<ReportOverviewDataHolderCalls>());
												if (callOverviewList != null)
													callOverviewList.setAdapter(callAdapter);
												callsIcon.setImageResource(R.drawable.report_calls_icon_empty);
												if (callListEmptyText != null) {
													callListEmptyText.setText(emptyTextResId.intValue());
												}
											}
											// On today's page, an unavailable call log overrides
											// both the total and the empty text, after everything
											// above.
											if (callsArea != null && isThisFragmentATodayFragment() && getActivity() != null
													&& ParentAppHelper.isCallLogUnavailable(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()))) {
												if (callsTotal != null) {
													callsTotal.setText(getResources().getString(R.string.report_calls_total_unavailable));
												}
												if (callListEmptyText != null) {
													callListEmptyText.setText(getResources().getString(R.string.report_calls_empty_today_unavailable));
												}
											}
										}

										// Runs after the adapter is set, because it reads the
										// adapter's row count.
										tryToCheckTheCallScreeningAndCallRedirectingPermission();
									}

									// Summary Data View
									if (FeatureFlags.enabled) {
										if (finalReportSummaryDaysData != null &&
												finalReportSummaryDaysData.getData() != null &&
												!finalReportSummaryDaysData.getData().isEmpty()) {
											ReportSummaryDayRecords reportSummaryDayRecords = finalReportSummaryDaysData.getData().get(0);

											if ((reportSummaryDayRecords.getData() != null && !reportSummaryDayRecords.getData().isEmpty())) {
												int callSummaryTotal = summaryDaysDataCallsTotal(finalReportSummaryDaysData);
											}

											if (!useDetailedCallReportData) {
												Log.d(TAG, getPosition() + " date " + foregroundDate.getDate() + " Plotting Calls Summary Data");
												summaryDateExistsInDB = true;
												// getTopSummaryCalls fills totalCallsMillisThisDay,
												// which the total text just below reads.
												List<ReportOverviewDataHolderCalls> top3Data = getTopSummaryCalls(finalReportSummaryDaysData);
												if (top3Data != null) {

													callAdapter = null;
													callAdapter = new OverviewDataListAdapterCalls(top3Data);
													if (callOverviewList != null)
														callOverviewList.setAdapter(callAdapter);
												}
												if (callsTotal != null && callsIcon != null) {
													callsTotal.setText(ReportHelper.formatMillisDurationWithSeconds(getActivity(), totalCallsMillisThisDay));
													callsIcon.setImageResource(R.drawable.report_calls_icon);
												}
											}
										}
									}
								}

								// SMS Usage Data
								boolean useDetailedSMSReportData = false;
								// SMS starts from a "0" total, and onClick reads a leading "0" as
								// "no data".
								if (smsTotal != null)
									smsTotal.setText("0");
								if (finalReportSmsLogDaysData != null && finalReportSmsLogDaysData.getData() != null && !finalReportSmsLogDaysData.getData().isEmpty()) {
									AppUpdateLogUploader.getInstance().logDebug(TAG, "CheckMessagesData: " + getPosition() + " date " + foregroundDate.getDate() + " SMS Detailed Data Exists");
									ReportSmsLogDayRecords reportSummaryDayRecords = finalReportSmsLogDaysData.getData().get(0);
									// Detailed SMS is chosen when SMS rows exist. Otherwise, with
									// the flag on, the summary wins when its SMS total is above 0;
									// for example, no SMS rows and a summary of 6 show the summary
									// rows. In all remaining cases the empty detailed data is
									// used.
									if (
										(reportSummaryDayRecords.getData() != null && !reportSummaryDayRecords.getData().isEmpty())
									) {
										Log.d(TAG, getPosition() + " date " + foregroundDate.getDate() + " SMS Detailed Data is not empty");
										AppUpdateLogUploader.getInstance().logDebug(TAG, "CheckMessagesData: " + getPosition() + " date " + foregroundDate.getDate() + " SMS Detailed Data is not empty, useDetailedSMSReportData = true.");
										useDetailedSMSReportData = true;
									} else {
										AppUpdateLogUploader.getInstance().logDebug(TAG, "CheckMessagesData: " + getPosition() + " date " + foregroundDate.getDate() + " SMS Detailed Data Exists but is empty");
										if (FeatureFlags.enabled) {
											int dataTotal = summaryDaysDataSMSTotal(finalReportSummaryDaysData);
											if (dataTotal > 0) {
												AppUpdateLogUploader.getInstance().logDebug(TAG, "CheckMessagesData: " + getPosition() + " date " + foregroundDate.getDate() + " SMS Summary Data Exists, so use that instead");
												useDetailedSMSReportData = false;
											} else {
												AppUpdateLogUploader.getInstance().logDebug(TAG, "CheckMessagesData: " + getPosition() + " date " + foregroundDate.getDate() + " (No SMS Summary Data)");
												useDetailedSMSReportData = true;
											}
										} else {
											useDetailedSMSReportData = true;
										}
									}
									if (useDetailedSMSReportData) {
										Log.d(TAG, getPosition() + " date " + foregroundDate.getDate() + " Plotting SMS Detailed Data");
										AppUpdateLogUploader.getInstance().logDebug(TAG, "CheckMessagesData: " + getPosition() + " date " + foregroundDate.getDate() + " Plotting SMS Detailed Data");

										smsDataExistsInDB = true;

										List<ReportOverviewDataHolderSMS> top3Data = getTopThreeSMS(finalReportSmsLogDaysData);
										// With the flag off, today's page lists detailed SMS only
										// while detailed SMS collection is on; otherwise it shows
										// the "waiting" text.
										if (isTodayFragment() && (!FeatureFlags.enabled)) {
											Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
											boolean detailedSMSReportEnabled = ReportHelper.getCollectDetailedSms(getActivity(), phoneId);
											Log.d(TAG, "CheckMessagesData: getPosition:" + getPosition() + " date " + foregroundDate.getDate() + " Plotting SMS Detailed Data, detailedSMSReportEnabled:" + detailedSMSReportEnabled);
											AppUpdateLogUploader.getInstance().logDebug(TAG, "CheckMessagesData: getPosition:" + getPosition() + " date " + foregroundDate.getDate() + " Plotting SMS Detailed Data, detailedSMSReportEnabled:" + detailedSMSReportEnabled);
											if(detailedSMSReportEnabled){
												if (top3Data != null) {
													smsAdapter = null;
													smsAdapter = new OverviewDataListAdapterSMS(top3Data);
													if (smsOverviewList != null)
														smsOverviewList.setAdapter(smsAdapter);
													Log.d(TAG, "top smsTop3Data size:" + top3Data.size());
													AppUpdateLogUploader.getInstance().logDebug(TAG, "top smsTop3Data size:" + top3Data.size());
												}
												if (smsTotal != null && smsIcon != null) {
													smsTotal.setText(""+totalSMSExchangedThisDay);
													smsIcon.setImageResource(R.drawable.report_sms_icon);
													Log.d(TAG, "smsTotal != null && smsIcon != null showed the reported status");
													AppUpdateLogUploader.getInstance().logDebug(TAG, "top smsTotal != null && smsIcon != null, showed the reported status");
												}
											}else{
												setSMSAreaEmptyTextReportNotDownloaded();
											}
										} else {
											Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
											boolean detailedSMSReportEnabled = ReportHelper.getCollectDetailedSms(getActivity(), phoneId);
											AppUpdateLogUploader.getInstance().logDebug(TAG, "CheckMessagesData: detailedSMSReportEnabled:" + detailedSMSReportEnabled + "; isThisFragmentStartDisabledMMSFragment:" + isThisFragmentStartDisabledMMSFragment());
											// On other pages, when detailed SMS is off and the
											// page is on or after the day it was turned off, the
											// list is emptied and "waiting" is shown. Otherwise
											// the rows and the total are shown.
											if (!detailedSMSReportEnabled && isThisFragmentStartDisabledMMSFragment()) {
												smsAdapter = new OverviewDataListAdapterSMS(new ArrayList<ReportOverviewDataHolderSMS>());
												if (smsOverviewList != null)
													smsOverviewList.setAdapter(smsAdapter);
												smsIcon.setImageResource(R.drawable.report_sms_icon_empty);
												if (smsListEmptyText != null) {
													smsListEmptyText.setText(R.string.report_empty_waiting);
												}

											} else {
												if (top3Data != null) {
													smsAdapter = null;
													smsAdapter = new OverviewDataListAdapterSMS(top3Data);
													if (smsOverviewList != null)
														smsOverviewList.setAdapter(smsAdapter);
													Log.d(TAG, "bottom smsTop3Data size:" + top3Data.size());
													AppUpdateLogUploader.getInstance().logDebug(TAG, "bottom smsTop3Data size:" + top3Data.size());
												}

												if (smsTotal != null && smsIcon != null) {
													smsTotal.setText(""+totalSMSExchangedThisDay);
													smsIcon.setImageResource(R.drawable.report_sms_icon);
													Log.d(TAG, "bottom smsTotal != null && smsIcon != null showed the reported status");
													AppUpdateLogUploader.getInstance().logDebug(TAG, "bottom smsTotal != null && smsIcon != null showed the reported status");
												}
											}
										}
									}

									Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
									boolean detailedSMSReportEnabled = ReportHelper.getCollectDetailedSms(getActivity(), phoneId);
									Integer emptyTextResId;
									// These checks run in order and the first match wins. A chosen
									// text replaces any list built above with an empty adapter and
									// the empty icon.
									if (finalReportSmsLogDaysData == null && isThisFragmentATodayFragment()) {
										emptyTextResId = R.string.report_empty_waiting;
									} else if (!ParentAppHelper.hasSmsLogData(finalReportSmsLogDaysData) && isThisFragmentATodayFragment()) {
										emptyTextResId = R.string.report_sms_empty_today;
									} else if (finalReportSmsLogDaysData == null && !isThisFragmentATodayFragment()) {
										emptyTextResId = R.string.report_empty_waiting;
									} else if (!ParentAppHelper.hasSmsLogData(finalReportSmsLogDaysData) && !isThisFragmentATodayFragment()) {
										emptyTextResId = R.string.report_sms_empty_today;
									} else if (!detailedSMSReportEnabled && isThisFragmentATodayFragment() && isThisFragmentStartDisabledMMSFragment()) {
										emptyTextResId = R.string.report_empty_waiting;
									} else {
										emptyTextResId = null;
									}
									if (emptyTextResId != null) {
										smsAdapter = new OverviewDataListAdapterSMS(new ArrayList<ReportOverviewDataHolderSMS>());
										if (smsOverviewList != null)
											smsOverviewList.setAdapter(smsAdapter);
										smsIcon.setImageResource(R.drawable.report_sms_icon_empty);
										if (smsListEmptyText != null) {
											smsListEmptyText.setText(emptyTextResId.intValue());
										}
									}
								} else {
									AppUpdateLogUploader.getInstance().logDebug(TAG, "CheckMessagesData: getPosition: " + getPosition() + " date " + foregroundDate.getDate() + " SMS Detailed Data does NOT Exist");
									useDetailedSMSReportData = false;
								}

								// Summary SMS rows replace the detailed ones only when detailed
								// data was not chosen, including when no SMS day record loaded.
								if (FeatureFlags.enabled) {
									if (finalReportSummaryDaysData != null && finalReportSummaryDaysData.getData() != null && !finalReportSummaryDaysData.getData().isEmpty()) {
										ReportSummaryDayRecords reportSummaryDayRecords = finalReportSummaryDaysData.getData().get(0);
										if ((reportSummaryDayRecords.getData() != null && !reportSummaryDayRecords.getData().isEmpty())) {
											int smSSummaryTotal = summaryDaysDataSMSTotal(finalReportSummaryDaysData);
										}
										if (!useDetailedSMSReportData) {
											summaryDateExistsInDB = true;
											List<ReportOverviewDataHolderSMS> top3Data = getTopSummarySMS(finalReportSummaryDaysData);
											if (top3Data != null) {
												smsAdapter = null;
												smsAdapter = new OverviewDataListAdapterSMS(top3Data);
												if (smsOverviewList != null)
													smsOverviewList.setAdapter(smsAdapter);
												Log.d(TAG, "last smsTop3Data size:" + top3Data.size());
												AppUpdateLogUploader.getInstance().logDebug(TAG, "last smsTop3Data size:" + top3Data.size());
											}

											if (smsTotal != null && smsIcon != null) {
												smsTotal.setText(""+totalSMSExchangedThisDay);
												smsIcon.setImageResource(R.drawable.report_sms_icon);
												Log.d(TAG, "last smsTotal != null && smsIcon != null showed the reported status");
												AppUpdateLogUploader.getInstance().logDebug(TAG, "last smsTotal != null && smsIcon != null showed the reported status");
											}
										}
									}
								} else {
									AppUpdateLogUploader.getInstance().logDebug(TAG, "CheckMessagesData: getPosition: " + getPosition() + " date " + foregroundDate.getDate() + " Summary Data does NOT Exist");
								}
							}

							// For web, a record with rows gives the domain list. For an empty
							// record, today's page with the web filter on still builds the list
							// through getTopThreeWeb. Otherwise an empty text is chosen by
							// isFeatureEnabledForVersion and by today versus past.
							if ((finalWebLogDaysData != null && finalWebLogDaysData.getData() != null && !finalWebLogDaysData.getData().isEmpty())) {
								ReportWebLogDayRecords reportSummaryDayRecords = finalWebLogDaysData.getData().get(0);
								if (reportSummaryDayRecords.getData() != null && !reportSummaryDayRecords.getData().isEmpty()) {
									AppUpdateLogUploader.getInstance().logDebug(TAG, getPosition() + " date " + foregroundDate.getDate() + " web data has data, top");
									webDataExistsInDB = true;

									List<ReportWebLogDomainSumDataVO> top3Data = getTopThreeWeb(finalWebLogDaysData);
									if (top3Data != null) {
										webAdapter = null;
										webAdapter = new OverviewDataListAdapterWeb(top3Data);
										if (webOverviewList != null)
											webOverviewList.setAdapter(webAdapter);
									}
								} else {
									AppUpdateLogUploader.getInstance().logDebug(TAG, getPosition() + " date " + foregroundDate.getDate() + " web data Exists but is empty, bottom");
									Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
									Boolean isWebFilterEnabled = false;
									if (isThisFragmentATodayFragment()) {
										if (ParentAppHelper.isWebFilterEnabled(getActivity(), phoneId)) {
											isWebFilterEnabled = true;
										}
										if (isWebFilterEnabled) {
											webDataExistsInDB = true;

											List<ReportWebLogDomainSumDataVO> top3Data = getTopThreeWeb(finalWebLogDaysData);
											if (top3Data != null) {
												webAdapter = null;
												webAdapter = new OverviewDataListAdapterWeb(top3Data);
												if (webOverviewList != null)
													webOverviewList.setAdapter(webAdapter);
											}
										} else {
											if (webOverviewListEmptyText != null) {
												if(ParentAppHelper.isFeatureEnabledForVersion(getActivity()))
													webOverviewListEmptyText.setText(getResources().getString(R.string.report_no_data));
												else
													webOverviewListEmptyText.setText(R.string.report_web_empty_not_enabled_variant);
											}
										}
									} else {
										if (webOverviewListEmptyText != null) {
											if(ParentAppHelper.isFeatureEnabledForVersion(getActivity()))
												webOverviewListEmptyText.setText(getResources().getString(R.string.report_no_data));
											else
												webOverviewListEmptyText.setText(R.string.report_web_empty_not_enabled);
										}
									}
								}

								// The total is set whenever a web day record exists, using the
								// value getTopThreeWeb last stored.
								if (webTotal != null && webIcon != null) {
									webTotal.setText(ReportHelper.formatMillisDurationWithSeconds(getActivity(), totalWebMinsThisDayinMillis));
									webIcon.setImageResource(R.drawable.report_web_icon);
								}
							} else {
								AppUpdateLogUploader.getInstance().logDebug(TAG, getPosition() + " date " + foregroundDate.getDate() + " web data does not Exist");
								// Without a web record, the web empty text is set only when
								// another area already has data.
								if (appDataExistsInDB || callsDataExistsInDB || smsDataExistsInDB || summaryDateExistsInDB) {
									Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
									Boolean isWebFilterEnabled = false;
									if (isThisFragmentATodayFragment()) {
										if (ParentAppHelper.isWebFilterEnabled(getActivity(), phoneId)) {
											isWebFilterEnabled = true;
										}
										if (isWebFilterEnabled) {
											webOverviewListEmptyText.setText(R.string.report_no_data);
										} else {
											if (webOverviewListEmptyText != null) {
												if(ParentAppHelper.isFeatureEnabledForVersion(getActivity()))
													webOverviewListEmptyText.setText(getResources().getString(R.string.report_empty_waiting));
												else
													webOverviewListEmptyText.setText(R.string.report_web_empty_today_filter_off);
											}
										}
									} else {
										if (webOverviewListEmptyText != null) {
											if(ParentAppHelper.isFeatureEnabledForVersion(getActivity()))
												webOverviewListEmptyText.setText(getResources().getString(R.string.report_empty_waiting));
											else
												webOverviewListEmptyText.setText(R.string.report_web_empty_past_not_enabled);
										}
									}
								}
							}

							// Combines the per-area flags that this and earlier passes have set.
							if (appDataExistsInDB || callsDataExistsInDB || smsDataExistsInDB || webDataExistsInDB || summaryDateExistsInDB) {
								someDataExists = true;
							}

							// With the flag off, past pages that have some data but no calls or
							// SMS show the "waiting" text in those cards.
							if ((!FeatureFlags.enabled)) {
								if (someDataExists && !callsDataExistsInDB && !isTodayFragment()) {
									setCallsAreaEmptyTextReportNotDownloaded();
								}
								if (someDataExists && !smsDataExistsInDB && !isTodayFragment()) {
									setSMSAreaEmptyTextReportNotDownloaded();
								}
							}
							// Buttons are set only after every flag for this pass is known.
							setButtonsTextAndVisibility(devStatus);

							// For a managed iOS phone with a known app mode, the cards first route
							// clicks to onClick, and then mode-specific listeners replace them.
							// Mode 0 gives SMS and calls a managed total and a three-button
							// dialog. Mode 1 gives web a managed total and a two-button dialog.
							// Modes 1 and 2 with an outdated ancillary app give calls a
							// title-and-content dialog.
							if (devStatus == 10 && (ParentAppHelper.isDeviceManaged(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity())))) {
								int deviceAppMode = ParentAppHelper.getDeviceAppMode(getActivity());
								if (deviceAppMode > -1) {
									if (smsArea != null) {
										smsArea.setOnClickListener(ReportDayOverviewFragment.this);
									}
									if (webArea != null) {
										webArea.setOnClickListener(ReportDayOverviewFragment.this);
									}
									if (callsArea != null) {
										callsArea.setOnClickListener(ReportDayOverviewFragment.this);
									}
									if (deviceAppMode == 0 && ParentAppHelper.isDeviceManaged(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()))) {
										if (smsTotal != null) {
											smsTotal.setText(getResources().getString(R.string.report_total_managed));
										}
										setSMSAreaEmptyTextReportNotDownloaded();
										if (smsArea != null) {
											smsArea.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View view) {
													ParentAppHelper.showThreeButtonDialog(getActivity(), getActivity().getString(R.string.report_overview_dialog_title), new String[]{getActivity().getString(R.string.report_overview_dialog_button1), getActivity().getString(R.string.report_overview_dialog_button2), getActivity().getString(R.string.report_overview_dialog_button3)}, false);
												}
											});
										}
										if (callsTotal != null) {
											callsTotal.setText(getResources().getString(R.string.report_total_managed));
										}
										setCallsAreaEmptyTextReportNotDownloaded();
										if (callsArea != null) {
											callsArea.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View view) {
													ParentAppHelper.showThreeButtonDialog(getActivity(), getActivity().getString(R.string.report_overview_dialog_title), new String[]{getActivity().getString(R.string.report_overview_dialog_button1), getActivity().getString(R.string.report_overview_dialog_button2), getActivity().getString(R.string.report_overview_dialog_button3)}, false);
												}
											});
										}
									} else {
										if (deviceAppMode == 1) {
											if (webTotal != null) {
												webTotal.setText(getResources().getString(R.string.report_total_managed));
											}
											if (webArea != null) {
												webArea.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View view) {
														ParentAppHelper.showTwoButtonDialog(getActivity(), getActivity().getString(R.string.report_overview_info_dialog_title), new String[]{getActivity().getString(R.string.report_overview_info_line1), getActivity().getString(R.string.report_overview_info_line2)}, true);
													}
												});
											}
										}
										if ((deviceAppMode == 1 || deviceAppMode == 2) && ParentAppHelper.isAncillaryAppOutdated(getActivity())) {
											if (callsArea != null) {
												callsArea.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View view) {
														if (getActivity() != null) {
															TitleWithContentDialogFragment fragment = TitleWithContentDialogFragment.newInstance(getActivity().getString(R.string.report_overview_info_title),
																	getActivity().getString(R.string.report_overview_info_content));
															FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
															ft.add(fragment, "mTitleWithContentDialogFragment");
															// commitAllowingStateLoss lets the dialog be added
															// even after the activity has saved its state, where
															// commit would throw.
															ft.commitAllowingStateLoss();
														}
													}
												});
											}
											if (callsTotal != null) {
												callsTotal.setText(getResources().getString(R.string.report_total_managed));
											}
											if (callOverviewListEmptyText != null) {
												callOverviewListEmptyText.setText(getActivity().getString(R.string.report_overview_calls_empty));
											}
										}
									}
									// Sets the iOS update button and sync-time labels after the
									// card listeners above.
									showIOSUpdateButtonOrNot();
								}
							}
							// In status 10 with app mode 0 or 2, when the child's web filter is
							// off, the update button is hidden and the web card shows and opens
							// the "web empty" message.
							int deviceAppMode = ParentAppHelper.getDeviceAppMode(getActivity());
							if (devStatus == 10 &&
									(deviceAppMode == 0 || deviceAppMode == 2)) {
								if (!ParentAppHelper.isWebFilterEnabledForChild(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()))) {
									buttonGetDataForShownDate.setVisibility(View.INVISIBLE);
									if (webOverviewListEmptyText != null) {
										webOverviewListEmptyText.setText(getResources().getString(R.string.report_overview_web_empty));
									}
									if (webArea != null) {
										webArea.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												DialogUtils.showMessageDialog(getActivity(), null, getResources().getString(R.string.report_overview_web_empty));
											}
										});
									}
								}
							}
							// Runs last, so its empty texts and listeners override everything set
							// above.
							finallyOverrideTheEmptyString();
							// Outside demo mode, status 10 hides the get-data button regardless of
							// what setButtonsTextAndVisibility chose.
							if (!DemoUtils.isDemoMode(getActivity()) && devStatus == 10) {
								if (buttonGetDataForShownDate != null) {
									buttonGetDataForShownDate.setVisibility(View.INVISIBLE);
								}
							}
						}
					});
			}
		}).start();
	}

	/**
	 * Asks the host to request a fresh report from the kid device for the selected phone.
	 */
	private void requestDataUpdateFromKidsApp() {
		long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		onGetUpdateReport.onRequestGetUpdateReport(phoneId);
	}

	/**
	 * Indexes match flashIcon: 0 apps, 1 calls, 2 SMS, 3 web. Any other value does nothing, and
	 * nothing happens while detached.
	 */
	private void resetBackgrounds(int whichItem) {
		if (getActivity() == null)
			return;
		switch (whichItem) {
			case 0:
				if (llAppLeft != null)
					llAppLeft.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.phone_usage_box_app_left));
				break;
			case 1:
				if (llCallLeft != null)
					llCallLeft.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.phone_usage_box_phone_left));
				break;
			case 2:
				if (llSmsLeft != null)
					llSmsLeft.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.phone_usage_box_message_left));
				break;
			case 3:
				if (llWebLeft != null)
					llWebLeft.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.phone_usage_box_web_left));
				break;

		}
	}

	/**
	 * Well this is how we show the button and its timestamp
	 *
	 */
	private void setButtonsTextAndVisibility(int whichDeviceCode) {
		// Returns early when detached, or when the layout lacks the button or the timestamp label.
		if (!isAdded()) {
			return;
		}

		if (buttonGetDataForShownDate == null) {
			return;
		}

		if (updateTimeStampText == null) {
			return;
		}
		// With data on a supported device, today's page shows the "get today" button and a
		// timestamp, yesterday's page shows only its date, and older pages hide both.
		if (someDataExists) {
			if (ParentAppHelper.isDeviceSupported(getActivity())) {
				buttonGetDataForShownDate.setEnabled(true);
				if (positionInAdapter == (totalDaysInAdapter - 1)) {
					buttonGetDataForShownDate.setVisibility(View.VISIBLE);
					buttonGetDataForShownDate.setText(getString(R.string.report_get_data_today));
					// For iOS, a child whose web filter is off gets a two-line, disabled button
					// text.
					if (whichDeviceCode == 10) {
						Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
						if (ParentAppHelper.isWebFilterEnabledForChild(getActivity(), phoneId)) {
							buttonGetDataForShownDate.setText(getString(R.string.report_get_data_today));
						} else {
							String webOffLine1 = getString(R.string.report_ios_get_data_web_off_1);
							String webOffLine2 = getString(R.string.report_ios_get_data_web_off_2);
							buttonGetDataForShownDate.setText(webOffLine1 + "\n" + webOffLine2);
							buttonGetDataForShownDate.setEnabled(false);
						}
						// App mode 1 hides today's button; other modes show it.
						if(ParentAppHelper.getDeviceAppMode(getActivity()) == 1){
							buttonGetDataForShownDate.setVisibility(View.INVISIBLE);
						}else{
							buttonGetDataForShownDate.setVisibility(View.VISIBLE);
						}
					}
					// getTimeStampString is evaluated twice. A null result falls back to today's
					// date.
					if (getTimeStampString() != null) {
						updateTimeStampText.setVisibility(View.VISIBLE);
						updateTimeStampText.setText(getTimeStampString());
					} else {
						updateTimeStampText.setVisibility(View.VISIBLE);
						updateTimeStampText.setText(getTodayDateString());
					}
					// With the flag off, today's card totals may be replaced by the managed text
					// when detailed collection is off.
					if (!FeatureFlags.enabled) {
						suppressCallsAndSMSReportAreaIfDetailedReportsNotEnabled();
					}
				} else if (positionInAdapter == (totalDaysInAdapter - 2)) {
					buttonGetDataForShownDate.setVisibility(View.INVISIBLE);
					updateTimeStampText.setVisibility(View.VISIBLE);
					updateTimeStampText.setText(getYesterdayDateString());

				} else {
					buttonGetDataForShownDate.setVisibility(View.INVISIBLE);
					updateTimeStampText.setVisibility(View.INVISIBLE);
				}
			} else { // not support
				// On an unsupported device, today's page shows a disabled button whose text
				// depends on the status code. A managed iOS phone hides it.
				if (positionInAdapter == (totalDaysInAdapter - 1)) {
					updateTimeStampText.setVisibility(View.VISIBLE);
					updateTimeStampText.setText(getTodayDateString());

					buttonGetDataForShownDate.setVisibility(View.VISIBLE);
					buttonGetDataForShownDate.setEnabled(false);
					if (whichDeviceCode == 0) {
						buttonGetDataForShownDate.setText(getString(R.string.report_get_data_unsupported_0));
					} else if (whichDeviceCode == 1) {
						buttonGetDataForShownDate.setText(getString(R.string.report_get_data_unsupported_1));
					} else if (whichDeviceCode == 10) {
						if (ParentAppHelper.isIosPhoneManaged(getActivity())) {
							buttonGetDataForShownDate.setVisibility(View.INVISIBLE);
						} else {
							buttonGetDataForShownDate.setVisibility(View.VISIBLE);
							buttonGetDataForShownDate.setText(getString(R.string.report_get_data_ios_unmanaged));
						}
					} else {
						buttonGetDataForShownDate.setText(getString(R.string.report_get_data_unsupported_other));
					}

					if (!FeatureFlags.enabled) {
						suppressCallsAndSMSReportAreaIfDetailedReportsNotEnabled();
					}

				} else if (positionInAdapter == (totalDaysInAdapter - 2)) {
					buttonGetDataForShownDate.setVisibility(View.INVISIBLE);
					updateTimeStampText.setVisibility(View.VISIBLE);
					updateTimeStampText.setText(getYesterdayDateString());
				} else {
					buttonGetDataForShownDate.setVisibility(View.INVISIBLE);
					updateTimeStampText.setVisibility(View.INVISIBLE);
				}
			}
		} else { // 0 Data
			// Without data, today's page is handled the same way, but yesterday and older pages
			// show a "get previous day" button, which onClick turns into a server fetch.
			if (ParentAppHelper.isDeviceSupported(getActivity())) {
				buttonGetDataForShownDate.setEnabled(true);
				if (positionInAdapter == (totalDaysInAdapter - 1)) {
					buttonGetDataForShownDate.setVisibility(View.VISIBLE);
					buttonGetDataForShownDate.setText(getString(R.string.report_get_data_today));
					if (whichDeviceCode == 10) {
						Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
						if (ParentAppHelper.isWebFilterEnabledForChild(getActivity(), phoneId)) {
							buttonGetDataForShownDate.setText(getString(R.string.report_get_data_today));
						} else {
							String webOffLine1 = getString(R.string.report_ios_get_data_web_off_1);
							String webOffLine2 = getString(R.string.report_ios_get_data_web_off_2);
							buttonGetDataForShownDate.setText(webOffLine1 + "\n" + webOffLine2);
							buttonGetDataForShownDate.setEnabled(false);
						}
					}
					if (getTimeStampString() != null) {
						updateTimeStampText.setVisibility(View.VISIBLE);
						updateTimeStampText.setText(getTimeStampString());
					} else {
						updateTimeStampText.setVisibility(View.VISIBLE);
						updateTimeStampText.setText(getTodayDateString());
					}
					if (!FeatureFlags.enabled) {
						suppressCallsAndSMSReportAreaIfDetailedReportsNotEnabled();
					}
				} else if (positionInAdapter == (totalDaysInAdapter - 2)) {
					buttonGetDataForShownDate.setVisibility(View.VISIBLE);
					buttonGetDataForShownDate.setText(getString(R.string.report_get_data_previous_day));

					updateTimeStampText.setVisibility(View.VISIBLE);
					updateTimeStampText.setText(getYesterdayDateString());
				} else {
					buttonGetDataForShownDate.setVisibility(View.VISIBLE);
					buttonGetDataForShownDate.setText(getString(R.string.report_get_data_previous_day));
					updateTimeStampText.setVisibility(View.INVISIBLE);
				}
			} else { // Not support
				if (positionInAdapter == (totalDaysInAdapter - 1)) {
					updateTimeStampText.setVisibility(View.VISIBLE);
					updateTimeStampText.setText(getTodayDateString());

					buttonGetDataForShownDate.setVisibility(View.VISIBLE);
					buttonGetDataForShownDate.setEnabled(false);
					if (whichDeviceCode == 0) {
						buttonGetDataForShownDate.setText(getString(R.string.report_get_data_unsupported_0));
					} else if (whichDeviceCode == 1) {
						buttonGetDataForShownDate.setText(getString(R.string.report_get_data_unsupported_1));
					} else if (whichDeviceCode == 10) {
						if (ParentAppHelper.isIosPhoneManaged(getActivity())) {
							buttonGetDataForShownDate.setVisibility(View.INVISIBLE);
						} else {
							buttonGetDataForShownDate.setText(getString(R.string.report_get_data_ios_unmanaged));
							buttonGetDataForShownDate.setVisibility(View.VISIBLE);
						}
					} else {
						buttonGetDataForShownDate.setText(getString(R.string.report_get_data_unsupported_other));
					}

					if (!FeatureFlags.enabled) {
						suppressCallsAndSMSReportAreaIfDetailedReportsNotEnabled();
					}

				} else if (positionInAdapter == (totalDaysInAdapter - 2)) {
					buttonGetDataForShownDate.setVisibility(View.VISIBLE);
					buttonGetDataForShownDate.setText(getString(R.string.report_get_data_previous_day));

					updateTimeStampText.setVisibility(View.VISIBLE);
					updateTimeStampText.setText(getYesterdayDateString());
				} else {
					buttonGetDataForShownDate.setVisibility(View.VISIBLE);
					buttonGetDataForShownDate.setText(getString(R.string.report_get_data_previous_day));

					updateTimeStampText.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * The calls card acts as the guard for the empty-text view because both exist in the same
	 * layouts.
	 */
	private void setCallsAreaEmptyTextReportNotDownloaded() {
		if (callsArea != null) {
			AppUpdateLogUploader.getInstance().logDebug(TAG, "CheckMessagesData: setting UI Calls Detailed Not Enabled");
			callListEmptyText.setText(getResources().getString(R.string.report_empty_waiting));
		}
	}

	/**
	 * Same as the "not downloaded" variant, but shows the "detailed report not enabled" text.
	 */
	private void setCallsAreaEmptyTextReportNotEnabled() {
		if (callsArea != null) {
			callListEmptyText.setText(getResources().getString(R.string.report_detailed_not_enabled));
		}
	}

	/**
	 * SMS counterpart of the calls "not downloaded" text, guarded by the SMS card.
	 */
	private void setSMSAreaEmptyTextReportNotDownloaded() {
		if (smsArea != null) {
			smsListEmptyText.setText(getResources().getString(R.string.report_empty_waiting));
			AppUpdateLogUploader.getInstance().logDebug(TAG, "CheckMessagesData: setting UI SMS Detailed Not Enabled");
		}
	}

	/**
	 * SMS counterpart of the calls "not enabled" text.
	 */
	private void setSMSAreaEmptyTextReportNotEnabled() {
		if (smsArea != null) {
			smsListEmptyText.setText(getResources().getString(R.string.report_detailed_not_enabled));
		}
	}

	/**
	 * Tints the day arrows and attaches click listeners. A single day greys out both arrows with
	 * no listeners. The last page has a green left arrow with a listener. Page 0 has a green right
	 * arrow, and only the right arrow gets a listener. Middle pages get both. The listener field
	 * is checked at click time, so it may be set after this runs.
	 */
	private void setupLeftRightArrow() {
		// Only the right arrow is active unless this is a later day
		boolean isVisibleRightArrow = true;
		boolean isVisibleLeftArrow = false;
		if (totalDaysInAdapter == 1) { // One Day only
			// Needs an attached activity for the colours; it runs from onViewCreated.
			ImageViewCompat.setImageTintList(ivLeft, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.grey)));
			ImageViewCompat.setImageTintList(ivRight, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.grey)));
			isVisibleRightArrow = false;
		} else { // it is last day
			if (positionInAdapter == (totalDaysInAdapter - 1)) {
				ImageViewCompat.setImageTintList(ivLeft, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.green)));
				ImageViewCompat.setImageTintList(ivRight, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.grey)));
				isVisibleRightArrow = false;
				isVisibleLeftArrow = true;
			} else if (positionInAdapter == 0) { //it is first day
				ImageViewCompat.setImageTintList(ivLeft, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.grey)));
				ImageViewCompat.setImageTintList(ivRight, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.green)));
			} else { // Other center days
				ImageViewCompat.setImageTintList(ivLeft, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.green)));
				ImageViewCompat.setImageTintList(ivRight, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.green)));
				isVisibleLeftArrow = true;
			}
		}

		if (isVisibleLeftArrow) {
			ivLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onLeftRightArrowClickListener != null) {
						onLeftRightArrowClickListener.onLeftRightArrowClick(true, positionInAdapter);
					}
				}
			});
		}

		if (isVisibleRightArrow) {
			ivRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onLeftRightArrowClickListener != null) {
						onLeftRightArrowClickListener.onLeftRightArrowClick(false, positionInAdapter);
					}
				}
			});
		}
	}

	/**
	 * Calls variant of the enable dialog, passing type 1 (the SMS variant passes 0); the text
	 * depends on device support. An IllegalStateException from show after the state is saved is
	 * swallowed, so the dialog is simply skipped.
	 */
	private void showDetailedCallsReportNotEnabledDialog() {
		long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		DialogFragment dialog = null;
		if (ParentAppHelper.isDeviceSupported(getActivity())) {
			dialog = EnableDetailedReportDialogFrag.newInstance(getResources().getString(R.string.detailed_calls_not_enabled_title),
					getResources().getString(R.string.detailed_calls_not_enabled_supported),
					R.layout.dialog_title_content,
					1,
					phoneId);
		} else {
			dialog = EnableDetailedReportDialogFrag.newInstance(getResources().getString(R.string.detailed_calls_not_enabled_title),
					getResources().getString(R.string.detailed_calls_not_enabled_unsupported),
					R.layout.dialog_title_content,
					1,
					phoneId);
		}
		try {
			dialog.show(getChildFragmentManager(), "showDialogCallDetailsNotEnabled");
		} catch (IllegalStateException ex) {
			// no op.
		}
	}

	private void showDetailedSMSReportNotEnabledDialog() {
		long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		DialogFragment dialog = null;
		// iOS (status 10) is checked first, then device support, so an iOS phone always gets the
		// iOS text.
		if (ParentAppHelper.getDeviceStatus(getActivity()) == 10) {
			dialog = EnableDetailedReportDialogFrag.newInstance(getActivity().getResources().getString(R.string.detailed_sms_not_enabled_ios_title),
					getActivity().getResources().getString(R.string.detailed_sms_not_enabled_ios),
					R.layout.dialog_title_content,
					0,
					phoneId);
		} else if (ParentAppHelper.isDeviceSupported(getActivity())) {
			dialog = EnableDetailedReportDialogFrag.newInstance(getResources().getString(R.string.detailed_sms_not_enabled_title),
					getResources().getString(R.string.detailed_sms_not_enabled_supported),
					R.layout.dialog_title_content,
					0,
					phoneId);
		} else {
			dialog = EnableDetailedReportDialogFrag.newInstance(getResources().getString(R.string.detailed_sms_not_enabled_title),
					getResources().getString(R.string.detailed_sms_not_enabled_unsupported),
					R.layout.dialog_title_content,
					0,
					phoneId);
		}

		try {
			dialog.show(getChildFragmentManager(), "showDialogSMSDetailsNotEnabled");
		} catch (IllegalStateException ex) {
			// no op.
		}
	}

	/**
	 * Shows at most one dialog under the tag "noReportTodayDialog" and nothing while paused.
	 * showNoReportDataAvailableDialog shares the same tag.
	 */
	private void showDialog(String title, String content) {
		GenericOKButtonDialogFragmentStrings okDialog = (GenericOKButtonDialogFragmentStrings) getChildFragmentManager()
				.findFragmentByTag("noReportTodayDialog");
		if (okDialog == null) {
			DialogFragment dialog = GenericOKButtonDialogFragmentStrings.newInstance(title,
					content, R.layout.dialog_title_content);
			if (!onPauseCalled) {
				try {
					dialog.show(getChildFragmentManager(), "noReportTodayDialog");
				} catch (IllegalStateException ex) {
					// no op.
				}
			}
		}
	}

	/**
	 * Builds the update dialog from the phone id and the two upload flags, and shows it on the
	 * child fragment manager.
	 */
	private void showDialogUpdateRequestedButDetailedReportsNotEnabled(long phoneId, boolean uploadCombinedReq, boolean uploadSmsLogReq) {
		DialogFragment dialog = null;
		dialog = GetUpdateWithoutDetailedCallsAndSMSDialogFrag.newInstance(phoneId, uploadCombinedReq, uploadSmsLogReq);
		dialog.show(getChildFragmentManager(), "showDialogGetUpdateDetailsNotEnabled");
	}

	// Shows the iOS update button only on today's page of a managed iOS device in app mode 1 or 2
	private void showIOSUpdateButtonOrNot() {
		// Today's page of an iOS device hides the regular button. Only app modes 1 and 2 show the
		// iOS button and the sync-time labels; every other page hides both buttons.
		if (ParentAppHelper.getDeviceStatus(getActivity()) == 10 && isTodayFragment()) {
			int deviceAppMode = ParentAppHelper.getDeviceAppMode(getActivity());
			if (buttonGetDataForShownDate != null) {
				buttonGetDataForShownDate.setVisibility(View.INVISIBLE);
			}
			if (deviceAppMode != 1 && deviceAppMode != 2) {
				if (btnIOSGetLatestReport != null) {
					btnIOSGetLatestReport.setVisibility(View.INVISIBLE);
				}
			} else {
				if (btnIOSGetLatestReport != null) {
					btnIOSGetLatestReport.setVisibility(View.VISIBLE);
				}
				Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
				tryToShowIOSLatestMessageReportTime(phoneId);
			}
		} else {
			if (buttonGetDataForShownDate != null) {
				buttonGetDataForShownDate.setVisibility(View.INVISIBLE);
			}
			if (btnIOSGetLatestReport != null) {
				btnIOSGetLatestReport.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * With data, the web card gets the no-data or not-enabled text depending on
	 * isFeatureEnabledForVersion, and the other cards get "waiting". With no data at all, every
	 * card gets "waiting". The dialog title is always the no-data text.
	 */
	private void showNoReportDataAvailableDialog(boolean isWeb) {
		StringBuilder titleSB = new StringBuilder();
		if (someDataExists) {
			if (isWeb) {
				if(ParentAppHelper.isFeatureEnabledForVersion(getActivity())) {
					titleSB.append(getResources().getString(R.string.report_no_data));
				} else {
					titleSB.append(getResources().getString(R.string.report_web_empty_not_enabled));
				}
			} else {
				titleSB.append(getResources().getString(R.string.report_empty_waiting));
			}

		} else {
			titleSB.append(getResources().getString(R.string.report_empty_waiting));

		}

		GenericOKButtonDialogFragmentStrings okDialog = (GenericOKButtonDialogFragmentStrings) getChildFragmentManager()
				.findFragmentByTag("noReportTodayDialog");
		if (okDialog == null) {
			DialogFragment dialog = GenericOKButtonDialogFragmentStrings.newInstance(getResources().getString(R.string.report_no_data)
					,
					titleSB.toString(), R.layout.dialog_title_content);
			if (!onPauseCalled) {
				try {
					dialog.show(getChildFragmentManager(), "noReportTodayDialog");
				} catch (IllegalStateException ex) {
					// no op.
				}
			}
		}
	}

	/**
	 * Sums the totals of summary types 2, 3 and 4, skipping nulls, and returns 0 for missing data.
	 * For example, 3 dialed, 2 received and 1 missed give 6. populateData uses it to prefer
	 * summary over detailed calls.
	 */
	private int summaryDaysDataCallsTotal(ReportSummaryDaysData summaryDaysData) {
		int total = 0;
		if (summaryDaysData != null && summaryDaysData.getData() != null && !summaryDaysData.getData().isEmpty()) {
			ReportSummaryDayRecords reportSummaryDayRecords = summaryDaysData.getData().get(0);
			if (reportSummaryDayRecords.getData() != null && !reportSummaryDayRecords.getData().isEmpty()) {

				for (ReportSummaryRecordTable datum : reportSummaryDayRecords.getData()) {
					if (datum.getType() == 2) {
						if (datum.getTotal() != null)
							total += datum.getTotal();
					} else if (datum.getType() == 3) {
						if (datum.getTotal() != null)
							total += datum.getTotal();
					} else if (datum.getType() == 4) {
						if (datum.getTotal() != null)
							total += datum.getTotal();
					}
				}
			}
		}
		return total;
	}

	/**
	 * Sums summary types 0 and 1, skipping nulls; for example, 4 sent and 2 received give 6.
	 * Returns 0 for missing data.
	 */
	private int summaryDaysDataSMSTotal(ReportSummaryDaysData summaryDaysData) {
		int total = 0;
		if (summaryDaysData != null && summaryDaysData.getData() != null && !summaryDaysData.getData().isEmpty()) {
			ReportSummaryDayRecords reportSummaryDayRecords = summaryDaysData.getData().get(0);
			if (reportSummaryDayRecords.getData() != null && !reportSummaryDayRecords.getData().isEmpty()) {

				for (ReportSummaryRecordTable datum : reportSummaryDayRecords.getData()) {
					if (datum.getType() == 0) {
						if (datum.getTotal() != null)
							total += datum.getTotal();
					} else if (datum.getType() == 1) {
						if (datum.getTotal() != null)
							total += datum.getTotal();
					}
				}
			}
		}
		return total;
	}

	/**
	 * Applies both the calls and the SMS managed-total overrides.
	 */
	private void suppressCallsAndSMSReportAreaIfDetailedReportsNotEnabled(){
		suppressCallsReportAreaIfDetailedReportsNotEnabled();
		suppressCallsSMSReportAreaIfDetailedReportsNotEnabled();
	}

	/**
	 * Replaces the calls total with the managed text when detailed call collection is off, or when
	 * the kid app passes the version check and the dialer is disabled. It relies on callsTotal
	 * existing whenever callsArea does.
	 */
	private void suppressCallsReportAreaIfDetailedReportsNotEnabled(){

		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		boolean detailedCallReportEnabled = ReportHelper.getCollectDetailedCall(getActivity(), phoneId);
		if (callsArea != null && !detailedCallReportEnabled) {
			callsTotal.setText(getResources().getString(R.string.report_total_managed));
		}
		if (ParentAppHelper.isVersion219Supported(getActivity())) {
			if (callsArea != null && getDailerAppEnabled() != null && !getDailerAppEnabled()) {
				callsTotal.setText(getResources().getString(R.string.report_total_managed));
			}
		}
	}

	/**
	 * For a legacy kid app, a disabled messaging app also triggers the managed SMS total. For
	 * newer apps, only detailed SMS collection being off does.
	 */
	private void suppressCallsSMSReportAreaIfDetailedReportsNotEnabled(){
		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		boolean detailedSMSReportEnabled = ReportHelper.getCollectDetailedSms(getActivity(), phoneId);

		if (ParentAppHelper.isLegacyAppVersion(getActivity())) {
			if (smsArea != null && (getMessagingAppEnabled() != null && !getMessagingAppEnabled())) {
				smsTotal.setText(getResources().getString(R.string.report_total_managed));
			} else if (smsArea != null && !detailedSMSReportEnabled) {
				smsTotal.setText(getResources().getString(R.string.report_total_managed));
			}
		}else {
			if (smsArea != null && !detailedSMSReportEnabled) {
				smsTotal.setText(getResources().getString(R.string.report_total_managed));
			}
		}

	}

	/**
	 * Applies only to managed iOS phones. It refreshes the iOS buttons and binds the SMS and calls
	 * lists, which onViewCreated binds only for status 0. Item clicks open details type 3 (SMS) or
	 * 2 (calls), and a managed iOS phone also reloads its data. onViewCreated calls this as its
	 * last step.
	 */
	@Override
	protected void doUpdateUIAfterNewKidInfo() {
		if (ParentAppHelper.getDeviceStatus(getActivity()) == 10 && (ParentAppHelper.isDeviceManaged(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity())))) {
			showIOSUpdateButtonOrNot();
			smsOverviewList = (ListView) view.findViewById(R.id.lv_sms_report);
			smsOverviewListEmptyText = (TextView) view.findViewById(R.id.tv_sms_report_empty_text);
			smsOverviewList.setEmptyView(smsOverviewListEmptyText);
			smsOverviewList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					onReportDetailsRequestedListener.onReportDetailsRequested(3, baselineDateTodayMillis, positionInAdapter,
							totalDaysInAdapter);
				}
			});
			callOverviewList = (ListView) view.findViewById(R.id.lv_call_report);
			callOverviewListEmptyText = (TextView) view.findViewById(R.id.tv_call_report_empty_text);
			callOverviewList.setEmptyView(callOverviewListEmptyText);
			callOverviewList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
					onReportDetailsRequestedListener.onReportDetailsRequested(2, baselineDateTodayMillis, positionInAdapter,
							totalDaysInAdapter);
				}
			});
			if (ParentAppHelper.isIosPhoneManaged(getActivity())) {
				reloadData();
			}
		}
	}

	/**
	 * Briefly highlights one card's left panel. Indexes 0 to 3 are apps, calls, SMS and web, and 4
	 * flashes the summary cards. With the flag off, calls and SMS flash only while their detailed
	 * collection is on.
	 */
	public void flashIcon(final int whichIcon) {
		View whichArea = null;
		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		boolean detailedCallReportEnabled = ReportHelper.getCollectDetailedCall(getActivity(), phoneId);
		boolean detailedSMSReportEnabled = ReportHelper.getCollectDetailedSms(getActivity(), phoneId);
		switch (whichIcon) {
			case 0:
				whichArea = llAppLeft;
				break;
			case 1:
				if(FeatureFlags.enabled){
					whichArea = llCallLeft;
				} else {
					if (detailedCallReportEnabled) {
						whichArea = llCallLeft;
					}
				}
				break;
			case 2:
				if(FeatureFlags.enabled){
					whichArea = llSmsLeft;
				} else {
					if (detailedSMSReportEnabled) {
						whichArea = llSmsLeft;
					}
				}
				break;
			case 3:
				whichArea = llWebLeft;
				break;
			case 4:
				if (FeatureFlags.enabled) {
					flashSummaryData();
				}
				break;
		}
		if (whichArea != null) {
			if (getActivity() == null)
				return;
			// The highlight is undone after 500 ms through resetBackgrounds with the same index.
			whichArea.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.HighlightColor));

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					resetBackgrounds(whichIcon);
				}
			}, 500);
		}
	}

	public int getPosition() {
		return positionOfThisFragment;
	}

	/**
	 * Returns the same key for any index.
	 */
	@Override
	protected String getStoreRefKey(int i) {
		return "_latestReportGCMCommand_Msg";
	}

	/**
	 * Hides the whole get-report area, not just the button, and only while attached with the
	 * button present.
	 */
	public void hideButton() {
		if (isAdded() && buttonGetDataForShownDate != null) {
			if (llGetReportArea != null)
				llGetReportArea.setVisibility(View.GONE);
		}
	}

	/**
	 * Each failed cast is rethrown with a message naming the missing interface.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			onReportDetailsRequestedListener = (OnReportDetailsRequestedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "must implement OnReportDetailsRequestedListener");
		}
		try {
			onDateChangeRequestedListener = (OnDateChangeRequestedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "must implement OnDateChangeRequestedListener");
		}
		try {
			onGetDataFromServerListener = (OnGetDataFromServerListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "must implement OnGetDataFromServerListener");
		}
		try {
			onGetUpdateReport = (OnGetUpdateReport) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "must implement OnGetUpdateReportListener");
		}
	}

	/**
	 * Dispatches by view identity. Each branch compares against a different field, so at most one
	 * branch matches a given view.
	 */
	@Override
	public void onClick(View v) {
		if (v == buttonGetDataForShownDate || v == btnIOSGetLatestReport) {
			// Demo mode sends an analytics event before the usual handling.
			if (DemoUtils.isDemoMode(getActivity())) {
				MyApplication.getDefaultTracker()
						.send(new HitBuilders.EventBuilder().setCategory("Demo_Mode").setAction("Command").setLabel("getReports").setValue(1L).build());
			}
			if (positionInAdapter == totalDaysInAdapter - 1) {
				CommandInfo commandInfo = getCommandInfoFromStoreRef(getPhoneId(), 0);
				if (commandInfo != null && commandInfo.getStatus() != null) {
					Integer status = commandInfo.getStatus();
					// A non-null status that is 0 or more and not 2 or 4 counts as a pending
					// command. For example, status 1 shows the pending toast, while status 4 lets
					// the request go out.
					if (status != null && status != 4 && status != 2 && status >= 0) {
						showToast(getString(R.string.report_command_pending));
						return;
					}
				}
				// An update request goes out only for supported devices or managed iOS phones;
				// other pages fetch from the server instead.
				if (ParentAppHelper.isDeviceSupported(getActivity()) || ParentAppHelper.isIosPhoneManaged(getActivity())) {
					requestDataUpdateFromKidsApp();
				}
			} else {
				getDataForThisDayFromServer();
			}
		}
		if (v == updateTimeStampText) {
			onDateChangeRequestedListener.onDateChangeRequested();
		}
		if (v == dateOrDay) {
			onDateChangeRequestedListener.onDateChangeRequested();
		}
		if (v == appsArea) {
			// Opens app details (type 1) only once apps were plotted; otherwise shows the no-data
			// dialog.
			if (appDataExistsInDB) {
				onReportDetailsRequestedListener.onReportDetailsRequested(1, baselineDateTodayMillis, positionInAdapter,
						totalDaysInAdapter);
			} else {
				showNoReportDataAvailableDialog(false);
			}
		}
		if (v == callsArea) {
			Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
			boolean detailedCallReportEnabled = ReportHelper.getCollectDetailedCall(getActivity(), phoneId);
			// On today's page, a kid that supports call logs opens details directly when rows
			// exist; otherwise a call-block prompt may consume the click. When call logs are not
			// supported, an app-update prompt may consume it instead.
			if (isTodayFragment()) {
				if (ParentAppHelper.isCallLogSupported(getActivity())) {
					if (callAdapter != null && callAdapter.getCount() > 0) {
						onReportDetailsRequestedListener.onReportDetailsRequested(2, baselineDateTodayMillis, positionInAdapter,
								totalDaysInAdapter);
						return;
					}
					if (ParentAppHelper.showCallBlockPrompt(this, onPauseCalled, phoneId, false, false, true)) {
						return;
					}
				} else if (ParentAppHelper.showAppUpdatePrompt(this, onPauseCalled, phoneId, false, false, true)) {
					return;
				}
			}
			// Newer kid apps check a disabled dialer, then detailed collection being off with the
			// flag off, then a total starting with "0", before opening details. Older apps fall
			// back to callsDataExistsInDB.
			if (ParentAppHelper.isVersion219Supported(getActivity())) {
				if (isTodayFragment() && getDailerAppEnabled() != null && !getDailerAppEnabled()) {
					showDialog(getString(R.string.detailed_calls_not_enabled_title), String.format(getString(R.string.no_default_dialer_app), getString(R.string.detailed_calls_not_enabled_title)));
				} else if (isTodayFragment() && !detailedCallReportEnabled && !FeatureFlags.enabled) {
					showDetailedCallsReportNotEnabledDialog();
				} else if (callsTotal.getText().toString().startsWith("0")) {
					showDialog(getString(R.string.report_no_data), callListEmptyText.getText().toString());
				} else {
					onReportDetailsRequestedListener.onReportDetailsRequested(2, baselineDateTodayMillis, positionInAdapter,
							totalDaysInAdapter);
				}
			} else if (isTodayFragment() && !detailedCallReportEnabled && !FeatureFlags.enabled) {
				showDetailedCallsReportNotEnabledDialog();
			} else if (callsDataExistsInDB) {
				onReportDetailsRequestedListener.onReportDetailsRequested(2, baselineDateTodayMillis, positionInAdapter,
						totalDaysInAdapter);
			} else {
				showNoReportDataAvailableDialog(false);
			}
		}
		if (v == smsArea) {
			Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
			boolean detailedSMSReportEnabled = ReportHelper.getCollectDetailedSms(getActivity(), phoneId);
			// The helper returns a state: 1 or 2 means it handled the click, and 3 means SMS
			// details should open directly. Its dialog button also opens SMS details.
			int smsReportState = ParentAppHelper.showDetailedReportDialog(thisDateReportSMSLogDaysData, this, smsListEmptyText, onPauseCalled, phoneId,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onReportDetailsRequestedListener.onReportDetailsRequested(3, baselineDateTodayMillis, positionInAdapter,
									totalDaysInAdapter);
						}
					});
			if (smsReportState == 1 || smsReportState == 2) {
				return;
			}
			if (smsReportState == 3) {
				onReportDetailsRequestedListener.onReportDetailsRequested(3, baselineDateTodayMillis, positionInAdapter,
						totalDaysInAdapter);
				return;
			}
			if (isTodayFragment() && ParentAppHelper.showAppUpdatePrompt(this, onPauseCalled, phoneId, false, true, false)) {
				return;
			}
			if (ParentAppHelper.isVersion219Supported(getActivity()) && !ParentAppHelper.isSmsReportRestricted(getActivity())) {
				// On today's page with the messaging app disabled, this branch does nothing.
				if (!isTodayFragment() || getMessagingAppEnabled() == null || getMessagingAppEnabled()) {
					if (isTodayFragment() && !detailedSMSReportEnabled && !FeatureFlags.enabled) {
						showDetailedSMSReportNotEnabledDialog();
					} else if (smsTotal.getText().toString().startsWith("0")) {
						showDialog(getString(R.string.report_no_data), smsListEmptyText.getText().toString());
					} else {
						onReportDetailsRequestedListener.onReportDetailsRequested(3, baselineDateTodayMillis, positionInAdapter,
								totalDaysInAdapter);
					}
				}
			} else if (isTodayFragment() && !detailedSMSReportEnabled && !FeatureFlags.enabled) {
				showDetailedSMSReportNotEnabledDialog();
			} else if (smsTotal.getText().toString().startsWith("0")) {
				showDialog(getString(R.string.report_no_data), smsListEmptyText.getText().toString());
			} else if (smsDataExistsInDB) {
				onReportDetailsRequestedListener.onReportDetailsRequested(3, baselineDateTodayMillis, positionInAdapter,
						totalDaysInAdapter);
			} else {
				showNoReportDataAvailableDialog(false);
			}
		}
		if (v == webArea) {
			DebugLog.debug("onClick WEB AREA");
			// Opens web details (type 4) when web data was plotted; otherwise shows the web
			// variant of the no-data dialog.
			if (webDataExistsInDB) {
				onReportDetailsRequestedListener.onReportDetailsRequested(4, baselineDateTodayMillis, positionInAdapter,
						totalDaysInAdapter);
			} else {
				showNoReportDataAvailableDialog(true);
			}
		}
		if (v == llWebLeft) {
			DebugLog.debug("onClick llWebLeft");
		}
	}

	/**
	 * Chooses the layout by device status. An unknown status returns null, so no view is created,
	 * dateOrDay stays null, and onResume shows the generic error.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		int commandCode = ParentAppHelper.getDeviceStatus(getActivity());
		int layoutResourceId = -1;
		if (commandCode == 0) {
			layoutResourceId = R.layout.fragment_report_overview_phone;
		} else if (commandCode == 1) {
			if (ParentAppHelper.isTabletUpdateRequired(getActivity()))
				layoutResourceId = R.layout.fragment_report_overview_tablet_update;
			else
				layoutResourceId = R.layout.fragment_report_overview_tablet;
		} else if (commandCode == 10) {
			if (ParentAppHelper.isDeviceManaged(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity())))
				layoutResourceId = R.layout.fragment_report_overview_ios_managed;
			else
				layoutResourceId = R.layout.fragment_report_overview_ios;
		}
		if (layoutResourceId == -1) {
			return null;
		}
		return inflater.inflate(layoutResourceId, parent, false);

	}

	@Override
	public void onDestroy() {
		// Unregisters the broadcast receiver registered in onViewCreated.
		if (mRequestClickGetUpdateReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRequestClickGetUpdateReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Set before the super call. setStatus(0) re-arms the one-time error dialog in onResume.
		onPauseCalled = true;
		super.onPause();
		if (getActivity() != null)
			ParentAppHelper.setStatus(0);
	}

	@Override
	public void onResume() {
		// Clears the paused flag, labels the day in the kid's zone and reloads the page. A missing
		// view instead shows the generic error once until the next pause.
		super.onResume();
		onPauseCalled = false;
		TimeZone timezone = ParentAppHelper.getKidTimeZone(getActivity()) != null ? ParentAppHelper.getKidTimeZone(getActivity()) : TimeZone.getDefault();
		if (dateOrDay != null) {
			dateOrDay.setText(ReportHelper.formatDayLabel(getActivity(),
					baselineDateTodayMillis,
					positionInAdapter,
					totalDaysInAdapter,
					timezone));
			populateData();
		} else {
			if (getActivity() != null) {
				// Status 0 shows the dialog and sets status 1, so later resumes skip it until
				// onPause resets it.
				if (ParentAppHelper.getStatusCode() == 0) {
					ParentAppHelper.showReasonDialog(getActivity(), getString(R.string.generic_error_message), getString(R.string.generic_error_title));
					ParentAppHelper.setStatus(1);
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		updateTimeStampText = (TextView) view.findViewById(R.id.tv_update_time_stamp);
		updateTimeStampText.setVisibility(View.INVISIBLE);
		updateTimeStampText.setOnClickListener(this);

		// The light font is loaded from assets each time a view is created and applied to the card
		// titles and totals.
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		this.view = view;

		int commandCode = ParentAppHelper.getDeviceStatus(getActivity());
		// Read once per view; it is used later by the call aggregation and the adapters.
		isKidAppIsAndroid10OrLater = ParentAppHelper.isOsVersionAtLeast10(getActivity());
		// The phone layout (status 0) has the calls and SMS cards.
		if (commandCode == 0) {

			callsArea = (MaterialCardView) view.findViewById(R.id.card_calls_report);
			llCallLeft = (RelativeLayout) view.findViewById(R.id.ll_call_areaLeft);
			callsArea.setOnClickListener(this);
			smsArea = (MaterialCardView) view.findViewById(R.id.card_sms_report);
			llSmsLeft = (RelativeLayout) view.findViewById(R.id.ll_sms_areaLeft);
			smsArea.setOnClickListener(this);

			callsIcon = (ImageView) view.findViewById(R.id.iv_calls_report);
			smsIcon = (ImageView) view.findViewById(R.id.iv_sms_report);

			((TextView) view.findViewById(R.id.tv_calls_report)).setTypeface(tf);
			((TextView) view.findViewById(R.id.tv_sms_report)).setTypeface(tf);

			callsTotal = (TextView) view.findViewById(R.id.tv_total_calls);
			callsTotal.setTypeface(tf);
			smsTotal = (TextView) view.findViewById(R.id.tv_total_sms);
			smsTotal.setTypeface(tf);
			callListEmptyText = (TextView) view.findViewById(R.id.tv_call_report_empty_text);
			smsListEmptyText = (TextView) view.findViewById(R.id.tv_sms_report_empty_text);
		}

		// Status 0 and 1 layouts have the apps card. A tablet that needs an update also has the
		// SMS card.
		if (commandCode == 0 || commandCode == 1) {

			if (ParentAppHelper.isTabletUpdateRequired(getActivity())) {

				smsArea = (MaterialCardView) view.findViewById(R.id.card_sms_report);
				llSmsLeft = (RelativeLayout) view.findViewById(R.id.ll_sms_areaLeft);
				smsArea.setOnClickListener(this);

				smsIcon = (ImageView) view.findViewById(R.id.iv_sms_report);

				((TextView) view.findViewById(R.id.tv_sms_report)).setTypeface(tf);
				smsTotal = (TextView) view.findViewById(R.id.tv_total_sms);
				smsTotal.setTypeface(tf);
				smsListEmptyText = (TextView) view.findViewById(R.id.tv_sms_report_empty_text);
			}
			((TextView) view.findViewById(R.id.tv_apps_report)).setTypeface(tf);

			appsTotal = (TextView) view.findViewById(R.id.tv_total_apps);
			appsTotal.setTypeface(tf);

			appsArea = (MaterialCardView) view.findViewById(R.id.card_apps_report);
			llAppLeft = (RelativeLayout) view.findViewById(R.id.ll_app_areaLeft);
			appsArea.setOnClickListener(this);

			appsIcon = (ImageView) view.findViewById(R.id.iv_apps_report);
		}
		// The managed iOS layout has the SMS and calls cards, the iOS update button and the three
		// sync-time labels.
		if (commandCode == 10 && (ParentAppHelper.isDeviceManaged(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity())))) {
			smsArea = (MaterialCardView) view.findViewById(R.id.card_sms_report);
			llSmsLeft = (RelativeLayout) view.findViewById(R.id.ll_sms_areaLeft);
			smsArea.setOnClickListener(this);
			smsIcon = (ImageView) view.findViewById(R.id.iv_sms_report);
			((TextView) view.findViewById(R.id.tv_sms_report)).setTypeface(tf);
			smsTotal = (TextView) view.findViewById(R.id.tv_total_sms);
			smsTotal.setTypeface(tf);
			smsListEmptyText = (TextView) view.findViewById(R.id.tv_sms_report_empty_text);

			btnIOSGetLatestReport = (MaterialButton) view.findViewById(R.id.report_get_update_button_ios_manage);
			btnIOSGetLatestReport.setOnClickListener(this);
			tvLastMsgSyncTime = (TextView) view.findViewById(R.id.tv_msg_last_update);
			tvLastWebSyncTime = (TextView) view.findViewById(R.id.tv_web_last_update);
			tvLastCallSyncTime = (TextView) view.findViewById(R.id.tv_calls_last_update);

			callsArea = (MaterialCardView) view.findViewById(R.id.card_calls_report);
			llCallLeft = (RelativeLayout) view.findViewById(R.id.ll_call_areaLeft);
			callsArea.setOnClickListener(this);
			callsIcon = (ImageView) view.findViewById(R.id.iv_calls_report);
			((TextView) view.findViewById(R.id.tv_calls_report)).setTypeface(tf);
			callsTotal = (TextView) view.findViewById(R.id.tv_total_calls);
			callsTotal.setTypeface(tf);
			callListEmptyText = (TextView) view.findViewById(R.id.tv_call_report_empty_text);
		}

		// The web card is looked up for every layout.
		webArea = (MaterialCardView) view.findViewById(R.id.card_browser_report);
		llWebLeft = (RelativeLayout) view.findViewById(R.id.ll_web_areaLeft);
		webArea.setOnClickListener(this);
		webIcon = (ImageView) view.findViewById(R.id.iv_browser_report);
		((TextView) view.findViewById(R.id.tv_browser_report)).setTypeface(tf);
		webTotal = (TextView) view.findViewById(R.id.tv_total_browser);
		webTotal.setTypeface(tf);

		// This is day's stuff
		theReportPage = (LinearLayout) view.findViewById(R.id.theReportPage);
		dateOrDay = (TextView) view.findViewById(R.id.tv_date_or_day);
		dateOrDay.setOnClickListener(this);

		Bundle arguments = getArguments();
		// The arguments are read here, before setupLeftRightArrow and doUpdateUIAfterNewKidInfo
		// use the positions. populateData runs later, from onResume.
		totalDaysInAdapter = arguments.getInt("DAY_TOTAL_DAYS_KEY");
		positionInAdapter = arguments.getInt("DAY_OVERVIEW_POSITION_KEY");
		baselineDateTodayMillis = arguments.getLong("REPORT_BASELINE_DATE_TODAY_KEY");
		hideButtons = arguments.getBoolean("hideButtons");

		// Only status 0 binds the calls and SMS lists here. Item clicks open details type 2
		// (calls) or 3 (SMS).
		if (commandCode == 0) {
			// Populate call report list
			callOverviewList = (ListView) view.findViewById(R.id.lv_call_report);
			callOverviewListEmptyText = (TextView) view.findViewById(R.id.tv_call_report_empty_text);
			callOverviewList.setEmptyView(callOverviewListEmptyText);
			callOverviewList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
					onReportDetailsRequestedListener.onReportDetailsRequested(2, baselineDateTodayMillis, positionInAdapter,
							totalDaysInAdapter);
				}
			});

			// Populate sms report list
			smsOverviewList = (ListView) view.findViewById(R.id.lv_sms_report);
			smsOverviewListEmptyText = (TextView) view.findViewById(R.id.tv_sms_report_empty_text);
			smsOverviewList.setEmptyView(smsOverviewListEmptyText);
			smsOverviewList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					onReportDetailsRequestedListener.onReportDetailsRequested(3, baselineDateTodayMillis, positionInAdapter,
							totalDaysInAdapter);
				}
			});
		}

		if (commandCode == 0 || commandCode == 1) {

			// A tablet that needs an update binds its SMS list. Every status 0 or 1 layout binds
			// the apps list, whose item clicks open details type 1.
			if (ParentAppHelper.isTabletUpdateRequired(getActivity())) {
				smsOverviewList = (ListView) view.findViewById(R.id.lv_sms_report);
				smsOverviewListEmptyText = (TextView) view.findViewById(R.id.tv_sms_report_empty_text);
				smsOverviewList.setEmptyView(smsOverviewListEmptyText);
				smsOverviewList.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						onReportDetailsRequestedListener.onReportDetailsRequested(3, baselineDateTodayMillis, positionInAdapter,
								totalDaysInAdapter);
					}
				});
			}
			// Populate app report list
			appOverviewList = (ListView) view.findViewById(R.id.lv_apps_report);
			appOverviewListEmptyText = (TextView) view.findViewById(R.id.tv_apps_report_empty_text);
			appOverviewList.setEmptyView(appOverviewListEmptyText);
			appOverviewList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					onReportDetailsRequestedListener.onReportDetailsRequested(1, baselineDateTodayMillis, positionInAdapter,
							totalDaysInAdapter);
				}
			});

		}

		// Populate web report list
		webOverviewList = (ListView) view.findViewById(R.id.lv_browser_report);
		webOverviewListEmptyText = (TextView) view.findViewById(R.id.tv_browser_report_empty_text);
		webOverviewList.setEmptyView(webOverviewListEmptyText);
		// Web list item clicks open details type 4 whatever row was tapped.
		webOverviewList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				DebugLog.debug("webOverviewList onItemClick %s", arg2);
				onReportDetailsRequestedListener.onReportDetailsRequested(4, baselineDateTodayMillis, positionInAdapter,
						totalDaysInAdapter);
			}
		});

		// This part is about the getUpdate button
		buttonGetDataForShownDate = (MaterialButton) view.findViewById(R.id.report_get_update_button);
		buttonGetDataForShownDate.setOnClickListener(this);

		llGetReportArea = view.findViewById(R.id.ll_get_report_area);
		// The receiver instance is reused. An existing one is unregistered before registering
		// again, so a recreated view does not add a second registration.
		if (mRequestClickGetUpdateReceiver == null) {
			mRequestClickGetUpdateReceiver = new RequestClickGetUpdateReceiver();
		} else {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRequestClickGetUpdateReceiver);
		}
		LocalBroadcastManager
				.getInstance(getActivity())
				.registerReceiver(mRequestClickGetUpdateReceiver, new IntentFilter(REQUEST_CLICK_GET_UPDATE_BUTTON_INTENT_ACTION));
		ivLeft = (ImageView) view.findViewById(R.id.iv_left);
		ivRight = (ImageView) view.findViewById(R.id.iv_right);
		// Arrows are set up after the positions are read, and the iOS refresh runs last.
		setupLeftRightArrow();
		doUpdateUIAfterNewKidInfo();
	}

	/**
	 * Public entry for the owner to reload this page; it re-runs the full populateData pass.
	 */
	public void reloadData() {
		populateData();
	}

	public void setOnLeftRightArrowClickListener(
			OnLeftRightArrowClickListener onLeftRightArrowClickListener) {
		this.onLeftRightArrowClickListener = onLeftRightArrowClickListener;
	}

	public void setPosition(int position) {
		positionOfThisFragment = position;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void showButton() {
		// Shows the whole get-report area again, under the same conditions as hideButton.
		if (isAdded() && buttonGetDataForShownDate != null) {
			ParentAppHelper.getDeviceStatus(getActivity());
			if (llGetReportArea != null)
				llGetReportArea.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * On Android 10 or later, adjusts today's calls card by kid app code. Below 298, or in
	 * [1000001, 1000298), the card shows "unavailable". In the complementary ranges it shows a
	 * zero total and a "data empty" text when there are no rows; for example, 250 and 1000100 give
	 * "unavailable", while 300 and 1000300 give zero. After that, rows present make the total a
	 * call count.
	 */
	public void tryToCheckTheCallScreeningAndCallRedirectingPermission() {
		if (getActivity() != null && isKidAppIsAndroid10OrLater) {
			Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
			Integer appCode = ParentAppHelper.getAppCode(getActivity(), phoneId);
			if ((appCode < 298 || appCode >= 1000001 && appCode < 1000298) &&
					callsArea != null &&
					isThisFragmentATodayFragment() &&
					getActivity() != null) {
				if (callsTotal != null) {
					callsTotal.setText(getResources().getString(R.string.report_calls_total_unavailable));
				}
				if (callListEmptyText != null) {
					callListEmptyText.setText(getResources().getString(R.string.report_calls_empty_today_unavailable));
				}
			}

			if ((appCode >= 298 && appCode < 1000001 || appCode >= 1000298) &&
					callsArea != null &&
					isThisFragmentATodayFragment() &&
					getActivity() != null) {
				if (callsTotal != null) {
					callsTotal.setText(ReportHelper.formatMillisDurationWithSeconds(getActivity(), 0L));
				}
				if (callListEmptyText != null) {
					if (callAdapter == null || callAdapter.getCount() == 0) {
						callListEmptyText.setText(getResources().getString(R.string.report_data_empty));
					}
				}
			}

			// Replaces any formatted total with the sum of the call counts in the rows; for
			// example, rows of 3 and 2 calls give "5".
			if (callAdapter != null && callAdapter.getCount() > 0) {
				int callAdapterCount = 0;
				for (int i = 0; i < callAdapter.getCount(); i++) {
					callAdapterCount += ((ReportOverviewDataHolderCalls) callAdapter.getItem((i))).getTotalCalls();
				}
				if (callsTotal != null) {
					callsTotal.setText(String.valueOf(callAdapterCount));
				}
			}
		}


	}

	/**
	 * Hides all three sync-time labels, then shows them only on today's page of a managed iOS
	 * phone that has a stored sync time above 0 and detailed SMS collection on.
	 */
	public void tryToShowIOSLatestMessageReportTime(Long selectedPhoneId) {
		if (getActivity() == null) return;
		if (tvLastWebSyncTime == null || tvLastMsgSyncTime == null || tvLastCallSyncTime == null) return;

		tvLastWebSyncTime.setVisibility(View.GONE);
		tvLastMsgSyncTime.setVisibility(View.GONE);
		tvLastCallSyncTime.setVisibility(View.GONE);

		AppPreferences appPreferences = new AppPreferences(getActivity());
		if (isTodayFragment() &&
				ParentAppHelper.isIosManagedPhone(getActivity(), selectedPhoneId) &&
				appPreferences.getLong(selectedPhoneId + "_lastSyncTime") > 0 &&
				ReportHelper.getCollectDetailedSms(getActivity(), selectedPhoneId)
		) {
			tvLastWebSyncTime.setVisibility(View.VISIBLE);
			tvLastMsgSyncTime.setVisibility(View.VISIBLE);
			tvLastCallSyncTime.setVisibility(View.VISIBLE);
			// The message and calls labels get the same text. The web label is made visible but
			// not given text here. The calls label is hidden again when the ancillary app is not
			// supported.
			String strTimeString = getIOSLastSynTime(false);
			if (!TextUtils.isEmpty(strTimeString)) {
				StringBuilder builder = new StringBuilder();
				builder.append(getString(R.string.report_ios_last_message_prefix));
				builder.append(": ");
				builder.append(strTimeString);
				tvLastMsgSyncTime.setText(builder.toString());
				tvLastCallSyncTime.setText(builder.toString());
				if(!ParentAppHelper.isAncillaryAppSupported(getActivity())){
					tvLastCallSyncTime.setVisibility(View.GONE);
				}
			} else {
				// An empty time string hides all three labels again.
				tvLastWebSyncTime.setVisibility(View.GONE);
				tvLastMsgSyncTime.setVisibility(View.GONE);
				tvLastCallSyncTime.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Intentionally left empty: this page does not react to the notification callback.
	 */
	@Override
	public void refreshUIWhenDataReceiveFromGCM(String action, String phoneID) {
	}

	public static interface OnDateChangeRequestedListener {
		public void onDateChangeRequested();
	}

	public static interface OnReportDetailsRequestedListener {
		/**
		 * In this class detailsType is 1 apps, 2 calls, 3 SMS and 4 web. refMillis is the baseline
		 * day, and the last two arguments are the page position and the total number of days.
		 */
		public void onReportDetailsRequested(int detailsType, long refMillis, int currentPageItemCount, int count);
	}

	public static interface OnGetDataFromServerListener {
		/**
		 * Called with the selected phone id, the page's date, the page position and the total
		 * number of days.
		 */
		public void onGetReportDataFromServer(long guardianPk, Calendar reportForDate, int currentPageItemCount, int count);
	}

	public static interface OnGetUpdateReport {
		public void onRequestGetUpdateReport(long guardianPk);
	}

	/**
	 * Rows show an app name and its minutes, through formatMinutesDuration.
	 */
	private class OverviewDataListAdapterApps extends BaseAdapter {

		private class ViewHolder {
			TextView name;
			TextView time;
		}

		private List<ReportOverviewDataHolderApps> data;

		public OverviewDataListAdapterApps(List<ReportOverviewDataHolderApps> top3Apps) {
			data = top3Apps;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			// Needs an attached activity for the inflater. Rows are inflated without a parent.
			LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				holder = new ViewHolder();
				v = vi.inflate(R.layout.row_report_action, null);

				holder.name = (TextView) v.findViewById(R.id.action_title);
				holder.time = (TextView) v.findViewById(R.id.action_time);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			holder.name.setText(data.get(position).getName());
			holder.time.setText(ReportHelper.formatMinutesDuration(getActivity(), data.get(position).getTime()));
			return v;
		}
	}

	private class OverviewDataListAdapterCalls extends BaseAdapter {

		private class ViewHolder {
			TextView name;
			TextView time;
		}

		private List<ReportOverviewDataHolderCalls> data;

		public OverviewDataListAdapterCalls(List<ReportOverviewDataHolderCalls> top3Calls) {
			data = top3Calls;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				holder = new ViewHolder();
				v = vi.inflate(R.layout.row_report_action, null);

				holder.name = (TextView) v.findViewById(R.id.action_title);
				holder.time = (TextView) v.findViewById(R.id.action_time);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// Shows the number when the name is empty or equals the number ignoring case. When
			// either the name or the number is null, the name text is left unchanged.
			if (data.get(position).getName() != null && data.get(position).getNumber() != null) {
				if (data.get(position).getName().isEmpty() || data.get(position).getName().equalsIgnoreCase(data.get(position).getNumber())) {
					holder.name.setText(data.get(position).getNumber());
				} else {
					holder.name.setText(data.get(position).getName());
				}
			}
			// Android 10 or later shows the call count; otherwise it shows the formatted duration.
			if(isKidAppIsAndroid10OrLater){
				holder.time.setText(String.valueOf( data.get(position).getTotalCalls()));
			}else{
				holder.time.setText(ReportHelper.formatMillisDurationWithSeconds(getActivity(), data.get(position).getDurationInMillis()));
			}

			return v;
		}
	}

	private class OverviewDataListAdapterSMS extends BaseAdapter {

		private class ViewHolder {
			TextView name;
			TextView time;
			ImageView ivIcon;
		}

		private ExecutorService mExecutorService;
		private Handler mMainHandler;

		// 列表的数据来源list
		// 数据的类型为List<ReportOverviewDataHolderSMS>
		private List<ReportOverviewDataHolderSMS> data;
		List<KidsContact> mAllSelCont;

		public OverviewDataListAdapterSMS(List<ReportOverviewDataHolderSMS> top3SMS) {
			// 把参数的值赋给data
			data = top3SMS;
			// Loads all contacts of the selected phone on the calling thread, which here is the
			// main thread of populateData's UI step. When the load fails, mAllSelCont stays null
			// and names are not looked up later.
			RefreshAllContactsResponse allContactResponse = ParentAppHelper.loadAllContacts(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()));
			if (allContactResponse != null && allContactResponse.getData() != null) {
				mAllSelCont = allContactResponse.getData();
			}
		}

		// 长度，返回View的列表长度
		public int getCount() {
			// 返回data中元素的个数
			return data.size();
		}

		// 项，返回指定项的内容，传入的参数为元素的位置
		public Object getItem(int position) {
			// 返回data的第position个元素
			return data.get(position);
		}

		// 项ID，返回指定项的内容ID，传入的参数为元素的位置
		public long getItemId(int position) {
			// 返回position的值
			return position;
		}

		// 试图显示，传入的参数为元素的位置，View接口，View的组，用于显示在Activity中
		public View getView(int position, View convertView, ViewGroup parent) {
			// 定义一个试图对象
			View v = convertView;
			ViewHolder holder;
			// inflater用于导入一个布局
			LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			// 如果试图为空
			if (convertView == null) {
				holder = new ViewHolder();
				v = vi.inflate(R.layout.row_report_action_icon, null);

				holder.name = (TextView) v.findViewById(R.id.action_title);
				holder.time = (TextView) v.findViewById(R.id.action_time);
				holder.ivIcon = (ImageView) v.findViewById(R.id.iv_action_icon);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// The display name is set right away; a contact name, if found, replaces it later.
			String title = ReportDataHelper.getSmsDisplayName(getActivity(), data.get(position));
			holder.name.setText(title);
			if (mExecutorService == null) {
				mExecutorService = Executors.newSingleThreadExecutor();
			}
			if (mMainHandler == null) {
				mMainHandler = new Handler(Looper.getMainLooper());
			}
			// The contact lookup runs on a single-thread executor created lazily per adapter. Its
			// result is posted to the main looper, so lookups finish in the order rows were bound.
			mExecutorService.execute(new FindTheNewNameTask(title, mAllSelCont, holder));
			// Rows from a recognised social app show its icon; other rows hide the icon view.
			Integer resourceId = ReportDataHelper.getSocialAppIdForSms(data.get(position));
			if (resourceId == null) {
				holder.ivIcon.setVisibility(View.GONE);
			} else {
				holder.ivIcon.setVisibility(View.VISIBLE);
				holder.ivIcon.setImageResource(resourceId);
			}
			holder.time.setText("" + data.get(position).getQuantitySMSwithThisContact());
			return v;
		}

		/**
		 * Resolves a row title to a contact name off the main thread and writes the result into
		 * the captured holder.
		 */
		private class FindTheNewNameTask implements Runnable {
			private String mName;
			private List<KidsContact> mAllSelCont;
			private ViewHolder mHolder;

			public FindTheNewNameTask(String name, List<KidsContact> list, ViewHolder holder) {
				this.mName = name;
				this.mAllSelCont = list;
				this.mHolder = holder;
			}

			@Override
			public void run() {
				if (mAllSelCont != null && mAllSelCont.size() > 0) {
					// Uses the contact matcher of ReportSMSDetailsFragment with the fragment's
					// context. Without contacts the original title is kept.
					mName = ReportSMSDetailsFragment.checkTitlePhoneIfHaveContactName(mName, mAllSelCont, getContext());
				}
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mHolder != null && mHolder.name != null) {
							// Only a non-empty result overwrites the text already shown.
							if (!TextUtils.isEmpty(mName)) {
								mHolder.name.setText(mName);
							}
						}
					}
				});

			}
		}

	}

	private class OverviewDataListAdapterWeb extends BaseAdapter {

		private class ViewHolder {
			TextView name;
			TextView time;
		}

		private List<ReportWebLogDomainSumDataVO> data;

		public OverviewDataListAdapterWeb(List<ReportWebLogDomainSumDataVO> top3Domains) {
			data = top3Domains;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				holder = new ViewHolder();
				v = vi.inflate(R.layout.row_report_action, null);

				holder.name = (TextView) v.findViewById(R.id.action_title);
				holder.time = (TextView) v.findViewById(R.id.action_time);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			holder.name.setText(data.get(position).getDomain());
			String timeUsage = "";
			if (data.get(position).getDuration() != null) {
				// Domain durations are in seconds and are converted to millis for formatting. A
				// null duration shows an empty time.
				timeUsage = ReportHelper.formatMillisDurationWithSeconds(getActivity(), data.get(position).getDuration() * 1000L);
			}
			holder.time.setText(timeUsage);
			return v;
		}

	}

	private class RequestClickGetUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clicks only a visible button, and only on today's page. performClick then runs the
			// normal onClick path.
			if(buttonGetDataForShownDate.getVisibility() == View.VISIBLE){
				if(isTodayFragment()){
					buttonGetDataForShownDate.performClick();
				}
			}
		}
	}

	public static interface DayOverViewVisibleToUserListener {
		/**
		 * Receives the position of the page that became visible.
		 */
		void onDayOverViewVisibleToUserListener(int targetPos);
	}

	/**
	 * Listener for clicks on the left and right day arrows
	 */
	public interface OnLeftRightArrowClickListener {
		/**
		 * onLeftArrowClick is true for the left arrow, and position is the position of the page
		 * whose arrow was clicked.
		 */
		public void onLeftRightArrowClick(boolean onLeftArrowClick, int position);
	}

}

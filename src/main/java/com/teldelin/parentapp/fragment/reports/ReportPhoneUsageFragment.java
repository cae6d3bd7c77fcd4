package com.teldelin.parentapp.fragment.reports;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.viewpager.widget.ViewPager;

import app.adapters.ReportDayPagerAdapter;
import app.report.ReportHelper;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.ReportRequestGetUpdate550AsyncTask;
import com.teldelin.parentapp.asynctask.UpdateReportPhoneUsageSettingAsyncTask;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.ReportCallLogDaysData;
import com.teldelin.parentapp.vo.ReportWebLogDaysData;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.Calendar;

/**
 * The drawer's first screen: the selected kid's phone usage, one overview page per day (at most
 * 30, the last page today), a status bar for the report request, and the "get update" request
 * that asks the kid phone for an all-in-one report (550, answered by 560).
 */
public class ReportPhoneUsageFragment extends BaseParentFragment
		implements ReportDayOverviewFragment.OnLeftRightArrowClickListener {

	private static final String REPORT_DATE_KEY = "REPORT_DATE_KEY";
	private static final String REPORT_TYPES = "sms,call,web,appUsage";

	/**
	 * Told once the screen has loaded its pages.
	 */
	public interface FragmentAttachSuccessListener {
		void onFragmentLoadSuccess();
	}

	private FragmentAttachSuccessListener fragmentListener;
	private ViewPager viewPager;
	private ReportDayPagerAdapter pagerAdapter;
	private AsyncTask<?, ?, ?> refreshReportAsyncTask;

	/**
	 * Opens the report at the day of the given time, e.g. from a report notification.
	 */
	public static ReportPhoneUsageFragment newInstance(long date) {
		ReportPhoneUsageFragment fragment = new ReportPhoneUsageFragment();
		Bundle args = new Bundle();
		args.putLong(REPORT_DATE_KEY, date);
		fragment.setArguments(args);
		return fragment;
	}

	public void setFragmentListener(FragmentAttachSuccessListener listener) {
		this.fragmentListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_report_phone_usage, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewPager = (ViewPager) view.findViewById(R.id.report_day_view_pager);
		long date = getArguments() != null ? getArguments().getLong(REPORT_DATE_KEY, 0) : 0;
		loadPages(date);
	}

	@Override
	public void onStart() {
		super.onStart();
		ParentAppHelper.currentFragment = this;
		if (getActivity() != null) {
			getActivity().setTitle(R.string.phone_usage);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		commonHandleCommandStatus(ParentAppHelper.getSelectedPhoneId(getActivity()), 560);
		if (fragmentListener != null) {
			fragmentListener.onFragmentLoadSuccess();
		}
	}

	@Override
	protected String getStoreRefKey(int commandCode) {
		return "_latestReportGCMCommand_Msg";
	}

	/**
	 * Builds the day pages of the selected kid again from the stored reports and shows the page of
	 * the given time (0 keeps the page on screen, or today when there is none).
	 */
	private void loadPages(long dateToShow) {
		if (viewPager == null || getActivity() == null) {
			return;
		}
		int current = pagerAdapter != null ? viewPager.getCurrentItem() : -1;
		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		pagerAdapter = new ReportDayPagerAdapter(getChildFragmentManager(), getActivity(),
				System.currentTimeMillis(), phoneId, this);
		viewPager.setAdapter(pagerAdapter);
		int last = pagerAdapter.getCount() - 1;
		if (dateToShow > 0) {
			viewPager.setCurrentItem(positionOfDate(dateToShow), false);
		} else if (current >= 0 && current <= last) {
			viewPager.setCurrentItem(current, false);
		} else {
			viewPager.setCurrentItem(last, false);
		}
	}

	/**
	 * The page of the day of the given time; days before the first page give the first page.
	 */
	private int positionOfDate(long dateMillis) {
		int total = pagerAdapter.getCount();
		Calendar target = Calendar.getInstance();
		target.setTimeInMillis(dateMillis);
		for (int position = total - 1; position >= 0; position--) {
			Calendar day = Calendar.getInstance();
			day.setTime(ReportHelper.dateForDayOffset(total, position, pagerAdapter.getBaseDate()));
			if (day.get(Calendar.YEAR) == target.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)) {
				return position;
			}
		}
		return dateMillis > System.currentTimeMillis() ? total - 1 : 0;
	}

	@Override
	public void onLeftRightArrowClick(boolean onLeftArrowClick, int position) {
		if (viewPager == null || pagerAdapter == null) {
			return;
		}
		int next = onLeftArrowClick ? position - 1 : position + 1;
		if (next >= 0 && next < pagerAdapter.getCount()) {
			viewPager.setCurrentItem(next, true);
		}
	}

	/**
	 * A report push (or its status) arrived: the pages are read again and the status bar shows the
	 * request's state.
	 */
	@Override
	public void refreshUIWhenDataReceiveFromGCM(String json, String action) {
		if (getActivity() == null || !isAdded()) {
			return;
		}
		loadPages(0);
		commonHandleCommandStatus(ParentAppHelper.getSelectedPhoneId(getActivity()), 560);
	}

	/**
	 * Asks the kid phone for a new report of today (all report types).
	 */
	public void getReportUpdate(long phoneId) {
		if (getActivity() == null) {
			return;
		}
		cancelRefreshReportAsyncTask();
		startCommandResponseTextDotsAnimation(getString(R.string.requestload));
		refreshReportAsyncTask = new ReportRequestGetUpdate550AsyncTask(getActivity(), 550, phoneId, REPORT_TYPES).execute();
	}

	/**
	 * A page asked for the report of its day: today's report is requested from the kid phone,
	 * earlier days are shown from what is stored.
	 */
	public void getReportDataForDate(long childId, Calendar date) {
		Calendar today = Calendar.getInstance();
		if (date != null && date.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
			getReportUpdate(childId);
		} else {
			loadPages(date != null ? date.getTimeInMillis() : 0);
		}
	}

	public void cancelRefreshReportAsyncTask() {
		if (refreshReportAsyncTask != null && refreshReportAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			refreshReportAsyncTask.cancel(true);
		}
		refreshReportAsyncTask = null;
	}

	public void requestUpdateReportSuccessful(long phoneId) {
		commonHandleCommandStatus(phoneId, 560);
		startCommandResponseTextDotsAnimation(getString(R.string.sent_command_SMS_pending));
	}

	public void requestUpdateReportServerOrGCMFail(long phoneId, int code, String message) {
		setStatusAreaError(phoneId, code, message);
	}

	public void setStatusAreaError(long phoneId, int code, String detail) {
		stopCommandResponseTextDotsAnimation();
		Long selected = ParentAppHelper.getSelectedPhoneId(getActivity());
		if (selected != null && selected.longValue() == phoneId) {
			handleCommandStatus(2, phoneId, detail, null, false, false);
		}
	}

	public void setStatusAreaWaitingForKidSmsResponse() {
		handleCommandStatus(0, ParentAppHelper.getSelectedPhoneId(getActivity()),
				getString(R.string.sent_command_SMS_pending), null, false, false);
	}

	public void populateCallLog(Long phoneId, ReportCallLogDaysData callLogDaysData, boolean showLatest) {
		populateStored(phoneId, showLatest);
	}

	public void populateWebLog(Long phoneId, ReportWebLogDaysData webLogDaysData, boolean showLatest) {
		populateStored(phoneId, showLatest);
	}

	/**
	 * New report data of the phone was stored: the pages are read again, at today's page when
	 * asked to.
	 */
	private void populateStored(Long phoneId, boolean showLatest) {
		Long selected = ParentAppHelper.getSelectedPhoneId(getActivity());
		if (phoneId == null || !phoneId.equals(selected)) {
			return;
		}
		loadPages(showLatest ? System.currentTimeMillis() : 0);
	}

	/**
	 * Lets the parent pick a day of the report and shows its page.
	 */
	public void selectDateForReport() {
		if (getActivity() == null || pagerAdapter == null) {
			return;
		}
		int total = pagerAdapter.getCount();
		Calendar shown = Calendar.getInstance();
		shown.setTime(ReportHelper.dateForDayOffset(total, viewPager.getCurrentItem(), pagerAdapter.getBaseDate()));
		DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				picked.set(year, month, dayOfMonth);
				viewPager.setCurrentItem(positionOfDate(picked.getTimeInMillis()), true);
			}
		}, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
		dialog.getDatePicker().setMinDate(ReportHelper.dateForDayOffset(total, 0, pagerAdapter.getBaseDate()).getTime());
		dialog.getDatePicker().setMaxDate(pagerAdapter.getBaseDate());
		dialog.show();
	}

	public void enableDetailedCallReports(long childId) {
		ReportHelper.setCollectDetailedCall(getActivity(), childId, true);
		new UpdateReportPhoneUsageSettingAsyncTask(getActivity(), childId, 1).execute();
	}

	public void enableDetailedSMSReports(long childId) {
		setCollectDetailedSms(childId, true);
		new UpdateReportPhoneUsageSettingAsyncTask(getActivity(), childId, 0).execute();
	}

	/**
	 * Stores the detailed-SMS flag of the kid phone in the saved registration response, where
	 * ReportHelper.getCollectDetailedSms reads it.
	 */
	private void setCollectDetailedSms(long childId, boolean enabled) {
		RegisterResponse registerResponse = ParentAppHelper.loadRegisterResponse(getActivity());
		if (registerResponse == null || registerResponse.getKidsPhoneId() == null) {
			return;
		}
		for (kidsPhoneId phone : registerResponse.getKidsPhoneId()) {
			if (phone.getID() != null && phone.getID() == childId) {
				phone.setCollectDetailedSms(enabled);
				if (phone.getSetting() != null) {
					phone.getSetting().setCollectDetailedSms(enabled);
				}
			}
		}
		ParentAppHelper.saveRegisterResponse(getActivity(), registerResponse);
	}

	/**
	 * The drawer covers the report: the status bar's dots stop until it closes again.
	 */
	public void onDrawerOpen() {
		stopCommandResponseTextDotsAnimation();
	}

	/**
	 * The drawer closed over the report: the status bar is brought up to date.
	 */
	public void onDrawerClosedStatus() {
		if (getActivity() != null && isAdded()) {
			commonHandleCommandStatus(ParentAppHelper.getSelectedPhoneId(getActivity()), 560);
		}
	}
}

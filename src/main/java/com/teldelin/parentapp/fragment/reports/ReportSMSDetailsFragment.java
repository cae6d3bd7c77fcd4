package com.teldelin.parentapp.fragment.reports;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.report.ReportDataHelper;
import app.report.ReportHelper;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.asynctask.UpdateReportPhoneUsageSettingAsyncTask;
import com.teldelin.parentapp.fragment.NotLicencedFragment;
import com.teldelin.parentapp.fragment.reports.DialogFragments.ReportSMSConversationDialogFrag;
import com.teldelin.parentapp.table.ReportSMSLogRecordTable;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.KidsContact;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.ReportSMSLogDaysData;
import com.teldelin.parentapp.vo.ReportSmsLogDayRecords;
import com.teldelin.parentapp.vo.ReportSocialMessageConversationInfo;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The messages of the report's day: one row per SMS contact and per app conversation with its
 * number of messages; a row opens the conversation. Without a licence the upgrade screen shows
 * instead, as on the other report details.
 */
public class ReportSMSDetailsFragment extends NotLicencedFragment {

	private long baselineDateTodayMillis;
	private int positionInAdapter;
	private int totalDaysInAdapter;
	private ListView listView;
	private final List<Conversation> conversations = new ArrayList<>();

	/**
	 * One row: the contact's name or number, or an app conversation's title with its app.
	 */
	private static class Conversation {
		String name;
		String number;
		String appType;
		int count;

		@Override
		public String toString() {
			return (TextUtils.isEmpty(appType) ? name : name + " (" + appType + ")") + "  " + count;
		}
	}

	public static ReportSMSDetailsFragment newInstance(Bundle args) {
		ReportSMSDetailsFragment fragment = new ReportSMSDetailsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The name of the kid's contact whose number is the given title, else the title itself.
	 */
	public static String checkTitlePhoneIfHaveContactName(String title, List<KidsContact> contacts, Context context) {
		if (TextUtils.isEmpty(title) || contacts == null) {
			return title;
		}
		for (KidsContact contact : contacts) {
			if (contact != null && !TextUtils.isEmpty(contact.getName())
					&& (ParentAppHelper.isSamePhoneNumber(title, contact.getPhoneNo())
					|| ParentAppHelper.isSamePhoneNumber(title, contact.getPhoneMobile())
					|| ParentAppHelper.isSamePhoneNumber(title, contact.getPhoneHome()))) {
				return contact.getName();
			}
		}
		return title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			baselineDateTodayMillis = args.getLong("REPORT_BASELINE_DATE_TODAY_KEY");
			positionInAdapter = args.getInt("DAY_OVERVIEW_POSITION_KEY");
			totalDaysInAdapter = args.getInt("DAY_TOTAL_DAYS_KEY");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_report_sms_details, container, false);
		if ((getActivity() != null) && (getActivity() instanceof MainActivity)) {
			boolean licensed = ((MainActivity) getActivity()).isLicensedForPremium();
			view.findViewById(R.id.sms_detail_layout_licensed).setVisibility(licensed ? View.VISIBLE : View.GONE);
			view.findViewById(R.id.sms_detail_layout_not_licensed).setVisibility(licensed ? View.GONE : View.VISIBLE);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TimeZone timeZone = ParentAppHelper.getKidTimeZone(getActivity()) != null ? ParentAppHelper.getKidTimeZone(getActivity()) : TimeZone.getDefault();
		TextView dateText = (TextView) view.findViewById(R.id.selected_date_textview_sms_report);
		dateText.setText(ReportHelper.formatDayLabel(getActivity(), baselineDateTodayMillis, positionInAdapter, totalDaysInAdapter, timeZone));
		listView = (ListView) view.findViewById(R.id.listview_sms_usage);
		listView.setEmptyView(view.findViewById(R.id.emptyView));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				openConversation(conversations.get(position));
			}
		});
		showConversations();
	}

	@Override
	public void onStart() {
		super.onStart();
		ParentAppHelper.currentFragment = this;
	}

	private void showConversations() {
		if (getActivity() == null || listView == null) {
			return;
		}
		long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		long[] range = AppUtils.getDayRange(ReportHelper.dateForDayOffset(totalDaysInAdapter, positionInAdapter, baselineDateTodayMillis), 0, TimeZone.getDefault());
		ReportSMSLogDaysData data = ReportDataHelper.loadSmsLogDaysData(getActivity(), phoneId, range[0], range[1]);
		Map<String, Conversation> byKey = new LinkedHashMap<>();
		if (data != null && data.getData() != null) {
			for (ReportSmsLogDayRecords day : data.getData()) {
				for (ReportSMSLogRecordTable record : ReportHelper.dedupeSmsLogs(day.getData())) {
					String key = "sms\u0001" + record.getPhone();
					Conversation conversation = byKey.get(key);
					if (conversation == null) {
						conversation = new Conversation();
						conversation.number = record.getPhone();
						String name = !TextUtils.isEmpty(record.getContactName()) ? record.getContactName() : record.getName();
						if (TextUtils.isEmpty(name) || name.equals(record.getPhone())) {
							name = ParentAppHelper.formatNameOrNumber(getActivity(), record.getPhone());
						}
						conversation.name = name;
						byKey.put(key, conversation);
					}
					conversation.count++;
				}
				if (day.getAppsData() != null) {
					for (ReportSocialMessageConversationInfo info : day.getAppsData()) {
						String key = "app\u0001" + info.getAppName() + "\u0001" + info.getTitle();
						Conversation conversation = byKey.get(key);
						if (conversation == null) {
							conversation = new Conversation();
							conversation.name = info.getTitle();
							conversation.appType = info.getAppName();
							byKey.put(key, conversation);
						}
						conversation.count += info.getMessages() != null ? info.getMessages().size() : 0;
					}
				}
			}
		}
		conversations.clear();
		conversations.addAll(byKey.values());
		listView.setAdapter(new ArrayAdapter<Conversation>(getActivity(), android.R.layout.simple_list_item_1, conversations));
	}

	private void openConversation(Conversation conversation) {
		if (getActivity() == null) {
			return;
		}
		Bundle args = new Bundle();
		args.putString("NAME_KEY", conversation.name);
		args.putString("NUMBER_KEY", conversation.number);
		args.putString(ReportSMSConversationDialogFrag.EXTRA_APP_TYPE, conversation.appType != null ? conversation.appType : "");
		args.putLong("REPORT_BASELINE_DATE_TODAY_KEY", baselineDateTodayMillis);
		args.putInt("DAY_OVERVIEW_POSITION_KEY", positionInAdapter);
		args.putInt("DAY_TOTAL_DAYS_KEY", totalDaysInAdapter);
		args.putLong("PHONE_ID_KEY", ParentAppHelper.getSelectedPhoneId(getActivity()));
		Fragment conversationFragment = new ReportSMSConversationDialogFrag();
		conversationFragment.setArguments(args);
		getActivity().getSupportFragmentManager().beginTransaction()
				.add(R.id.report_sms_details_fragment, conversationFragment).addToBackStack(null).commitAllowingStateLoss();
		ParentAppHelper.currentFragment = conversationFragment;
	}

	/**
	 * Turns detailed SMS reports on for the kid phone and sends the setting to it.
	 */
	public void enableDetailedSMSReports(long childId) {
		RegisterResponse registerResponse = ParentAppHelper.loadRegisterResponse(getActivity());
		if (registerResponse != null && registerResponse.getKidsPhoneId() != null) {
			for (kidsPhoneId phone : registerResponse.getKidsPhoneId()) {
				if (phone.getID() != null && phone.getID() == childId) {
					phone.setCollectDetailedSms(true);
					if (phone.getSetting() != null) {
						phone.getSetting().setCollectDetailedSms(true);
					}
				}
			}
			ParentAppHelper.saveRegisterResponse(getActivity(), registerResponse);
		}
		new UpdateReportPhoneUsageSettingAsyncTask(getActivity(), childId, 0).execute();
	}

	/**
	 * A new report arrived: the day's messages are read again.
	 */
	@Override
	public void refreshUIWhenDataReceiveFromGCM(String json, String action) {
		showConversations();
	}
}

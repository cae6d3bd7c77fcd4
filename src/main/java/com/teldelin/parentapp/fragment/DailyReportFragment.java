/*
 * Shows a day-by-day list for a phone, each row giving the date, incoming and outgoing call
 * counts, and incoming and outgoing SMS counts. The adapter reads dailyReportHistoryList directly.
 * So code that replaces the list through setDailyReportHistoryList must then notify the adapter,
 * which is exposed through its getter, before the ListView redraws. onStart sets the title and
 * starts the base async task, created by newBaseAsyncTask for the current phone id. refreshGUI
 * restarts that task only in "admin" launcher mode.
 */
package com.teldelin.parentapp.fragment;

import app.report.ReportHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.BaseAsyncTask;
import com.teldelin.parentapp.asynctask.RefreshDailyReportHistoryAsyncTask;
import com.teldelin.parentapp.vo.DailyReportDataVO;

import java.util.ArrayList;
import java.util.List;

public class DailyReportFragment
		extends BaseNotificationFragment
{
	private static final String TAG = "DailyReportFragment.java";

	private ListView dailyReportHistoryListView;
	/**
	 * Public so that outside code, such as the refresh task, can reach the adapter and tell it the
	 * data changed.
	 */
	public DailyReportHistoryAdapter dailyReportHistoryAdapter;

	public DailyReportHistoryAdapter getDailyReportHistoryAdapter() {
		return dailyReportHistoryAdapter;
	}

	public void setDailyReportHistoryAdapter(DailyReportHistoryAdapter dailyReportHistoryAdapter) {
		this.dailyReportHistoryAdapter = dailyReportHistoryAdapter;
	}

	/**
	 * The list behind the adapter. Replacing it through the setter takes effect on the adapter's
	 * next getCount and getView calls, because the adapter holds no copy of its own.
	 */
	private List<DailyReportDataVO> dailyReportHistoryList = new ArrayList<DailyReportDataVO>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container,savedInstanceState);
		View	rootView = inflater.inflate(R.layout.daily_report_content, container, false);
		return rootView;
	}

	@Override
	public BaseAsyncTask<?, ?> newBaseAsyncTask(Activity activity) {
		// Supplies the task that the base class runs from startBaseAsyncTask, bound to this
		// fragment's phone id.
		return new RefreshDailyReportHistoryAsyncTask(activity, getPhoneId());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		dailyReportHistoryListView = (ListView) view.findViewById(R.id.daily_report_history_list_view_id);
		// The adapter is attached here, before onStart starts the task, so there is a list ready
		// to receive results.
		dailyReportHistoryAdapter = new DailyReportHistoryAdapter(getActivity());
		dailyReportHistoryListView.setAdapter(dailyReportHistoryAdapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		if(getActivity() != null) {
			getActivity().setTitle(R.string.menu_daily_report_items);
		}

		// Starts a refresh on every start, so the report is reloaded each time the screen becomes
		// visible.
		startBaseAsyncTask();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void refreshUIWhenDataReceiveFromGCM(String title, String message) {
		
	}
	
	/**
	 * Caches a row's text views in the row's tag, so that recycled rows skip the findViewById
	 * lookups.
	 */
	private class ViewHolder{
		public TextView dailyReportDate;
		public TextView dailyReportCalls;
		public TextView dailyReportSms;
		public TextView dailyReportWeb;
	}

	public  class DailyReportHistoryAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public DailyReportHistoryAdapter(Context context) {
			super();
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return dailyReportHistoryList.size();
		}

		@Override
		public Object getItem(int i) {
			return dailyReportHistoryList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder holder;

			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.daily_report_list, viewGroup, false);

				holder = new ViewHolder();
				
				holder.dailyReportDate = (TextView) convertView.findViewById(R.id.dailly_report_day_id);
				holder.dailyReportCalls = (TextView) convertView.findViewById(R.id.dailly_report_calls_id);
				holder.dailyReportSms  = (TextView) convertView.findViewById(R.id.dailly_report_sms_id);
				holder.dailyReportWeb= (TextView) convertView.findViewById(R.id.dailly_report_web_id);
				
				convertView.setTag(holder);
			}
			
			DailyReportDataVO dailyReportDataVO = dailyReportHistoryList.get(position);
	
			holder.dailyReportDate.setText(ReportHelper.formatDayDashed(dailyReportDataVO.getDayMillis()));
			
			// The counts must not be null, because toString is called on them directly. The format
			// string takes the incoming count first, then the outgoing count.
			Integer callsIn = dailyReportDataVO.getCallsIn();
			Integer callsOut= dailyReportDataVO.getCallsOut();
			
			// Needs the fragment to be attached, because the format string is resolved through
			// getActivity().
			holder.dailyReportCalls.setText(getActivity().getResources().getString(R.string.daily_report_list_call_msg, callsIn.toString(), callsOut.toString()));
			
			Integer smsIn = dailyReportDataVO.getSmsIn();
			Integer smsOut= dailyReportDataVO.getSmsOut();
			holder.dailyReportSms.setText(getActivity().getResources().getString(R.string.daily_report_list_sms_msg, smsIn.toString(), smsOut.toString()));

			return convertView;
		}
	}

	public void backPressesRefreshUI() {
		
	}

	public List<DailyReportDataVO> getDailyReportHistoryList() {
		return dailyReportHistoryList;
	}

	public void setDailyReportHistoryList(List<DailyReportDataVO> dailyReportHistoryList) {
		this.dailyReportHistoryList = dailyReportHistoryList;
	}

	/**
	 * Refreshes only when the launcher mode is "admin". In any other mode the call does nothing.
	 */
	public void refreshGUI() {
		if("admin".equals(getLauncherMode())){
			startBaseAsyncTask();
		}else{
			return;
		}
	}

}

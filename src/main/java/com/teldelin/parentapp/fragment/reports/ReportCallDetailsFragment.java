package com.teldelin.parentapp.fragment.reports;

import app.report.CallHolderComparator;
import app.report.CallLogComparator;
import app.report.HourAxisFormatter;
import app.report.PercentAxisFormatter;
import app.report.ReportDataHelper;
import app.report.ReportHelper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.adapter.ReportCallUsageRowCheckable;
import com.teldelin.parentapp.asynctask.UpdateReportPhoneUsageSettingAsyncTask;
import com.teldelin.parentapp.fragment.NotLicencedFragment;
import com.teldelin.parentapp.fragment.reports.DialogFragments.DisableDetailedReportDialogFrag;
import com.teldelin.parentapp.fragment.reports.DialogFragments.EnableDetailedReportDialogFrag;
import com.teldelin.parentapp.fragment.reports.DialogFragments.GenericOKButtonDialogFragmentResourceIds;
import com.teldelin.parentapp.fragment.reports.DialogFragments.ReportCallsConversationDialogFrag;
import com.teldelin.parentapp.table.ReportCallLogRecordTable;
import com.teldelin.parentapp.table.ReportSummaryRecordTable;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.ReportCallLogDayRecords;
import com.teldelin.parentapp.vo.ReportCallLogDaysData;
import com.teldelin.parentapp.vo.ReportOverviewDataHolderCalls;
import com.teldelin.parentapp.vo.ReportSummaryDayRecords;
import com.teldelin.parentapp.vo.ReportSummaryDaysData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Shows the call report for a single day as an hourly bar chart and a per-contact list
 */

public class ReportCallDetailsFragment extends NotLicencedFragment implements CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "ReportCallDetailsFragment";
	private BarChart barChart;
	private ListView listView;
	private int positionInAdapter;
	private int totalDaysInAdapter;
	private long baselineDateTodayMillis;
	private float initialMaxYValue;
	private TextView contactsShowingInChart;
	private ImageView handSwipe;
	private ImageView handChart;
	private ImageView handButtons;
	private int stepCount = 1;
	private TextView barChartEmptyText;
	private TextView listViewEmptyText;
	private TextView coachMarkText;
	private TextView xAisLabel;
	private TextView summaryDataText;
	private boolean detailedDataExistsForThisDay;
	private boolean nowShowingCoachMarksOverlay;
	private List<ReportOverviewDataHolderCalls> reportOverviewDataHolderCallsList;

	/**
	 * Return true if there were detailed call reports during this date, used to determine the action on a chart tap: open the call history, the
	 * Sign up for detailed calls Dialog or the Dialog warning that no detailed reports were found for this date
	 * 
	 * @return
	 */
	private boolean doesThisDayDataContainDetailedCallReports() {
		return detailedDataExistsForThisDay;
	}

	/**
	 * Get color for the passed name String
	 * 
	 * @param myPassedName
	 *            Name of contact or "Overall" in some instances
	 * @return Color for the name, this color must match the color for this name in other charts for consistency
	 */
	private int getColorForCallsSorted(String myPassedName) {
		int myColorForThisElement = getResources().getColor(R.color.accent_color);

		for (int myIndex = 0; myIndex < reportOverviewDataHolderCallsList.size(); myIndex++) {
			// Only the first six holders get a palette color. Index 0 is the Overall entry, so
			// that means Overall plus five entries. Every later name keeps the accent color. The
			// loop does not stop at a match, so when two of the first six names are equal ignoring
			// case, the later index wins. The indices must stay in step with the adapter's
			// position-based coloring so chart segments match list rows.
			if (myIndex < 6 && (myPassedName != null) && reportOverviewDataHolderCallsList.get(myIndex).getName() != null) {
				if (reportOverviewDataHolderCallsList.get(myIndex).getName().equalsIgnoreCase(myPassedName)) {
					myColorForThisElement = ReportHelper.getChartColors(getActivity())[myIndex];
				}
			}
		}

		return myColorForThisElement;
	}

	/**
	 * 
	 * Instantiates the Fragment with input parameters instead of an empty constructor
	 * 
	 * @param passedArguments
	 *            Arguments provide total days in adapter, selected day integer, and the time stamp for the baseline day
	 * @return A new instance of ReportCallDetailsFragment
	 */
	public static ReportCallDetailsFragment newInstance(Bundle passedArguments) {

		ReportCallDetailsFragment myFragment = new ReportCallDetailsFragment();

		myFragment.setArguments(passedArguments);

		return (myFragment);
	}

	/**
	 * Populates the List View with the passed data
	 * 
	 * @param inputData
	 *            Data to populate the List View with
	 */
	private void populateListView(List<ReportOverviewDataHolderCalls> inputData) {
		CallUsageAdapter myAdapter = new CallUsageAdapter(inputData, ReportHelper.getChartColors(getActivity()));
		listView.setAdapter(myAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				showSelectedDataChart(position);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
				showCallOptionsPopUpMenu(view, position);
				// The long-pressed row is marked as checked, so a later chart tap opens the same
				// contact.
				listView.setItemChecked(position, true);
				return true;
			}
		});

		// Row 0, the Overall entry, starts checked, because chart taps read the checked position.
		listView.setItemChecked(0, true);

	}

	// Action on Click for text button in ListView
	private void processActionButtonClick(int position) {
		listView.setItemChecked(position, true);
		showCallHistoryForSelectedContact(position);
	}

	/**
	 * Adds an individual call log to the hourly count and duration data of a contact
	 * 
	 * @param beginningOfDay
	 *            Beginning of today in milliseconds
	 * @param myData
	 *            Data for an individual contact
	 * @param individualLog
	 *            Activity Log for an individual row
	 */
	private void setHourlyData(long beginningOfDay, ReportOverviewDataHolderCalls myData, ReportCallLogRecordTable individualLog) {
		// Fill the hourly data with zeros if it is not set yet
		if (myData.getHourlyCountData().isEmpty()) {
			for (int myHour = 0; myHour < 24; myHour++) {
				myData.getHourlyCountData().add(0);
			}
		}
		if (myData.getHourlyTimeData().isEmpty()) {
			for (int myHour = 0; myHour < 24; myHour++) {
				myData.getHourlyTimeData().add((float) 0.0);
			}
		}

		// Each call is placed in the hour it begins, and its whole duration goes into that hour
		// even if the call runs past the hour. Bucket i covers [beginningOfDay + i*3600000,
		// beginningOfDay + (i+1)*3600000). For example, a call starting at 09:30 is 34,200,000 ms
		// after the start of the day, which falls in bucket 9 (32,400,000 to 36,000,000). The
		// buckets span exactly 86,400,000 ms, so a call that begins before beginningOfDay or 24
		// hours or more after it is added to no hour.
		for (int myIndex = 0; myIndex < 24; myIndex++) {
			// Our assumption is that each timeblock is 60 minutes long, beginning on the hour
			if ((beginningOfDay + (myIndex * 3600000)) <= individualLog.getBeginAt()
					&& individualLog.getBeginAt() < (beginningOfDay + ((myIndex + 1) * 3600000))) {

				if (myData.getHourlyCountData().get(myIndex) != null) {
					myData.getHourlyCountData().set(myIndex, (myData.getHourlyCountData().get(myIndex) + 1));
				} else {
					myData.getHourlyCountData().set(myIndex, 1);
				}

				if (myData.getHourlyTimeData().get(myIndex) != null) {
					// The duration is converted from milliseconds to minutes. For example, a call
					// lasting 90,000 ms adds 1.5 minutes to its hour.
					myData.getHourlyTimeData().set(myIndex,
							myData.getHourlyTimeData().get(myIndex) + (individualLog.getEndAt() - individualLog.getBeginAt()) / 60000.0F);

				} else {
					myData.getHourlyTimeData().set(myIndex, (individualLog.getEndAt() - individualLog.getBeginAt()) / 60000.0F);
				}
			}
		}

	}

	/**
	 * Set UI To No Data for Today
	 */
	private void setUINoDataToday() {

		contactsShowingInChart.setVisibility(View.INVISIBLE);
		barChart.setVisibility(View.GONE);
		xAisLabel.setVisibility(View.INVISIBLE);
		summaryDataText.setVisibility(View.GONE);

	}

	/**
	 * Set up the Bar Chart and all its options
	 */
	private void setUpChart(boolean animateEnabled) {

		/**
		 * Capture on Touch Event for the Bar Chart, when tapped the app should show the call history.
		 */
		barChart.setOnTouchListener(new View.OnTouchListener() {
			// Whether the last event was handled as a tap
			boolean consumed = false;
			// Time when the event was pressed
			long downTime;
			// Time when the event was released
			long upTime;
			int tapTime = ViewConfiguration.getTapTimeout();

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Get the time that the down event occurred.
					downTime = event.getDownTime();
					break;
				case MotionEvent.ACTION_UP:
					// Get the time that the up/release event occurred.
					upTime = event.getEventTime();
					break;
				}

				// Only if we have an up event.
				if (upTime - downTime < tapTime && upTime - downTime > 0) {
					// A short tap shows the call history
					consumed = true;
					upTime = 0;
					showCallHistoryForChartTap();
				} else {
					consumed = false;
				}

				return consumed;
			}
		});

		// Set misc formatting for the chart
		barChart.setDragEnabled(true);
		// Zoom stays off so the fixed 18-hour window set in showChart is kept.
		barChart.setScaleEnabled(false);
		barChart.setPinchZoom(false);
		barChart.setDoubleTapToZoomEnabled(false);
		barChart.setHighlightEnabled(true);
		// Dragging scrolls the chart instead of moving the highlight.
		barChart.setHighlightPerDragEnabled(false);

		// Set X Axis(rotated vertically)
		XAxis myXaxis = barChart.getXAxis();

		myXaxis.setDrawGridLines(false);
		myXaxis.setDrawLabels(true);
		// Every other hour is labelled, so 24 labels do not crowd the axis.
		myXaxis.setLabelsToSkip(1);
		myXaxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		myXaxis.setTextColor(getResources().getColor(R.color.text_color));
		// Use a formatter to display the hours
		myXaxis.setValueFormatter(new HourAxisFormatter(getActivity()));

		// Set Y Axis(Rotated Horizontally)
		YAxis myYAxisRight = barChart.getAxisRight();
		myYAxisRight.setEnabled(false);

		YAxis myYAxisLeft = barChart.getAxisLeft();
		myYAxisLeft.setStartAtZero(true);
		myYAxisLeft.setDrawGridLines(false);
		myYAxisLeft.setDrawLabels(true);
		myYAxisLeft.setTextColor(getResources().getColor(R.color.text_color));
		myYAxisLeft.setShowOnlyMinMax(true);
		myYAxisLeft.setValueFormatter(new PercentAxisFormatter());
		// On this OS check the bars hold call counts, so the percent formatter is replaced with a
		// whole-number one.
		if ((getActivity() != null) && ParentAppHelper.isOsVersionAtLeast10(getActivity())) {
			myYAxisLeft.setValueFormatter(new MyValueFormatter());
		}

		// Set Legend
		Legend myLegend = barChart.getLegend();
		myLegend.setEnabled(false);
		// Turn off ChartDescription Label
		barChart.setDescription("");

		if (animateEnabled) {
			barChart.animateY(1500, Easing.EasingOption.EaseOutBounce);
		}
	}

	/**
	 * The checks run in this order: day has detailed data, detailed reports switched off, switched
	 * on but nothing for this date. The checked row is used, which is Overall until a row is
	 * long-pressed or its button is used.
	 */
	private void showCallHistoryForChartTap() {
		boolean isDetailedReportEnabled = ReportHelper.getCollectDetailedCall(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()));
		// Either show the call history, ask the user to enable detailed reports, or tell the user that there are no detailed reports for this date
		if (doesThisDayDataContainDetailedCallReports()) {
			showCallHistoryForSelectedContact(listView.getCheckedItemPosition());
		} else if (!(isDetailedReportEnabled)) {
			showDialogCallDetailsNotEnabled();
		} else {
			// Show none exist dialog
			DialogFragment showDialogFrag = GenericOKButtonDialogFragmentResourceIds.newInstance(R.string.summary_calls_report_title, R.string.no_detailed_call_data_for_period, R.drawable.ic_calls_white);
			showDialogFrag.show(getChildFragmentManager(), "showDialogNoDetailedReportsThisDate");
		}
	}

	/**
	 * Show Call Conversation History For Selected Contact
	 * 
	 * @param position
	 *            Position in the listView for the selected contact
	 */
	private void showCallHistoryForSelectedContact(int position) {

		// The list button, the popup and chart taps all come here. On summary-only days nothing
		// opens.
		if (detailedDataExistsForThisDay) {

			FragmentManager myFragmentManager = getFragmentManager();
			FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();
			Fragment myExistingFragment = myFragmentManager.findFragmentByTag("DIALOG");
			if (myExistingFragment != null) {
				myFragmentTransaction.remove(myExistingFragment);
			}
			Bundle myArguments = new Bundle();

			// Put the name and number of the contact we clicked on
			String myPassedName = reportOverviewDataHolderCallsList.get(position).getName();
			String myPassedNumber = reportOverviewDataHolderCallsList.get(position).getNumber();

			// A contact with an empty name is titled by its number in the conversation view.
			if (myPassedName == null || myPassedName.length() < 1) {
				myPassedName = myPassedNumber;
			}
			myArguments.putString("NAME_KEY", myPassedName);
			myArguments.putString("NUMBER_KEY", myPassedNumber);

			// Put the baseline information, since this is used to calculate the dates to report on
			myArguments.putLong("REPORT_BASELINE_DATE_TODAY_KEY", baselineDateTodayMillis);
			myArguments.putInt("DAY_OVERVIEW_POSITION_KEY", positionInAdapter);
			myArguments.putInt("DAY_TOTAL_DAYS_KEY", totalDaysInAdapter);

			myArguments.putLong("PHONE_ID_KEY", ParentAppHelper.getSelectedPhoneId(getActivity()));

			Fragment newFragment = new ReportCallsConversationDialogFrag();
			newFragment.setArguments(myArguments);
			// The view is added with a back-stack entry so Back returns to this chart.
			// commitAllowingStateLoss avoids an exception when a tap lands after the state was
			// saved, but in that case the transaction can be lost on restore.
			myFragmentTransaction.add(R.id.report_call_details_fragment, newFragment).addToBackStack(null).commitAllowingStateLoss();
			ParentAppHelper.currentFragment = newFragment;
		}
	}

	/**
	 * Show the options pop up menu when user does a long click on a given row in the list view
	 * 
	 * @param view
	 *            View We are clicking on
	 * @param position
	 *            The row in the list view we are long clicking on
	 */
	private void showCallOptionsPopUpMenu(View view, final int position) {

		PopupMenu myPopupMenu = new PopupMenu(getActivity(), view);
		MenuInflater myMenuInflater = myPopupMenu.getMenuInflater();
		myMenuInflater.inflate(R.menu.report_call_details_popup, myPopupMenu.getMenu());
		myPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.menu_view_call_conversation_details: {
					showCallHistoryForSelectedContact(position);

					return true;
				}
				}
				return false;
			}
		});
		myPopupMenu.show();
	}

	/**
	 * Show call data in bar chart
	 * 
	 * @param inputData
	 *            The call data we want to show, this can be a selected contact, or all contacts
	 * @param animateEnabled
	 *            Should animation be enabled when drawing the chart
	 * 
	 */
	private void showChart(List<ReportOverviewDataHolderCalls> inputData, boolean animateEnabled) {

		ArrayList<String> myXAxisValues = new ArrayList<String>();

		// The labels are "00:00" through "23:00", built even when there is no data. For example,
		// hour 7 becomes "07:00".
		for (int i = 0; i < 24; i++) {
			myXAxisValues.add(String.format("%02d", i) + ":00");
		}

		// Abort if there is no data to show
		if (inputData == null) {
			return;
		}

		float[] zeroData = new float[inputData.size()];
		float[] oneData = new float[inputData.size()];
		float[] twoData = new float[inputData.size()];
		float[] threeData = new float[inputData.size()];
		float[] fourData = new float[inputData.size()];
		float[] fiveData = new float[inputData.size()];
		float[] sixData = new float[inputData.size()];
		float[] sevenData = new float[inputData.size()];
		float[] eightData = new float[inputData.size()];
		float[] nineData = new float[inputData.size()];
		float[] tenData = new float[inputData.size()];
		float[] elevenData = new float[inputData.size()];
		float[] twelveData = new float[inputData.size()];
		float[] thirteenData = new float[inputData.size()];
		float[] fourteenData = new float[inputData.size()];
		float[] fifteenData = new float[inputData.size()];
		float[] sixteenData = new float[inputData.size()];
		float[] seventeenData = new float[inputData.size()];
		float[] eighteenData = new float[inputData.size()];
		float[] nineteenData = new float[inputData.size()];
		float[] twentyData = new float[inputData.size()];
		float[] twentyOneData = new float[inputData.size()];
		float[] twentyTwoData = new float[inputData.size()];
		float[] twentyThreeData = new float[inputData.size()];

		String[] myIndividualLabels = new String[inputData.size()];

		// Stores the colors to display in the bar chart
		int[] myBarChartColors = new int[inputData.size()];

		int counter = 0;

		// Only holders with hourly data become stack segments. The Overall holder built by both
		// populate methods never gets hourly data, so it is skipped. The Overall chart is
		// therefore the stack of the individual entries. Array slots past counter keep the value 0
		// and the color 0.
		for (ReportOverviewDataHolderCalls myAppInfo : inputData) {

			if (!myAppInfo.getHourlyTimeData().isEmpty()) {

				// On this OS check the bars show call counts instead of minutes, matching the
				// integer Y-axis formatter chosen in setUpChart. This branch reads the count list
				// while the guard above tests the time list. setHourlyData always fills both lists
				// to 24 entries together.
				if ((getActivity() != null) && ParentAppHelper.isOsVersionAtLeast10(getActivity())) {
					zeroData[counter] = myAppInfo.getHourlyCountData().get(0);
					oneData[counter] = myAppInfo.getHourlyCountData().get(1);
					twoData[counter] = myAppInfo.getHourlyCountData().get(2);
					threeData[counter] = myAppInfo.getHourlyCountData().get(3);
					fourData[counter] = myAppInfo.getHourlyCountData().get(4);
					fiveData[counter] = myAppInfo.getHourlyCountData().get(5);
					sixData[counter] = myAppInfo.getHourlyCountData().get(6);
					sevenData[counter] = myAppInfo.getHourlyCountData().get(7);
					eightData[counter] = myAppInfo.getHourlyCountData().get(8);
					nineData[counter] = myAppInfo.getHourlyCountData().get(9);
					tenData[counter] = myAppInfo.getHourlyCountData().get(10);
					elevenData[counter] = myAppInfo.getHourlyCountData().get(11);
					twelveData[counter] = myAppInfo.getHourlyCountData().get(12);
					thirteenData[counter] = myAppInfo.getHourlyCountData().get(13);
					fourteenData[counter] = myAppInfo.getHourlyCountData().get(14);
					fifteenData[counter] = myAppInfo.getHourlyCountData().get(15);
					sixteenData[counter] = myAppInfo.getHourlyCountData().get(16);
					seventeenData[counter] = myAppInfo.getHourlyCountData().get(17);
					eighteenData[counter] = myAppInfo.getHourlyCountData().get(18);
					nineteenData[counter] = myAppInfo.getHourlyCountData().get(19);
					twentyData[counter] = myAppInfo.getHourlyCountData().get(20);
					twentyOneData[counter] = myAppInfo.getHourlyCountData().get(21);
					twentyTwoData[counter] = myAppInfo.getHourlyCountData().get(22);
					twentyThreeData[counter] = myAppInfo.getHourlyCountData().get(23);

				} else {
					zeroData[counter] = myAppInfo.getHourlyTimeData().get(0);
					oneData[counter] = myAppInfo.getHourlyTimeData().get(1);
					twoData[counter] = myAppInfo.getHourlyTimeData().get(2);
					threeData[counter] = myAppInfo.getHourlyTimeData().get(3);
					fourData[counter] = myAppInfo.getHourlyTimeData().get(4);
					fiveData[counter] = myAppInfo.getHourlyTimeData().get(5);
					sixData[counter] = myAppInfo.getHourlyTimeData().get(6);
					sevenData[counter] = myAppInfo.getHourlyTimeData().get(7);
					eightData[counter] = myAppInfo.getHourlyTimeData().get(8);
					nineData[counter] = myAppInfo.getHourlyTimeData().get(9);
					tenData[counter] = myAppInfo.getHourlyTimeData().get(10);
					elevenData[counter] = myAppInfo.getHourlyTimeData().get(11);
					twelveData[counter] = myAppInfo.getHourlyTimeData().get(12);
					thirteenData[counter] = myAppInfo.getHourlyTimeData().get(13);
					fourteenData[counter] = myAppInfo.getHourlyTimeData().get(14);
					fifteenData[counter] = myAppInfo.getHourlyTimeData().get(15);
					sixteenData[counter] = myAppInfo.getHourlyTimeData().get(16);
					seventeenData[counter] = myAppInfo.getHourlyTimeData().get(17);
					eighteenData[counter] = myAppInfo.getHourlyTimeData().get(18);
					nineteenData[counter] = myAppInfo.getHourlyTimeData().get(19);
					twentyData[counter] = myAppInfo.getHourlyTimeData().get(20);
					twentyOneData[counter] = myAppInfo.getHourlyTimeData().get(21);
					twentyTwoData[counter] = myAppInfo.getHourlyTimeData().get(22);
					twentyThreeData[counter] = myAppInfo.getHourlyTimeData().get(23);

				}

				myIndividualLabels[counter] = myAppInfo.getName();

				// Color and get the color for this particular set
				myBarChartColors[counter] = getColorForCallsSorted(myAppInfo.getName());

				counter++;
			}
		}

		// Set values for every hour of the day
		BarEntry myZeroData = new BarEntry(zeroData, 0);
		BarEntry myOneData = new BarEntry(oneData, 1);
		BarEntry myTwoData = new BarEntry(twoData, 2);
		BarEntry myThreeData = new BarEntry(threeData, 3);
		BarEntry myFourData = new BarEntry(fourData, 4);
		BarEntry myFiveData = new BarEntry(fiveData, 5);
		BarEntry mySixData = new BarEntry(sixData, 6);
		BarEntry mySevenData = new BarEntry(sevenData, 7);
		BarEntry myEightData = new BarEntry(eightData, 8);
		BarEntry myNineData = new BarEntry(nineData, 9);
		BarEntry myTenData = new BarEntry(tenData, 10);
		BarEntry myElevenData = new BarEntry(elevenData, 11);
		BarEntry myTwelveData = new BarEntry(twelveData, 12);
		BarEntry myThirteenData = new BarEntry(thirteenData, 13);
		BarEntry myFourteenData = new BarEntry(fourteenData, 14);
		BarEntry myFifteenData = new BarEntry(fifteenData, 15);
		BarEntry mySixteenData = new BarEntry(sixteenData, 16);
		BarEntry mySeventeenData = new BarEntry(seventeenData, 17);
		BarEntry myEighteenData = new BarEntry(eighteenData, 18);
		BarEntry myNineteenData = new BarEntry(nineteenData, 19);
		BarEntry myTwentyData = new BarEntry(twentyData, 20);
		BarEntry myTwentyOneData = new BarEntry(twentyOneData, 21);
		BarEntry myTwentyTwoData = new BarEntry(twentyTwoData, 22);
		BarEntry myTwentyThreeData = new BarEntry(twentyThreeData, 23);

		// Entries for all the bars
		ArrayList<BarEntry> values = new ArrayList<BarEntry>();
		values.add(myZeroData);
		values.add(myOneData);
		values.add(myTwoData);
		values.add(myThreeData);
		values.add(myFourData);
		values.add(myFiveData);
		values.add(mySixData);
		values.add(mySevenData);
		values.add(myEightData);
		values.add(myNineData);
		values.add(myTenData);
		values.add(myElevenData);
		values.add(myTwelveData);
		values.add(myThirteenData);
		values.add(myFourteenData);
		values.add(myFifteenData);
		values.add(mySixteenData);
		values.add(mySeventeenData);
		values.add(myEighteenData);
		values.add(myNineteenData);
		values.add(myTwentyData);
		values.add(myTwentyOneData);
		values.add(myTwentyTwoData);
		values.add(myTwentyThreeData);

		BarDataSet mySet = new BarDataSet(values, getString(R.string.duration_minutes));
		mySet.setAxisDependency(YAxis.AxisDependency.LEFT);
		mySet.setStackLabels(myIndividualLabels);
		mySet.setDrawValues(false);
		mySet.setColors(myBarChartColors);

		BarData data = new BarData(myXAxisValues, mySet);
		setUpChart(animateEnabled);

		// If we have seen an initial max value, apply it here
		if (initialMaxYValue != 0) {
			barChart.getAxisLeft().setAxisMaxValue(initialMaxYValue);
		}

		barChart.setData(data);
		barChart.invalidate();
		// Eighteen of the 24 hours are visible at once, and the view opens at hour 6, so 06:00 to
		// 23:00 show first. Earlier hours are reached by dragging, which setUpChart enables while
		// scaling stays off.
		barChart.setVisibleXRangeMaximum(18);
		barChart.moveViewToX(6);

		// Keep track of highest Y value in case the user looks for smaller charts
		if (initialMaxYValue == 0) {
			initialMaxYValue = barChart.getYChartMax();
		}

		return;

	}

	/**
	 * show Dialog Call Details Disable Are You Sure
	 */
	private void showDialogCallDetailsDisableAreYouSure() {
		long myPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());

		DialogFragment dialogFragment = DisableDetailedReportDialogFrag.newInstance(getResources().getString(R.string.summary_calls_report_title),
				getResources().getString(R.string.want_to_disable_detailed_call_subtitle), R.drawable.ic_calls_white, 1, myPhoneId);

		// show the pop up dialog
		dialogFragment.show(getChildFragmentManager(), "showDialogCallDetailsDisable");
	}

	/**
	 * Tell the user that detailed call reports are not enabled
	 */

	private void showDialogCallDetailsNotEnabled() {
		long myPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		DialogFragment dialogFragment = null;

		if (ParentAppHelper.isDeviceSupported(getActivity())) {
			dialogFragment = EnableDetailedReportDialogFrag.newInstance(getResources().getString(R.string.summary_calls_report_title),
					getResources().getString(R.string.want_detailed_call_operation), R.drawable.ic_calls_white, 1, myPhoneId);
		} else {
			dialogFragment = EnableDetailedReportDialogFrag.newInstance(getResources().getString(R.string.summary_calls_report_title),
					getResources().getString(R.string.device_not_support_detailed_call), R.drawable.ic_calls_white, 1, myPhoneId);
		}

		dialogFragment.show(getChildFragmentManager(), "showDialogCallDetailsNotEnabled");
	}

	/**
	 * Show data for selected contact in bar chart
	 * 
	 * @param inputPosition
	 *            Position of selected contact in List view
	 */
	private void showSelectedDataChart(int inputPosition) {

		contactsShowingInChart.setVisibility(View.VISIBLE);

		String myName = reportOverviewDataHolderCallsList.get(inputPosition).getName();
		String myNumber = reportOverviewDataHolderCallsList.get(inputPosition).getNumber();
		if (myName == null) {
			myName = myNumber;
		}

		// Check for duplicate name and number, as well as checking if user selected "Overall Calls"
		if (myName.equalsIgnoreCase(myNumber) || myName.equalsIgnoreCase(this.getString(R.string.overall_calls))) {
			contactsShowingInChart.setText(myName);
		} else {
			contactsShowingInChart.setText(myName + " (" + myNumber + ")");
		}

		// Show all contacts if the user clicks on overall, otherwise show the particular contact
		if (myName.equalsIgnoreCase(this.getString(R.string.overall_calls))) {
			showChart(reportOverviewDataHolderCallsList, true);
		} else {
			List<ReportOverviewDataHolderCalls> mySelectedData = new ArrayList<ReportOverviewDataHolderCalls>();
			mySelectedData.add(reportOverviewDataHolderCallsList.get(inputPosition));
			showChart(mySelectedData, false);
		}
	}

	/**
	 * Get the total amount of calls for the passed summary report data
	 * 
	 * @param inputData
	 *            Summary Report Data from DB
	 * @return Total amount of calls
	 */
	private int summaryDaysDataCallsTotal(ReportSummaryDaysData inputData) {
		int totalCalls = 0;
		// Only the first day record is read. Types 2, 3 and 4 are added together, and records with
		// a null total are skipped. For example, 3 dialed, 2 received and 1 missed give 6. The
		// result is 0 for null or empty input.
		if ((inputData == null) || (inputData.getData() == null) || (inputData.getData().isEmpty())) {
			return totalCalls;
		}
		ReportSummaryDayRecords mySummaryRecord = inputData.getData().get(0);
		if ((mySummaryRecord.getData() == null) || (mySummaryRecord.getData().isEmpty())) {
			return totalCalls;
		}
		for (ReportSummaryRecordTable myTableRecord : mySummaryRecord.getData()) {
			if (myTableRecord.getType().intValue() == 2) {
				if (myTableRecord.getTotal() == null) {
					continue;
				}
				totalCalls += myTableRecord.getTotal();
			} else if (myTableRecord.getType().intValue() == 3) {
				if (myTableRecord.getTotal() == null) {
					continue;
				}
				totalCalls += myTableRecord.getTotal();
			} else if (myTableRecord.getType().intValue() == 4) {
				if (myTableRecord.getTotal() == null) {
					continue;
				}
				totalCalls += myTableRecord.getTotal();
			}
		}

		return (totalCalls);

	}

	public void checkAndShowFirstTimeUserHelpOverlayIfNotShown() {
		return;
	}

	@Deprecated
	public void enableDetailedCallReports(long phoneId) {
		ParentAppHelper.getSelectedPhoneId(getActivity()).longValue();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The arguments must come from newInstance. Missing keys read as 0.
		Bundle myArguments = getArguments();
		this.totalDaysInAdapter = myArguments.getInt("DAY_TOTAL_DAYS_KEY");
		this.positionInAdapter = myArguments.getInt("DAY_OVERVIEW_POSITION_KEY");
		this.baselineDateTodayMillis = myArguments.getLong("REPORT_BASELINE_DATE_TODAY_KEY");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing the menu removes items that the activity or other fragments added while this
		// screen is shown.
		menu.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View myView = inflater.inflate(R.layout.fragment_report_call_detail_chart, container, false);

		// Hosts other than MainActivity keep the layout's default visibility for both sections.
		if ((getActivity() != null) && (getActivity() instanceof MainActivity)) {
			if (((MainActivity) getActivity()).isLicensedForPremium()) {
				myView.findViewById(R.id.call_detail_layout_licensed).setVisibility(View.VISIBLE);
				myView.findViewById(R.id.call_detail_layout_not_licensed).setVisibility(View.GONE);
			} else {
				myView.findViewById(R.id.call_detail_layout_licensed).setVisibility(View.GONE);
				myView.findViewById(R.id.call_detail_layout_not_licensed).setVisibility(View.VISIBLE);
			}
		}

		return myView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Send Info on APP VIEW TO ANALYTICS
		Tracker myTracker = MyApplication.getTracker();
		myTracker.setScreenName("Report_Calls");

		myTracker.send(new HitBuilders.ScreenViewBuilder().build());

		// Calculate the time stamps for the start and end of the selected day(these are called min and max)
		Date myDateToCalculateFrom = ReportHelper.dateForDayOffset(totalDaysInAdapter, positionInAdapter, baselineDateTodayMillis);
		long[] myDatesToReportOn = AppUtils.getDayRange(myDateToCalculateFrom, 0,
				ParentAppHelper.getKidTimeZone(getActivity()) != null ? ParentAppHelper.getKidTimeZone(getActivity()) : TimeZone.getDefault());

		final long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		final long[] reportDatesMinMax = myDatesToReportOn;
		// The handler is created here in onStart, so its posted work runs on the main thread that
		// owns the views. The load itself runs on a new thread each time the fragment starts.
		final Handler mainThreadHandler = new Handler();

		/**
		 * Populate the chart with data of detailed and summary reports
		 */

		new Thread(new Runnable() {

			@Override
			public void run() {
				/**
				 * 1. Get ReportLogData stored in the DB
				 */
				// Calls Report for a day
				final ReportCallLogDaysData myStoredCallReportData = ReportDataHelper.loadCallLogDaysData(getActivity(), phoneId, reportDatesMinMax[0],
						reportDatesMinMax[1]);

				// Summary Report Data
				final ReportSummaryDaysData myStoredcallSummaryReportData = ReportDataHelper.loadSummaryDaysData(getActivity(), phoneId, 1,
						reportDatesMinMax[0], reportDatesMinMax[1]);

				mainThreadHandler.post(new Runnable() {

					@Override
					public void run() {
						// Verify that the Fragment is still added and visible
						if (!ReportCallDetailsFragment.this.isAdded() || !ReportCallDetailsFragment.this.isVisible()) {
							return;
						}

						/**
						 * 2. Populate the chart based data extracted from the DB
						 */
						if ((myStoredCallReportData != null) && (myStoredCallReportData.getData() != null) && (!myStoredCallReportData.getData().isEmpty())) {

							// Detailed call logs for the day
							ReportCallLogDayRecords myLogDataForOneDay = myStoredCallReportData.getData().get(0);

							if ((myLogDataForOneDay.getData() != null) && (!myLogDataForOneDay.getData().isEmpty())) {
								detailedDataExistsForThisDay = true;
							} else {
								if (summaryDaysDataCallsTotal(myStoredcallSummaryReportData) > 0) {
									populateChartForSummaryData(myStoredcallSummaryReportData);
									return;
								} else {
									detailedDataExistsForThisDay = true;
								}
							}

							populateChartForDetailedData(myStoredCallReportData);

						} else {
							if ((myStoredcallSummaryReportData != null) && (myStoredcallSummaryReportData.getData() != null) && (!myStoredcallSummaryReportData.getData().isEmpty())) {
								populateChartForSummaryData(myStoredcallSummaryReportData);
							} else {
								setUINoDataToday();
							}
						}

					}// end Runnable - mainThreadHandler.post

				});
			}
		}).start();
	}// end Method on Start

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		String name = ParentAppHelper.getKidsPhoneName(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()));
		if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {

			final ActionBar myActivityActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
			if (myActivityActionBar != null) {
				myActivityActionBar.setTitle(getActivity().getString(R.string.reports_title_device_call_logs) + " (" + name + ")");
			}// end if Action Bar
		}

		/**
		 * Bring References To Loaded Layout
		 */

		contactsShowingInChart = (TextView) view.findViewById(R.id.contacts_showing_in_chart);
		barChart = (BarChart) view.findViewById(R.id.barchart_call_report);

		barChart.setGridBackgroundColor(getResources().getColor(R.color.reports_background_color));

		xAisLabel = (TextView) view.findViewById(R.id.call_details_x_axis_label);
		barChartEmptyText = (TextView) view.findViewById(R.id.report_call_details_graph_empty);
		listView = (ListView) view.findViewById(R.id.report_call_list);
		listViewEmptyText = (TextView) view.findViewById(R.id.report_call_list_empty);
		listView.setEmptyView(listViewEmptyText);

		summaryDataText = (TextView) view.findViewById(R.id.report_call_summary_only_text);

		// Show User what Local Date is Selected
		TimeZone myTimeZone = ParentAppHelper.getKidTimeZone(getActivity()) != null ? ParentAppHelper.getKidTimeZone(getActivity()) : TimeZone.getDefault();
		String myFormattedDate = ReportHelper.formatDayLabel(getActivity(), baselineDateTodayMillis, positionInAdapter, totalDaysInAdapter, myTimeZone);
		TextView selectedDateTextView = (TextView) view.findViewById(R.id.selected_date_textview_call_report);
		selectedDateTextView.setText(getString(R.string.show_call_report_for_the_selected_date) + " (" + myFormattedDate + ")");
	}// end Method onViewCreated

	public void populateChartForDetailedData(ReportCallLogDaysData inputStoredData) {
		// Determine if we need to show the user an Overlay
		if (!nowShowingCoachMarksOverlay) {
			checkAndShowFirstTimeUserHelpOverlayIfNotShown();
		}

		contactsShowingInChart.setVisibility(View.VISIBLE);
		barChart.setVisibility(View.VISIBLE);
		xAisLabel.setVisibility(View.VISIBLE);
		barChartEmptyText.setVisibility(View.GONE);
		summaryDataText.setVisibility(View.GONE);

		ReportCallLogDayRecords myLogDataForOneDay = inputStoredData.getData().get(0);

		List<ReportCallLogRecordTable> rows = myLogDataForOneDay.getData();
		if (rows == null) {
			setUINoDataToday();
			return;
		}

		Map<String, ReportOverviewDataHolderCalls> reportOverviewMap = new HashMap<String, ReportOverviewDataHolderCalls>();

		TimeZone myTimeZone = ParentAppHelper.getKidTimeZone(getActivity()) != null ? ParentAppHelper.getKidTimeZone(getActivity()) : TimeZone.getDefault();

		// Hour buckets start at the beginning of the record's own day in the child's time zone,
		// not the range computed in onStart.
		long[] myTimestampMinMax = AppUtils.getDayRange(new Date(myLogDataForOneDay.getDayMillis()), 0, myTimeZone);
		Collections.sort(rows, new CallLogComparator());
		for (ReportCallLogRecordTable row : rows) {

			long duration = row.getEndAt() - row.getBeginAt();
			String name = row.getName();
			String number = row.getPhone();

			// Try to match the number to the contact name in UI
			if (number.length() != 0) {
				if (number.length() >= 9) {
					number = number.substring(number.length() - 9);
				}
			}

			ReportOverviewDataHolderCalls myHolder = ParentAppHelper.findValueByFuzzyKey(reportOverviewMap, number, ReportOverviewDataHolderCalls.class);

			if (myHolder == null) {
				ReportOverviewDataHolderCalls callHolder = new ReportOverviewDataHolderCalls();
				// A holder takes its name from the first row seen for its number after sorting.
				callHolder.setName(row.getName());
				callHolder.setNumber(row.getPhone());
				callHolder.setTruncatedNumber(number);
				callHolder.setDurationInMillis(duration);
				reportOverviewMap.put(number, callHolder);
				callHolder.setTotalCalls(1);
				myHolder = callHolder;
			} else {
				// Only the first row for an empty or "0" number is counted in the totals, through
				// the new holder's count of 1. Later rows for those numbers are left out of the
				// totals, but they still go into the hourly data below, so that holder's bars can
				// show more than its list total.
				if ((number.length() != 0) && !(number.equals("0"))) {
					myHolder.setDurationInMillis(duration + myHolder.getDurationInMillis());
					myHolder.setTotalCalls(myHolder.getTotalCalls() + 1);
				}
			}

			// Set All the Hourly Data
			setHourlyData(myTimestampMinMax[0], myHolder, row);

		}

		reportOverviewDataHolderCallsList = new ArrayList<ReportOverviewDataHolderCalls>();
		reportOverviewDataHolderCallsList.addAll(reportOverviewMap.values());
		Collections.sort(reportOverviewDataHolderCallsList, new CallHolderComparator());

		// Add Up Total Data for All Calls
		long totalDurationInMillis = 0;
		int totalCalls = 0;

		for (ReportOverviewDataHolderCalls listItem : reportOverviewDataHolderCallsList) {
			totalDurationInMillis += listItem.getDurationInMillis();
			totalCalls += listItem.getTotalCalls();
		}

		// Overall entry is shown first
		ReportOverviewDataHolderCalls totalHolder = new ReportOverviewDataHolderCalls();
		totalHolder.setName(this.getString(R.string.overall_calls));
		totalHolder.setDurationInMillis(totalDurationInMillis);
		totalHolder.setTotalCalls(totalCalls);
		reportOverviewDataHolderCallsList.add(0, totalHolder);

		showChart(reportOverviewDataHolderCallsList, true);
		populateListView(reportOverviewDataHolderCallsList);
	}

	public void populateChartForSummaryData(ReportSummaryDaysData inputSummaryReportDaysData) {

		// Initialize Chart UI Elements
		contactsShowingInChart.setVisibility(View.VISIBLE);
		barChart.setVisibility(View.VISIBLE);
		xAisLabel.setVisibility(View.VISIBLE);
		barChartEmptyText.setVisibility(View.GONE);
		// This text is visible only on this path, which marks the day as summary-only. The
		// call-history actions stay inactive because detailedDataExistsForThisDay is not set here.
		summaryDataText.setVisibility(View.VISIBLE);

		// Initialize Overview Data Records
		ReportSummaryDayRecords mySummaryDataDayRecords = inputSummaryReportDaysData.getData().get(0);

		ReportOverviewDataHolderCalls mySummaryDialed = new ReportOverviewDataHolderCalls();
		mySummaryDialed.setName("Dialed");
		mySummaryDialed.setNumber("Dialed");
		mySummaryDialed.setTotalCalls(0);
		mySummaryDialed.setDurationInMillis(0L);

		ReportOverviewDataHolderCalls mySummaryReceived = new ReportOverviewDataHolderCalls();
		mySummaryReceived.setName("Received");
		mySummaryReceived.setNumber("Received");
		mySummaryReceived.setTotalCalls(0);
		mySummaryReceived.setDurationInMillis(0L);

		ReportOverviewDataHolderCalls mySummaryMissed = new ReportOverviewDataHolderCalls();
		mySummaryMissed.setName("Missed");
		mySummaryMissed.setNumber("Missed");
		mySummaryMissed.setTotalCalls(0);
		mySummaryMissed.setDurationInMillis(0L);

		// Fill the records from the summary data (2 = dialed, 3 = received, 4 = missed)
		for (ReportSummaryRecordTable myTableRecord : mySummaryDataDayRecords.getData()) {
			if (myTableRecord.getType().intValue() == 2) {
				mySummaryDialed.setTotalCalls(myTableRecord.getTotal());
				int myTotalSum = 0;

				// Summary hourly durations are in seconds. For example, 90 seconds becomes 1.5
				// minutes.
				for (Integer myHourlyDuration : myTableRecord.getHourlyDuration()) {
					myTotalSum += myHourlyDuration;
					mySummaryDialed.getHourlyTimeData().add((float) myHourlyDuration / 60); // Use Minutes
				}

				// Reports Assume Millis for the Millis value newly added
				mySummaryDialed.setDurationInMillis(((long) myTotalSum * 1000));

			} else if (myTableRecord.getType().intValue() == 3) {
				mySummaryReceived.setTotalCalls(myTableRecord.getTotal());

				int myTotalSum = 0;
				for (Integer myHourlyDuration : myTableRecord.getHourlyDuration()) {
					myTotalSum += myHourlyDuration;
					mySummaryReceived.getHourlyTimeData().add((float) myHourlyDuration / 60); // Use Minutes
				}
				// Reports Assume Millis for the Millis value newly added
				mySummaryReceived.setDurationInMillis((long) myTotalSum * 1000);

			} else if (myTableRecord.getType().intValue() == 4) {
				mySummaryMissed.setTotalCalls(myTableRecord.getTotal());
			}
		}

		// Super Overview
		ReportOverviewDataHolderCalls mySummaryDataTableRecordOverall = new ReportOverviewDataHolderCalls();
		mySummaryDataTableRecordOverall.setName(this.getString(R.string.overall_calls));
		mySummaryDataTableRecordOverall.setNumber(getString(R.string.overall_calls));
		mySummaryDataTableRecordOverall.setDurationInMillis(mySummaryDialed.getDurationInMillis() + mySummaryReceived.getDurationInMillis());
		mySummaryDataTableRecordOverall.setTotalCalls(mySummaryDialed.getTotalCalls() + mySummaryReceived.getTotalCalls());

		// The order is fixed: Overall, Dialed, Received. Colors are looked up by name among these
		// positions, so they stay 0, 1 and 2. Each entry's number equals its name, so the chart
		// caption shows the name alone.
		reportOverviewDataHolderCallsList = new ArrayList<ReportOverviewDataHolderCalls>();
		reportOverviewDataHolderCallsList.add(mySummaryDataTableRecordOverall);
		reportOverviewDataHolderCallsList.add(mySummaryDialed);
		reportOverviewDataHolderCallsList.add(mySummaryReceived);

		showChart(reportOverviewDataHolderCallsList, true);
		populateListView(reportOverviewDataHolderCallsList);

		// Determine if we need to show the user an Overlay
		if (!nowShowingCoachMarksOverlay) {
			checkAndShowFirstTimeUserHelpOverlayIfNotShown();
		}
	}

	public void refreshUIWhenDataReceiveFromGCM() {

	}

	public void sendDetailedCallReportEnabledToServer(Long phoneId, boolean isEnabled) {
		// The setting is stored locally before the update task sends it.
		ReportHelper.setCollectDetailedCall(getActivity(), phoneId, isEnabled);
		new UpdateReportPhoneUsageSettingAsyncTask(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()), 1).execute();
	}

	@Override
	public void refreshUIWhenDataReceiveFromGCM(String first, String second) {

	}

	/**
	 * Row Adapter for the List View
	 */
	private class CallUsageAdapter extends BaseAdapter {
		List<ReportOverviewDataHolderCalls> dataTable;
		int[] dataColors;

		public CallUsageAdapter(List<ReportOverviewDataHolderCalls> rows, int[] colors) {
			dataTable = rows;
			dataColors = colors;
		}

		@Override
		public int getCount() {
			return dataTable.size();
		}

		@Override
		public Object getItem(int position) {
			return dataTable.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.report_call_usage_row, null);
				holder = new ViewHolder();
				holder.row = (ReportCallUsageRowCheckable) convertView.findViewById(R.id.report_call_usage_row);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Show Call History Button for the contact
			Button callsDetailsButton = (Button) convertView.findViewById(R.id.report_call_details_button);
			// Rows are recycled, so the listener is set again on every bind to capture the current
			// position.
			callsDetailsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					processActionButtonClick(position);
				}
			});

			// Get the Color
			int rowColor;
			// Positions 0 to 5 get their own palette color, and every later row shares index 6.
			// The palette must therefore have at least seven entries.
			if (position < 6) {
				rowColor = dataColors[position];
			} else {
				rowColor = dataColors[6];
			}

			// Highlight the first row
			boolean highlightColor = false;
			if (position == 0) {
				highlightColor = true;
			}

			// Fall back to a default label when the entry has no name
			String name;
			if ((dataTable.get(position).getName() != null) && (!dataTable.get(position).getName().isEmpty())) {
				name = dataTable.get(position).getName();
				if ((getActivity() != null) && ParentAppHelper.isOsVersionAtLeast10(getActivity())) {
					holder.row.setViewElements(highlightColor, dataTable.get(position).getName(), String.valueOf(dataTable.get(position).getTotalCalls()), rowColor);
				} else {
					holder.row.setViewElements(highlightColor, dataTable.get(position).getName(),
							ReportHelper.formatMillisDurationWithSeconds(getActivity(), dataTable.get(position).getDurationInMillis()), rowColor);
				}

			} else {
				name = getString(R.string.app_name);
				if ((getActivity() != null) && ParentAppHelper.isOsVersionAtLeast10(getActivity())) {
					holder.row.setViewElements(highlightColor, name, String.valueOf(dataTable.get(position).getTotalCalls()), rowColor);
				} else {
					holder.row.setViewElements(highlightColor, name, ReportHelper.formatMillisDurationWithSeconds(getActivity(), dataTable.get(position).getDurationInMillis()),
							rowColor);
				}

			}

			callsDetailsButton.setContentDescription(getActivity().getString(R.string.call_details_button_description, name));

			return convertView;
		}

		private class ViewHolder {
			ReportCallUsageRowCheckable row;
		}
	}

	public class MyValueFormatter implements YAxisValueFormatter {

		private DecimalFormat mFormat;

		public MyValueFormatter() {
			// Values are shown as whole numbers with grouping. For example, 1234.6 is shown as
			// "1,235" and 0.4 as "0". The grouping mark follows the default locale.
			mFormat = new DecimalFormat("###,###,##0");
		}

		@Override
		public String getFormattedValue(float value, YAxis yAxis) {
			return mFormat.format(value);
		}
	}

}

/*
 * Shows one day of web usage for the selected child phone as a stacked hourly bar chart of minutes
 * per domain, with a list of domains and their total time below it. onStart loads the day's
 * records on a background thread and posts them to populateChart on the main thread. populateChart
 * fills in missing names, sorts the per-domain sums and then draws the chart and fills the list.
 * The sorted domainSumDataList is shared state: list positions, chart stacks and the tap handlers
 * all index into it, so it must be set before any row or chart handler runs. Row taps redraw the
 * chart, while the long-press menu, the row button, a chart tap and the blocked-sites button each
 * open a dialog fragment of visits for a domain, passing on the day arguments read in onCreate.
 */
package com.teldelin.parentapp.fragment.reports;

import app.report.DomainSumDataComparator;
import app.report.HourAxisFormatter;
import app.report.PercentAxisFormatter;
import app.report.ReportDataHelper;
import app.report.ReportHelper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.adapter.ReportWebUsageRowCheckable;
import com.teldelin.parentapp.adapter.ReportWebUsageRowCheckableDomainOnly;
import com.teldelin.parentapp.fragment.NotLicencedFragment;
import com.teldelin.parentapp.fragment.reports.DialogFragments.ReportWebViewsDialogFragment;
import com.teldelin.parentapp.table.ReportWebLogRecordTable;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.vo.ReportWebLogDayRecords;
import com.teldelin.parentapp.vo.ReportWebLogDaysData;
import com.teldelin.parentapp.vo.ReportWebLogDomainSumDataVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class ReportWebUsageFragment extends NotLicencedFragment{
    private static final String TAG = "ReportWebUsageFragment";
    /**
     * Day count, day position and baseline millis come from the arguments in onCreate. They pick
     * the reported day for ReportHelper and are passed on unchanged to the visits dialog.
     */
    private int totalDaysInAdapter;
    private int positionInAdapter;
    private long baselineDateTodayMillis;
    private ListView listView;
    private TextView websiteShowingInChart, xAisLabel;
    private BarChart barChart;
    private TextView barChartEmptyText;
    private int stepCount =1;
    /**
     * Set by populateChart and sorted there; list row positions and chart stack order both index
     * into this list. It stays null until data arrives.
     */
    private List<ReportWebLogDomainSumDataVO> domainSumDataList;
    /**
     * Per-visit records for the day; getAllAccessedUrlsForDomain filters this list by domain.
     */
    private List<ReportWebLogRecordTable> reportWebLogRecordTableList;
    /**
     * Zero until the first chart is drawn; after that it holds the Y maximum of that first chart,
     * so later single-domain charts keep the same vertical scale.
     */
    private float initialMaxYValue;
    private List<ReportWebLogRecordTable> blockedList;
    private View buttonShowBlockedSites;
    private boolean nowShowingCoachMarksOverlay;
    private TextView coachMarkText;
    private ImageView handSwipe, handButtons, handChart;

    /**
     * Rounds to one decimal of a minute, for example 95 s gives 1.5833, then 15.833 rounds to 16,
     * giving 1.6.
     */
    private float convertSecondToMinute(int seconds) {
        return scaleFloatToOne(Math.round(seconds) / 60f);
    }

    /**
     * Returns the palette color at index i only when the domain matches the name of one of the
     * first six sorted entries; otherwise it returns gray. The loop does not break, so if two of
     * the first six names match, the later index wins.
     */
    private int getColorForWebSorted(String domain) {
        int colorToBeReturned = getResources().getColor(R.color.background_gray);
        for (int i = 0; i < domainSumDataList.size(); i++) {
            if(i<6 && domain!=null && domainSumDataList.get(i).getName()!=null &&domainSumDataList.get(i).getName().equalsIgnoreCase(domain)){
                colorToBeReturned = ReportHelper.getChartColors(getActivity())[i];
            }
        }
        return colorToBeReturned;
    }

    /**
     * Hourly seconds are stored under keys "h1" to "h24". A missing map or a missing key counts as
     * 0 minutes.
     */
    private float getMinuteValueOfDomainHourlyData(ReportWebLogDomainSumDataVO domainSumData, int hourFrom) {
        if(domainSumData.getHourlyData()!=null){
            String hourFromString = "h"+hourFrom;
            if(domainSumData.getHourlyData().get(hourFromString)!=null){
                return convertSecondToMinute(domainSumData.getHourlyData().get(hourFromString));
            }
        }
        return 0;
    }

    /**
     * Callers must supply the day keys read in onCreate, because onCreate reads them from
     * getArguments without a null check.
     */
    public static ReportWebUsageFragment newInstance(Bundle bundle) {
        ReportWebUsageFragment fragInfo = new ReportWebUsageFragment();
        fragInfo.setArguments(bundle);
        return fragInfo;
    }

    public void refreshUIWhenDataReceiveFromGCM() {}

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String reportId, String fromPhoneID) {}

    /**
     * The records list parameter is not used here; the list is built only from the domain sums,
     * colored by row position.
     */
    private void populateListView(List<ReportWebLogDomainSumDataVO> domainSumDataVOList, List<ReportWebLogRecordTable> reportWebLogRecordTableList){
        WebUsageAdapterDomainOnly webUsageAdapter = new WebUsageAdapterDomainOnly(domainSumDataVOList, ReportHelper.getChartColors(getActivity()));
        listView.setAdapter(webUsageAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row redraws the chart for that row's index in domainSumDataList.
                showSelectedDataChart(position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is checked after the menu opens, so the menu's action later reads this
                // row through getCheckedItemPosition.
                showWebOptionsPopUpMenu(view, position);
                listView.setItemChecked(position, true);
                return true;
            }
        });

        // Row 0 starts out checked so that a chart tap or menu action has a position before the
        // user selects anything.
        listView.setItemChecked(0, true);
    }

    /**
     * Checking the row first keeps the list selection in step with the domain whose visits are
     * opened.
     */
    private void processActionButtonClick(int position) {
        listView.setItemChecked(position, true);
        showViewsForSelectedDomain(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        // Missing keys read as 0 through Bundle's defaults.
        totalDaysInAdapter = bundle.getInt("DAY_TOTAL_DAYS_KEY");
        positionInAdapter = bundle.getInt("DAY_OVERVIEW_POSITION_KEY");
        baselineDateTodayMillis = bundle.getLong("REPORT_BASELINE_DATE_TODAY_KEY");
    }

    private float scaleFloatToOne(float numberToScale) {
        // Rounds to one decimal place, for example 2.46 gives 24.6, which rounds to 25 and then
        // becomes 2.5.
        return Math.round(numberToScale * 10) / 10f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View webViewTimeUsageView = inflater.inflate(R.layout.fragment_report_web_usage, container, false);
        // Only a MainActivity host decides between the report content and the upgrade view; with
        // any other host both keep their layout visibility.
        if (getActivity() != null && getActivity() instanceof MainActivity) {


            if (((MainActivity) getActivity()).isLicensedForPremium()) {
                webViewTimeUsageView.findViewById(R.id.main_content_ui).setVisibility(View.VISIBLE);
                webViewTimeUsageView.findViewById(R.id.unlimited_access_view).setVisibility(View.GONE);
            } else {
                webViewTimeUsageView.findViewById(R.id.main_content_ui).setVisibility(View.GONE);
                webViewTimeUsageView.findViewById(R.id.unlimited_access_view).setVisibility(View.VISIBLE);
            }
        }


        return webViewTimeUsageView;
    }

    private void setUpChart(boolean animate) {
        // Detects a short tap by itself: a press whose up time falls within the system tap timeout
        // opens the visit history, and any other gesture is left to the chart's dragging.
        barChart.setOnTouchListener(new View.OnTouchListener() {
            // Both times persist across events in this listener instance; ACTION_DOWN sets
            // downTime and ACTION_UP sets upTime.
            long upTime;
            long downTime;
            boolean consumed =false;
            int tapTime=ViewConfiguration.getTapTimeout();
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    downTime = event.getDownTime();
                }
                if(event.getAction()==MotionEvent.ACTION_UP){
                    upTime = event.getEventTime();
                }
                // The check runs on every event. Resetting upTime to 0 after a tap makes the
                // difference negative for the following events, so one tap fires only once until
                // the next ACTION_UP.
                if(upTime - downTime < tapTime && upTime-downTime>0){
                    consumed = true;
                    upTime = 0;
                    showWebHistoryForChartTap();
                }else{
                    consumed = false;
                }
                return consumed;
            }
        });
        // Only horizontal dragging is allowed, since all zoom gestures are off, which lets the
        // user scroll across the 24 hourly bars.
        barChart.setDragEnabled(true);
        barChart.setScaleEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setDoubleTapToZoomEnabled(false);

        barChart.setHighlightEnabled(true);
        barChart.setHighlightPerDragEnabled(false);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        xAxis.setLabelsToSkip(1);
        xAxis.setTextColor(getResources().getColor(R.color.text_light_gray));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new HourAxisFormatter(getActivity()));
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = barChart.getAxisLeft();
        // Only the minimum and maximum labels are drawn, using the percent formatter.
        leftAxis.setShowOnlyMinMax(true);
        leftAxis.setStartAtZero(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLabels(true);
        leftAxis.setTextColor(getResources().getColor(R.color.text_light_gray));
        leftAxis.setValueFormatter(new PercentAxisFormatter());
        Legend l = barChart.getLegend();
        l.setEnabled(false);
        barChart.setDescription("");
        // add a nice and smooth animation
        if(animate){
            barChart.animateY(1500, Easing.EasingOption.EaseOutBounce);
        }
    }

    /**
     * Builds one stacked bar per hour. Each entry in the given list that is not an aggregate row
     * becomes one stack segment in every bar, with its minutes for that hour and its palette
     * color.
     */
    private void showChart(List<ReportWebLogDomainSumDataVO> domainSumDataList, boolean animate) {
        ArrayList<String> xVals = new ArrayList<>();
        // X labels run "00:00" to "23:00", since %02d pads, for example 5 becomes "05".
        for(int i =0; i<24; i++){
            String item = String.format("%02d", i)+":00";
            xVals.add(item);
        }

        // An empty or null list only hides the X label, leaving the current chart data in place.
        if (domainSumDataList == null || domainSumDataList.size() == 0) {
            xAisLabel.setVisibility(View.INVISIBLE);
        } else {

            ArrayList<BarEntry> barEntries = new ArrayList<>();

            // One array per hour, indexed by stack position. The arrays are sized to the whole
            // list, so when aggregate rows are skipped the trailing slots keep 0 and a null label.
            final float[] hourlyHistoryH1 = new float[domainSumDataList.size()];
            final float[] hourlyHistoryH2 = new float[domainSumDataList.size()];
            final float[] hourlyHistoryH3 = new float[domainSumDataList.size()];
            final float[] hourlyHistoryH4 = new float[domainSumDataList.size()];
            final float[] hourlyHistoryH5 = new float[domainSumDataList.size()];
            final float[] hourlyHistoryH6 = new float[domainSumDataList.size()];
            final float[] hourlyHistoryH7 = new float[domainSumDataList.size()];
            final float[] hourlyHistoryH8 = new float[domainSumDataList.size()];
            final float[] hourlyHistoryH9 = new float[domainSumDataList.size()];
            final float[] hourlyHistoryH10 = new float[domainSumDataList.size()];
            final float[] hourlyHistoryH11 = new float[domainSumDataList.size()];
            final float[] hourlyHistoryH12 = new float[domainSumDataList.size()];
            final float[] hourlyHistoryH13 = new float[domainSumDataList.size()];
            final float[] hourlyHistoryH14 = new float[domainSumDataList.size()];
            final float[] hourlyHistoryH15 = new float[domainSumDataList.size()];
            final float[] hourlyHistoryH16 = new float[domainSumDataList.size()];
            final float[] hourlyHistoryH17 = new float[domainSumDataList.size()];
            final float[] hourlyHistoryH18 = new float[domainSumDataList.size()];
            final float[] hourlyHistoryH19 = new float[domainSumDataList.size()];
            final float[] hourlyHistoryH20 = new float[domainSumDataList.size()];
            final float[] hourlyHistoryH21 = new float[domainSumDataList.size()];
            final float[] hourlyHistoryH22 = new float[domainSumDataList.size()];
            final float[] hourlyHistoryH23 = new float[domainSumDataList.size()];
            final float[] hourlyHistoryH24 = new float[domainSumDataList.size()];

            String[] stackLabels =new String[domainSumDataList.size()];
            int[] barChartColor = new int[domainSumDataList.size()];

            int index =0;

            for (final ReportWebLogDomainSumDataVO domainSumData : domainSumDataList) {

                // The top-websites and other-websites rows are skipped by name,
                // case-insensitively, so they add no stack of their own.
                if (domainSumData.getName() != null && domainSumData.getName().equalsIgnoreCase(getString(R.string.top_websites_label))) {
                    // aggregate row, not drawn as its own stack
                    continue;
                }
                if (domainSumData.getName() != null && domainSumData.getName().equalsIgnoreCase(getString(R.string.other_websites))) {
                    // aggregate row, not drawn as its own stack
                    continue;
                }

                // Bar i draws key "h(i+1)": hour key 1 goes to x index 0, labelled "00:00", and
                // hour key 24 goes to x index 23.
                float h1Duration = getMinuteValueOfDomainHourlyData(domainSumData, 1);
                float h2Duration = getMinuteValueOfDomainHourlyData(domainSumData, 2);
                float h3Duration = getMinuteValueOfDomainHourlyData(domainSumData, 3);
                float h4Duration = getMinuteValueOfDomainHourlyData(domainSumData, 4);
                float h5Duration = getMinuteValueOfDomainHourlyData(domainSumData, 5);
                float h6Duration = getMinuteValueOfDomainHourlyData(domainSumData, 6);
                float h7Duration = getMinuteValueOfDomainHourlyData(domainSumData, 7);
                float h8Duration = getMinuteValueOfDomainHourlyData(domainSumData, 8);
                float h9Duration = getMinuteValueOfDomainHourlyData(domainSumData, 9);
                float h10Duration = getMinuteValueOfDomainHourlyData(domainSumData, 10);
                float h11Duration = getMinuteValueOfDomainHourlyData(domainSumData, 11);
                float h12Duration = getMinuteValueOfDomainHourlyData(domainSumData, 12);
                float h13Duration = getMinuteValueOfDomainHourlyData(domainSumData, 13);
                float h14Duration = getMinuteValueOfDomainHourlyData(domainSumData, 14);
                float h15Duration = getMinuteValueOfDomainHourlyData(domainSumData, 15);
                float h16Duration = getMinuteValueOfDomainHourlyData(domainSumData, 16);
                float h17Duration = getMinuteValueOfDomainHourlyData(domainSumData, 17);
                float h18Duration = getMinuteValueOfDomainHourlyData(domainSumData, 18);
                float h19Duration = getMinuteValueOfDomainHourlyData(domainSumData, 19);
                float h20Duration = getMinuteValueOfDomainHourlyData(domainSumData, 20);
                float h21Duration = getMinuteValueOfDomainHourlyData(domainSumData, 21);
                float h22Duration = getMinuteValueOfDomainHourlyData(domainSumData, 22);
                float h23Duration = getMinuteValueOfDomainHourlyData(domainSumData, 23);
                float h24Duration = getMinuteValueOfDomainHourlyData(domainSumData, 24);

          hourlyHistoryH1[index] = h1Duration;
               hourlyHistoryH2[index] = h2Duration;
                hourlyHistoryH3[index]= h3Duration;
                hourlyHistoryH4[index]  = h4Duration;
                hourlyHistoryH5[index] = h5Duration;
               hourlyHistoryH6[index] = h6Duration;
                hourlyHistoryH7[index]= h7Duration;
                hourlyHistoryH8[index]  = h8Duration;
                hourlyHistoryH9[index] = h9Duration;
                hourlyHistoryH10[index] = h10Duration;
                 hourlyHistoryH11[index]  = h11Duration;
                hourlyHistoryH12[index] = h12Duration;
                hourlyHistoryH13[index] = h13Duration;
                hourlyHistoryH14[index]= h14Duration;
                hourlyHistoryH15[index] = h15Duration;
                 hourlyHistoryH16[index]  = h16Duration;
                hourlyHistoryH17[index] = h17Duration;
                hourlyHistoryH18[index] = h18Duration;
                hourlyHistoryH19[index]= h19Duration;
                hourlyHistoryH20[index] = h20Duration;
                 hourlyHistoryH21[index]  = h21Duration;
                hourlyHistoryH22[index] = h22Duration;
                hourlyHistoryH23[index] = h23Duration;
                hourlyHistoryH24[index]= h24Duration;

                stackLabels[index] = domainSumData.getName();
                // The color comes from where the name sits in the full sorted list, not from this
                // loop's index, so a single-domain chart keeps that domain's list color.
                barChartColor[index] = getColorForWebSorted(domainSumData.getName());

                index++;
            }

            BarEntry data = new BarEntry(hourlyHistoryH1, 0);
            barEntries.add(data);

            BarEntry data2 = new BarEntry(hourlyHistoryH2, 1);
            barEntries.add(data2);

            BarEntry data3 = new BarEntry(hourlyHistoryH3, 2);
            barEntries.add(data3);

            BarEntry data4 = new BarEntry(hourlyHistoryH4, 3);
            barEntries.add(data4);

            BarEntry data5 = new BarEntry(hourlyHistoryH5, 4);
            barEntries.add(data5);

            BarEntry data6 = new BarEntry(hourlyHistoryH6, 5);
            barEntries.add(data6);

            BarEntry data7 = new BarEntry(hourlyHistoryH7, 6);
            barEntries.add(data7);

            BarEntry data8 = new BarEntry(hourlyHistoryH8, 7);
            barEntries.add(data8);

            BarEntry data9 = new BarEntry(hourlyHistoryH9, 8);
            barEntries.add(data9);

            BarEntry data10 = new BarEntry(hourlyHistoryH10, 9);
            barEntries.add(data10);

            BarEntry data11 = new BarEntry(hourlyHistoryH11, 10);
            barEntries.add(data11);

            BarEntry data12 = new BarEntry(hourlyHistoryH12, 11);
           barEntries.add(data12);

           BarEntry data13 = new BarEntry(hourlyHistoryH13, 12);
           barEntries.add(data13);

            BarEntry data14 = new BarEntry(hourlyHistoryH14, 13);
            barEntries.add(data14);

            BarEntry data15 = new BarEntry(hourlyHistoryH15, 14);
            barEntries.add(data15);

            BarEntry data16 = new BarEntry(hourlyHistoryH16, 15);
            barEntries.add(data16);

            BarEntry data17 = new BarEntry(hourlyHistoryH17, 16);
            barEntries.add(data17);

            BarEntry data18 = new BarEntry(hourlyHistoryH18, 17);
            barEntries.add(data18);

            BarEntry data19 = new BarEntry(hourlyHistoryH19, 18);
            barEntries.add(data19);

            BarEntry data20 = new BarEntry(hourlyHistoryH20, 19);
            barEntries.add(data20);

            BarEntry data21 = new BarEntry(hourlyHistoryH21, 20);
            barEntries.add(data21);

            BarEntry data22 = new BarEntry(hourlyHistoryH22, 21);
            barEntries.add(data22);

            BarEntry data23 = new BarEntry(hourlyHistoryH23, 22);
           barEntries.add(data23);

            BarEntry data24 = new BarEntry(hourlyHistoryH24, 23);
           barEntries.add(data24);

                BarDataSet historyH15DataSet = new BarDataSet(barEntries, "Mins");
                historyH15DataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                historyH15DataSet.setStackLabels(stackLabels);
                historyH15DataSet.setDrawValues(false);
                historyH15DataSet.setColors(barChartColor);

            BarData chartData = new BarData(xVals, historyH15DataSet);

            // The chart is set up again on every redraw, which also replaces the touch listener.
            setUpChart(animate);
            // The stored maximum is applied before setData, so later charts use the scale of the
            // first one.
            if (initialMaxYValue != 0f){
                barChart.getAxisLeft().setAxisMaxValue(initialMaxYValue);
            }
            barChart.setData(chartData);
            barChart.invalidate();
            // Only 18 of the 24 hours fit on screen; moving to x 6 starts the view at "06:00".
            barChart.setVisibleXRangeMaximum(18);
            // move to x ax position
            barChart.moveViewToX(6f);

            // Only the first chart drawn after the fragment is created records the maximum.
            if (initialMaxYValue == 0f){
                initialMaxYValue = barChart.getYChartMax();
            }
           }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sends an Analytics screen view each time the fragment starts.
        Tracker t = MyApplication.getTracker();
        t.setScreenName("Report_Web");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // The day range is computed in the child's time zone when one is known, otherwise in the
        // device's default zone.
        final long[] reportDateTimes = AppUtils.getDayRange(ReportHelper.dateForDayOffset(totalDaysInAdapter, positionInAdapter, baselineDateTodayMillis), 0, ParentAppHelper.getKidTimeZone(getActivity()) != null ? ParentAppHelper.getKidTimeZone(getActivity()) : TimeZone.getDefault());

        final long phoneID = ParentAppHelper.getSelectedPhoneId(getActivity());

        // The Handler is created in onStart on the main thread, so the posted Runnable runs on the
        // main thread, where views may be changed.
        final Handler handler = new Handler();
        final Thread backgroundHandler = new Thread(new Runnable() {
            @Override
            public void run() {
                // The load runs off the main thread; only the result is passed back through the
                // handler.
                final ReportWebLogDaysData dataData = ReportDataHelper.loadWebLogDaysData(getActivity(),
                        phoneID,reportDateTimes[0], reportDateTimes[1]);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached or hidden while loading, so views
                        // are touched only when it is added and visible.
                        if (isAdded() && isVisible()) {
                            if (dataData != null && dataData.getData() != null && !dataData.getData().isEmpty()) {
                                populateChart(dataData);
                            } else {
                                populateChart(dataData);
                            }
                        }
                    }
                });
            }
        });
        backgroundHandler.start();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String kidsPhoneName = ParentAppHelper.getKidsPhoneName(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()));

        // The host activity is cast to AppCompatActivity, so this fragment must be hosted by one.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ActionBar actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getActivity().getString(R.string.title_web_usage) + " " + "(" + kidsPhoneName + ")");
            }
        }

        buttonShowBlockedSites = view.findViewById(R.id.buttonGo);
        websiteShowingInChart =(TextView) view.findViewById(R.id.textview_website_choice);
        buttonShowBlockedSites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBlockedSites();
            }
        });

        // These views are looked up here and used later by populateChart and showChart. That works
        // because the data is posted back only after onStart, which follows onViewCreated.
        barChart = (BarChart) view.findViewById(R.id.barchart);
        barChart.setGridBackgroundColor(getResources().getColor(R.color.transparent));
        barChartEmptyText = (TextView) view.findViewById(R.id.textViewEmptyBarChart);

        xAisLabel =(TextView)view.findViewById(R.id.xAIs_label);
        listView= (ListView) view.findViewById(R.id.listview_web_usage);
        listView.setEmptyView(view.findViewById(R.id.emptyView));

        TimeZone timeZone = ParentAppHelper.getKidTimeZone(getActivity()) != null ? ParentAppHelper.getKidTimeZone(getActivity()) : TimeZone.getDefault();
        String reportDate = ReportHelper.formatDayLabel(getActivity(), baselineDateTodayMillis, positionInAdapter, totalDaysInAdapter, timeZone);
        TextView reportDateTextView = (TextView) view.findViewById(R.id.textview_report_date);
        // The date label uses the same time zone choice as the load in onStart.
        reportDateTextView.setText(getString(R.string.across_day) + " " + "(" + reportDate + ")");
    }

    public void checkAndShowFirstTimeUserHelpOverlayIfNotShown(){

    }

    private void showBlockedSites() {
        // Position -1 tells showViewsForSelectedDomain to use the other-websites label as both
        // domain and site name.
        showViewsForSelectedDomain(-1);
    }

    /**
     * Reads the clicked row's index in domainSumDataList. If that row is the top-websites
     * aggregate, it draws every domain with animation; otherwise it draws a one-element list
     * without animation.
     */
    private void showSelectedDataChart(int indexSelected){
        websiteShowingInChart.setVisibility(View.VISIBLE);
        String selectedDomainName = domainSumDataList.get(indexSelected).getDomain();
        websiteShowingInChart.setText(selectedDomainName);
        String name =domainSumDataList.get(indexSelected).getName();
        if (name != null && name.equalsIgnoreCase(getString(R.string.top_websites_label))) {
            //MULTISTACKED CHART
            showChart(domainSumDataList, true);
        }else{
            //SINGLE CHART FOR SELECTED DOMAIN ONLY
            List<ReportWebLogDomainSumDataVO> domainSumDataVOList =new ArrayList<>();
            domainSumDataVOList.add(domainSumDataList.get(indexSelected));
            showChart(domainSumDataVOList, false);
        }
    }

    private void showWebOptionsPopUpMenu(View v, final int position) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
        popupMenu.getMenuInflater().inflate(R.menu.popup_webitem, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.action_view_all_urls:
                        // The passed position is ignored; the target comes from the checked row,
                        // which the long-click handler has already set.
                        showWebViewsForSelectedDomainOrSite(position);
                        return true;
                    default:
                        return false;
                }
            }
        });

        popupMenu.show();
    }

    private void showWebViewsForSelectedDomainOrSite(int position) {
        showViewsForSelectedDomain(listView.getCheckedItemPosition());
    }

    /**
     * A chart tap opens visits for whichever list row is currently checked, which is row 0 by
     * default.
     */
    private void showWebHistoryForChartTap() {
        showViewsForSelectedDomain(listView.getCheckedItemPosition());
    }

    /**
     * A null domain gives an empty list. The top-websites label gives the whole record list
     * itself, not a filtered copy. Any other domain gives a new list of records whose domain
     * matches exactly, case-sensitively.
     */
    public List<ReportWebLogRecordTable> getAllAccessedUrlsForDomain(String domain) {
        if (domain == null) {
            return new ArrayList<>();
        }
        if (domain.equals(getString(R.string.top_websites_label))) {
            return reportWebLogRecordTableList;
        }else{
            List<ReportWebLogRecordTable> listToBeReturned = new ArrayList<>();
            if(reportWebLogRecordTableList == null){
                return listToBeReturned;
            }
            for (ReportWebLogRecordTable object : reportWebLogRecordTableList) {
                if (domain.equals(object.getDomain())) {
                    listToBeReturned.add(object);
                }
            }
            return listToBeReturned;
        }
    }

    /**
     * Position -1 comes from the blocked-sites button; any other value is an index into
     * domainSumDataList.
     */
    private void showViewsForSelectedDomain(int position) {
        String selectedDomain;
        String siteName;
        if(position == -1){
            selectedDomain = getString(R.string.other_websites);
            siteName =getString(R.string.other_websites);
        }else{
            selectedDomain = domainSumDataList.get(position).getDomain();
            siteName =domainSumDataList.get(position).getName();
        }

        // A row with no domain opens nothing.
        if (selectedDomain == null) {
            return;
        }
        // Row 0 is titled with the top-websites label whatever its own name is.
        if(position==0){
            //TO DISPLAY MULTI STACKED ROW
            siteName =getString(R.string.top_websites_label);
        }

        List<ReportWebLogRecordTable> viewsForSelectedDomain = getAllAccessedUrlsForDomain(selectedDomain);

        if (viewsForSelectedDomain.size() > 0) {
            for (ReportWebLogRecordTable url : viewsForSelectedDomain) {
                if (Boolean.TRUE.equals(url.getBlocked())) {
                    continue;
                }
                url.getName();
                url.getDomain();
                url.getDuration();
                url.getBeginAt();
                url.getAccessUrl();
            }
        }

        // Any fragment tagged "DIALOG" is removed in the same transaction that adds the visits
        // fragment.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("DIALOG");
        if (prev != null) {
            fragmentTransaction.remove((prev));
        }

        // A null or empty site name falls back to the domain.
        if(siteName==null || ( siteName!=null && siteName.length()<1)){
            siteName = selectedDomain;
        }

        Bundle bundle = new Bundle();
        bundle.putString("SITE_NAME_KEY", siteName);
        bundle.putString("DOMAIN_KEY", selectedDomain);
        bundle.putLong("REPORT_BASELINE_DATE_TODAY_KEY", baselineDateTodayMillis);
        bundle.putInt("DAY_OVERVIEW_POSITION_KEY", positionInAdapter);
        bundle.putInt("DAY_TOTAL_DAYS_KEY", totalDaysInAdapter);
        // The phone id is read again here rather than taken from onStart, so it reflects the
        // current selection.
        bundle.putLong("PHONE_ID_KEY", ParentAppHelper.getSelectedPhoneId(getActivity()));


        ReportWebViewsDialogFragment webViewsDialogFragment = new ReportWebViewsDialogFragment();
        webViewsDialogFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the commit go through even after the activity's state has
        // been saved, at the cost of losing this change if that state is restored.
        fragmentTransaction.add(R.id.fragment_container, webViewsDialogFragment).addToBackStack(null).commitAllowingStateLoss();
        // The helper's static currentFragment is pointed at the new dialog fragment.
        ParentAppHelper.currentFragment = webViewsDialogFragment;
    }


    /**
     * List adapter over the sorted domain sums. A row's position is both its palette index and its
     * index in domainSumDataList.
     */
    private class WebUsageAdapterDomainOnly extends BaseAdapter{
        private List<ReportWebLogDomainSumDataVO> domainSumDataVOList;
        private int[] dataColors;

        public WebUsageAdapterDomainOnly(List<ReportWebLogDomainSumDataVO> domainSumDataVOList, int[] dataColors) {
            this.domainSumDataVOList = domainSumDataVOList;
            this.dataColors = dataColors;
        }

        @Override
        public int getCount() {
            return domainSumDataVOList.size();
        }
        @Override
        public Object getItem(int position) {
            return domainSumDataVOList.get(position);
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
                holder = new ViewHolder();
                // Recycled rows reuse the row view cached in the tag, so inflation happens only
                // for new rows.
                convertView = inflater.inflate(R.layout.report_web_usage_row_domain_only, null);
                holder.rowCheckable = (ReportWebUsageRowCheckableDomainOnly) convertView.findViewById(R.id.report_web_usage_row_checkable);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Button actionButton = (Button) convertView.findViewById(R.id.action_button);
            // The listener is set on every bind because recycled rows would otherwise keep the old
            // row's position.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processActionButtonClick(position);
                }
            });


            String nameTextUI = domainSumDataVOList.get(position).getName();
            String domainTextUI = domainSumDataVOList.get(position).getDomain();
            if (AppUtils.isEmpty(nameTextUI)) {
                nameTextUI = domainTextUI;
            }

            actionButton.setContentDescription(getActivity().getString(R.string.action_button_description, nameTextUI));

            //CONVERTING ALL SEC TO MILLI SEC
            long millis = domainSumDataVOList.get(position).getDuration().intValue() * 1000;

            boolean needTopBorder =position==0;
            int color;
            // Rows 0 to 5 take their own palette color and every later row shares index 6, so the
            // palette needs at least seven colors.
            if(position<6){
                color = dataColors[position];
            }else{
                color = this.dataColors[6];
            }

            holder.rowCheckable.setViewElements(needTopBorder,nameTextUI, domainTextUI,ReportHelper.formatMillisDurationWithSeconds(ReportWebUsageFragment.this.getActivity(), millis), color);
            return convertView;
        }

        private class ViewHolder {
            ReportWebUsageRowCheckableDomainOnly rowCheckable;
        }
    }



    /**
     * Adapter over raw visit records with the same color rule as the domain adapter. A record with
     * no name shows its domain as the name and leaves the domain column empty.
     */
    private class WebUsageAdapter extends BaseAdapter {
        List<ReportWebLogRecordTable> dataTable;
        int[] dataColors;


        public WebUsageAdapter(List<ReportWebLogRecordTable> dataTable, int[] dataColors) {
            this.dataTable = dataTable;
            this.dataColors = dataColors;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.report_web_usage_row, null);
                holder.rowCheckable = (ReportWebUsageRowCheckable) convertView.findViewById(R.id.report_web_usage_row_checkable);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            int color;
            if(position<6){
                color = dataColors[position];

            }else{
                color = this.dataColors[6];
            }
            boolean needTopBorder =position==0;
            final String nameTextUI, domainTextUI;
            if (dataTable.get(position).getName() == null || dataTable.get(position).getName().length() <= 0) {
                nameTextUI = dataTable.get(position).getDomain();
                domainTextUI =null;
            } else {
                nameTextUI = dataTable.get(position).getName();
                domainTextUI = dataTable.get(position).getDomain();
            }
            holder.rowCheckable.setViewElements(needTopBorder,nameTextUI, domainTextUI,
                    ReportHelper.formatMillisDuration(ReportWebUsageFragment.this.getActivity(), 0L), color);


            return convertView;
        }


        private class ViewHolder {
            ReportWebUsageRowCheckable rowCheckable;
        }
    }

    /**
     * Uses only the first day record. With data present it shows the chart area, prepares
     * domainSumDataList and the records, and then draws the chart and the list in that order.
     */
    public void populateChart(ReportWebLogDaysData reportWebLogDaysData){
        if (reportWebLogDaysData != null && reportWebLogDaysData.getData() != null && !reportWebLogDaysData.getData().isEmpty()) {
            websiteShowingInChart.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.VISIBLE);
            xAisLabel.setVisibility(View.VISIBLE);
            barChartEmptyText.setVisibility(View.GONE);

            ReportWebLogDayRecords webLogDayRecords = reportWebLogDaysData.getData().get(0);
            // These totals are read, but the values are not used.
            webLogDayRecords.getTotalAllowed();
            webLogDayRecords.getTotalBlocked();
            webLogDayRecords.getTotalTime();
            domainSumDataList = webLogDayRecords.getDomainsSumData();

            // With no per-domain sums, a single zero-duration top-websites row is added so the
            // list and chart have a row 0.
            if(domainSumDataList==null || domainSumDataList.isEmpty()){
                ReportWebLogDomainSumDataVO domainSumData = new ReportWebLogDomainSumDataVO();
                domainSumData.setDomain(getString(R.string.top_websites_label));
                domainSumData.setName(getString(R.string.top_websites_label));
                domainSumData.setDuration(0);
                if(domainSumDataList==null){
                    domainSumDataList= new ArrayList<>();
                }
                domainSumDataList.add(domainSumData);
            }
            reportWebLogRecordTableList = webLogDayRecords.getData();

            // A null record list hides the chart and blocked-sites button and returns before the
            // chart or the list is built.
            if(reportWebLogRecordTableList==null){
                xAisLabel.setVisibility(View.INVISIBLE);
                buttonShowBlockedSites.setVisibility(View.INVISIBLE);
                websiteShowingInChart.setVisibility(View.INVISIBLE);
                barChart.setVisibility(View.GONE);
                return;
            }

            //USE THE DOMAIN AS NAME WHERE NO NAME IS SET
            for(ReportWebLogDomainSumDataVO domainSumDataVO : domainSumDataList){

                // Entries with a non-empty name are left as they are.
                if(domainSumDataVO.getName()!=null && !AppUtils.isEmpty(domainSumDataVO.getName())){

                }else if(domainSumDataVO.getDomain()!=null){
                    domainSumDataVO.setName(domainSumDataVO.getDomain());

                    // A nameless "Others" entry is renamed to the top-websites label and has one
                    // second added to its duration before the sort.
                    if("Others".equals(domainSumDataVO.getDomain())){
                        domainSumDataVO.setDomain(getString(R.string.top_websites_label));
                        domainSumDataVO.setName(getString(R.string.top_websites_label));
                        domainSumDataVO.setDuration(domainSumDataVO.getDuration()+1);
                    }
                }
            }

            // The sort fixes row and color order for the chart, the list and every position-based
            // handler after it.
            Collections.sort(domainSumDataList, new DomainSumDataComparator());

            blockedList = new ArrayList<>();
            for(ReportWebLogRecordTable recordTable : reportWebLogRecordTableList){
                // A null blocked flag counts as not blocked.
                if(recordTable.getBlocked()!=null && recordTable.getBlocked()) {
                    blockedList.add(recordTable);
                }
            }

            // The blocked-sites button is shown only when at least one record is blocked.
            if(blockedList.isEmpty()){
                buttonShowBlockedSites.setVisibility(View.INVISIBLE);
            }else{
                buttonShowBlockedSites.setVisibility(View.VISIBLE);
            }

            showChart(domainSumDataList, true);
            // The list is filled after the chart, and row 0 is checked only once the list is set.
            populateListView(domainSumDataList, reportWebLogRecordTableList);

            // The help overlay check runs unless an overlay is already showing.
            if(!nowShowingCoachMarksOverlay) {
                checkAndShowFirstTimeUserHelpOverlayIfNotShown();
            }

        } else {
            // With no data at all the chart and its labels are hidden, and domainSumDataList keeps
            // whatever it held before.
            websiteShowingInChart.setVisibility(View.INVISIBLE);
            barChart.setVisibility(View.GONE);
            xAisLabel.setVisibility(View.INVISIBLE);
            buttonShowBlockedSites.setVisibility(View.INVISIBLE);
        }
    }


}

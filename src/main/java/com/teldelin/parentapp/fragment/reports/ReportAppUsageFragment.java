/*
 * Shows one day's app usage for the selected child phone as a 24-hour stacked bar chart with a
 * ranked list of apps beneath it. onCreate reads the day offset arguments, onViewCreated binds the
 * views and sets the titles, and onStart loads the day's records on a background thread and posts
 * them to populateAppUsageChart on the main thread. That method sorts the records, puts a
 * synthetic all-apps total row at index 0, draws the chart for every app and fills the list.
 * Tapping a row redraws the chart for that row, tapping the chart opens a details dialog for the
 * checked row, and long-pressing a row offers a store lookup. The record list, the first chart's y
 * maximum and the checked row saved in onStop are shared across these steps.
 */
package com.teldelin.parentapp.fragment.reports;

import app.report.ReportDataHelper;
import app.report.ReportHelper;
import app.report.HourAxisFormatter;
import app.report.PercentAxisFormatter;
import app.report.AppUsageComparator;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.teldelin.parentapp.adapter.ReportAppUsageRowCheckable;
import com.teldelin.parentapp.fragment.NotLicencedFragment;
import com.teldelin.parentapp.fragment.reports.DialogFragments.ReportAppsMoreInfoDialogFragment;
import com.teldelin.parentapp.table.ReportAppUsageRecordTable;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.vo.ReportAppUsageDaysData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * Shows the detail report screen for app usage.
 */
public class ReportAppUsageFragment extends NotLicencedFragment{

    private static final String TAG = "ReportAppUsageFragment";
    private BarChart barChart;
    private TextView barChartEmptyText;
    private TextView coachMarkText;
    private TextView xAisLabel;

    private ImageView handButtons,handChart,handSwipe;
    /**
     * When false, populateAppUsageChart calls the first-time help check after every data load.
     */
    private boolean nowShowingCoachMarksOverlay;


    /**
     * The baseline date, the day count and this page's position are read from the arguments in
     * onCreate; onStart uses them to pick the day to load and onViewCreated uses them to label the
     * list title.
     */
    private long baselineDateTodayMillis;
    private int totalDaysInAdapter;
    private int positionInAdapter;



    /**
     * Records sorted by AppUsageComparator, with the synthetic all-apps row at index 0, so a list
     * position, a record index and a chart color index all refer to the same app; null until data
     * has loaded.
     */
    private List<ReportAppUsageRecordTable> appUsageRecordTableList;
    private TextView appShowingInChart;
    private ListView appUsageListView;

    private int stepCount=1;

    /**
     * -1 means no row has been saved; onStop stores the checked row here and populateListView
     * restores it after the next load.
     */
    private int positionInListForRestoreUIState=-1;

    /**
     * 0 means no y maximum has been captured yet; showChart captures it after the first chart it
     * draws and applies it to every later chart.
     */
    private float initialMaxYValue;

    private AppUsageAdapter appUsageAdapter;

    /**
     * Returns the chart color for an app by finding its name, ignoring case, among the first six
     * list entries and taking the palette color at that index. If a name occurs more than once
     * there, the last match wins. Because index 0 is the all-apps row, the top real app is at
     * index 1 and gets palette color 1, the same color its list row uses. An app ranked below
     * index 5, or a null name, gets dark blue.
     */
    private int getColorForAppSorted(String appName){
        int colorReturned =  getResources().getColor(R.color.color_dark_blue);

        for(int index = 0; index < appUsageRecordTableList.size(); index++){
            if (index < 6) {

                {
                    if (appName == null) {
                        continue;
                    }

                    if (appUsageRecordTableList.get(index).getAppName() == null) {
                        continue;
                    }

                    if (appUsageRecordTableList.get(index).getAppName().equalsIgnoreCase(appName)) {
                        colorReturned = ReportHelper.getChartColors(getActivity())[index];
                    }
                }
            }

        }

        return colorReturned;
    }



    /**
     * Hides and clears the label above the chart; the null check lets it run before onViewCreated
     * has bound the label.
     */
    private void hideAppChart(){
        if(appShowingInChart != null) {
            appShowingInChart.setVisibility(View.GONE);
            appShowingInChart.setText("");
        }
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so all setup
     * comes from the arguments.
     */
    public ReportAppUsageFragment(){ }



    /**
     * The bundle must carry the day total, the day position and the baseline date keys that
     * onCreate reads, because onCreate calls getArguments without a null check.
     */
    public static ReportAppUsageFragment newInstance(Bundle args){
        ReportAppUsageFragment fragment = new ReportAppUsageFragment();

        fragment.setArguments(args);

        return fragment;
    }


    /**
     * Binds the list to the sorted records and wires its click listeners. It runs after showChart
     * has drawn the all-apps chart, so when a saved row exists it redraws the chart for that row.
     */
    private void populateListView(List<ReportAppUsageRecordTable> appUsageRecordTableList){

        // The adapter is built once and keeps the colors it was first given; later calls give it
        // the current list and reattach it.
        if(appUsageAdapter == null) {
            appUsageAdapter = new AppUsageAdapter(appUsageRecordTableList, ReportHelper.getChartColors(getActivity()));
        }
        else {
            // Only the data reference changes; the colors from the first build are kept.
            appUsageAdapter.appUsageRecordTable = appUsageRecordTableList;
        }

        // Setting the adapter again makes the list rebuild its rows from the new data.
        appUsageListView.setAdapter(appUsageAdapter);

        appUsageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap on a row redraws the chart for just that app, or for every app on the
                // all-apps row.
                showSelectedAppChart(position);

            }
        });

        // 'total' is a 'special' list item and has no options
        appUsageListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    showAppOptionsPopUpMenu(view, position);
                    return true;
                }
                // Returning false leaves the long press on row 0 unconsumed, so no menu appears.
                return false;
            }
        });

        // With nothing saved, the all-apps row is checked, which matches the chart that
        // populateAppUsageChart has just drawn.
        if(positionInListForRestoreUIState == -1) {
            appUsageListView.setItemChecked(0, true);
        }
        else{
            // Reposition the list to where it was.
            appUsageListView.setSelection(positionInListForRestoreUIState);
            appUsageListView.setItemChecked(positionInListForRestoreUIState, true);
            // Example: row 3 was checked when the fragment stopped, so onStop saved 3, and after
            // the reload in onStart the list scrolls to row 3, checks it, and the chart switches
            // to that app. If the new list is shorter than the saved position,
            // showSelectedAppChart hides the label and returns without drawing.
            showSelectedAppChart(positionInListForRestoreUIState);

        }

    }



    /**
     * Converts an Integer to a float, treating null as 0.
     */
    public float parseFloat(Integer myInt){
        if(myInt == null){
            return 0;
        }

        return myInt.floatValue();
    }


    /**
     * Configures the chart after showChart has given it data; animate is true only for the
     * all-apps chart.
     */
    private void setUpChart(boolean animate){

        if(barChart.isEmpty() == true){
            barChart.setVisibility(View.GONE);
        }
        
        // A tap on the chart opens the more-info dialog for the checked row
         View.OnTouchListener onTouchListener = new View.OnTouchListener() {

             // Tap detection compares the down and up timestamps of one gesture against the system
             // tap timeout. Example: with a timeout of T ms, a finger down at 1000 ms and up at
             // 1000 + T/2 ms counts as a tap, while a hold longer than T does not.
             long downTime;
             long upTime;
             boolean consumed = false;
             final int tapTime = ViewConfiguration.getTapTimeout();

             @Override
             public boolean onTouch(View v, MotionEvent motionEvent) {

                 if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                     downTime = motionEvent.getDownTime();
                 }
                 if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                     upTime = motionEvent.getEventTime();
                 }
                 if((upTime - downTime) < tapTime && (upTime - downTime) > 0){

                     // Resetting upTime makes the difference negative for the events of the next
                     // gesture, so one tap opens the dialog only once.
                     upTime = 0;
                     consumed = true;

                     int position = appUsageListView.getCheckedItemPosition();

                     showAppsMoreInfoDialogFragment(position);


                 }
                 else{
                     consumed = false;
                 }
                 // Only the tap's up event is consumed; all other events return false so they are
                 // not consumed here.
                 return consumed;
             }
         };
        barChart.setOnTouchListener(onTouchListener);

        // The chart can be dragged but not zoomed in any way, and highlighting is off.
        barChart.setDragEnabled(true);
        barChart.setScaleEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setHighlightEnabled(false);
        barChart.setHighlightPerDragEnabled(false);

        //X-axis config
        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        // Skipping one label means every second hour gets an x label.
        xAxis.setLabelsToSkip(1);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(getResources().getColor(R.color.color_dark_gray));
        xAxis.setValueFormatter(new HourAxisFormatter(getActivity()));

        //Y-axis config - right
        YAxis yAxis = barChart.getAxisRight();
        // Only the left axis is drawn; the data set is bound to it in showChart.
        yAxis.setEnabled(false);

        //Y-axis config - left
        yAxis = barChart.getAxisLeft();
        // The left axis shows only its minimum and maximum labels, starting from zero.
        yAxis.setShowOnlyMinMax(true);

        yAxis.setStartAtZero(true);
        yAxis.setDrawGridLines(false);
        yAxis.setTextColor(getResources().getColor(R.color.color_dark_gray));
        yAxis.setDrawLabels(true);

        yAxis.setValueFormatter(new PercentAxisFormatter());

        //legend
        Legend legend = barChart.getLegend();
        legend.setEnabled(false);
        barChart.setDescription(""); // clear description

        // The bounce animation runs over 1500 ms and grows the bars upward.
        if(animate) {
            barChart.animateY(1500, Easing.EasingOption.EaseOutBounce);
        }


    }

    /*
    Opens the selected app in the Play Store.
     */
    private void showAppInAppStore(int position) {

        // The record's app label is used as the package id for the store, and the app name is used
        // for a search when the label is empty.
        String appName = appUsageRecordTableList.get(position).getAppName();
        String appPackageName = appUsageRecordTableList.get(position).getAppLabel();

        // startActivity needs an attached fragment, so nothing is launched after detachment.
        if (!isAdded()) {
            return;
        }

        // The store app's market URI is tried first; if no activity can handle it, the same
        // details page is opened as a web address in whatever handles ACTION_VIEW.
        if ((appPackageName != null) && (appPackageName.length() > 0)) {
            try {
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=" + appPackageName));
                startActivity(i);
            } catch (ActivityNotFoundException anfe) {
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                startActivity(i);
            }
        } else {
            // fall back to a search by app name
            try {
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                // Uri.encode escapes spaces and symbols in the name, so a name such as "My App"
                // stays one query value.
                i.setData(Uri.parse("market://search?q=" + Uri.encode(appName) + "&c=apps"));
                startActivity(i);
            } catch (ActivityNotFoundException anfe) {
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/search?q=" + Uri.encode(appName) + "&c=apps"));
                startActivity(i);
            }
        }

    }

    /**
     * Shows the options pop-up menu for a long-pressed app row.
     */
    private void showAppOptionsPopUpMenu(View view, final int position) {

        // Only rows above 0 reach this menu, because the long-click listener filters out the
        // all-apps row; position is captured for the item handler.
        PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.getMenuInflater().inflate(R.menu.app_options_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // search_router is the only item handled; any other item returns false and is left
                // unconsumed.
                switch (item.getItemId()) {

                    case R.id.search_router:
                        showAppInAppStore(position);
                        return true;
                }

                return false;
            }
        });
        popup.show();

    }

    /**
     * Pops up a dialog window with information about the selected app in the list.
     */
    private void showAppsMoreInfoDialogFragment(int position) {

        // get to the transactions on the FRAGMENT MANAGER
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // A dialog already shown under the "DIALOG" tag is removed in the same transaction that
        // shows the new one, so only one is ever open.
        Fragment prev = getFragmentManager().findFragmentByTag("DIALOG");
        // this is to remove the previous fragment so that they do not stack up
        if (prev != null) {
            ft.remove(prev);
        }
        // Putting the transaction on the back stack lets a back press reverse it and dismiss the
        // dialog.
        ft.addToBackStack(null);

        // create and show the dialog

        Bundle dialogBundle = new Bundle();

        // All apps pressed...
        if(position == 0) {
            // For the all-apps row, each pass writes the same appName taken from row 0, so the
            // bundle holds only that name and none of the type, package or date keys.
            for(ReportAppUsageRecordTable app: appUsageRecordTableList){
                dialogBundle.putString("appName", appUsageRecordTableList.get(position).getAppName());
            }
        }
        else {
            dialogBundle.putString("packageName", appUsageRecordTableList.get(position).getAppLabel());
            dialogBundle.putString("appName", appUsageRecordTableList.get(position).getAppName());
            // type carries the list position, which is the app's rank in the sorted list, with 1
            // as the top app.
            dialogBundle.putInt("type", position);
            dialogBundle.putBoolean("systemApp", appUsageRecordTableList.get(position).getSystemApp());
            dialogBundle.putBoolean("systemAppUpdated", appUsageRecordTableList.get(position).getSystemAppUpdated());
            dialogBundle.putLong("installDateTime", appUsageRecordTableList.get(position).getInstalledDate());
            dialogBundle.putLong("updateDateTime", appUsageRecordTableList.get(position).getUpdatedDate());
        }


        ReportAppsMoreInfoDialogFragment dp = ReportAppsMoreInfoDialogFragment.newInstance();

        dp.setArguments(dialogBundle);
        dp.show(ft, "DIALOG");
    }



    /**
     * Builds one stacked bar per hour. Each of the 24 arrays holds one hour's value for every app
     * in the list, and the BarEntry for that hour stacks those values in list order. Example: with
     * rows [All Apps, A, B] the arrays have 3 slots; A fills slot 0 and B fills slot 1, while slot
     * 2 keeps 0.0f, a null label and color 0 because the all-apps row is skipped. A one-app list
     * gives one-slot arrays, so each hour draws a single segment.
     */
    private void showChart(List<ReportAppUsageRecordTable> appReportRecordsListByType, boolean animate){



        ArrayList<String> xVals = new ArrayList<>();

        for(int index = 0; index < 24; index++){
           // Labels run from "00:00" to "23:00"; %02d pads single-digit hours, so index 7 becomes
           // "07:00".
           xVals.add(String.format("%02d", index) + ":00") ;
        }

        //input the bars.
        float appUsageValue_1[] = new float[appReportRecordsListByType.size()];
        float appUsageValue_2[] = new float[appReportRecordsListByType.size()];
        float appUsageValue_3[] = new float[appReportRecordsListByType.size()];
        float appUsageValue_4[] = new float[appReportRecordsListByType.size()];
        float appUsageValue_5[] = new float[appReportRecordsListByType.size()];
        float appUsageValue_6[] = new float[appReportRecordsListByType.size()];
        float appUsageValue_7[] = new float[appReportRecordsListByType.size()];
        float appUsageValue_8[] = new float[appReportRecordsListByType.size()];
        float appUsageValue_9[] = new float[appReportRecordsListByType.size()];
        float appUsageValue_10[] = new float[appReportRecordsListByType.size()];
        float appUsageValue_11[] = new float[appReportRecordsListByType.size()];
        float appUsageValue_12[] = new float[appReportRecordsListByType.size()];
        float appUsageValue_13[] = new float[appReportRecordsListByType.size()];
        float appUsageValue_14[] = new float[appReportRecordsListByType.size()];
        float appUsageValue_15[] = new float[appReportRecordsListByType.size()];
        float appUsageValue_16[] = new float[appReportRecordsListByType.size()];
        float appUsageValue_17[] = new float[appReportRecordsListByType.size()];
        float appUsageValue_18[] = new float[appReportRecordsListByType.size()];
        float appUsageValue_19[] = new float[appReportRecordsListByType.size()];
        float appUsageValue_20[] = new float[appReportRecordsListByType.size()];
        float appUsageValue_21[] = new float[appReportRecordsListByType.size()];
        float appUsageValue_22[] = new float[appReportRecordsListByType.size()];
        float appUsageValue_23[] = new float[appReportRecordsListByType.size()];
        float appUsageValue_24[] = new float[appReportRecordsListByType.size()];


        int appIndex = 0; // need a separate counter for the apps...

        // FOR APP, get the stackLabels...
        String stackLabel[] = new String[appReportRecordsListByType.size()];
        int colorSet[] = new int[appReportRecordsListByType.size()];


        for (int i = 0; i < appReportRecordsListByType.size(); i++) {
            // skip all apps entry.
            if(appReportRecordsListByType.get(i).getAppName().equalsIgnoreCase(getString(R.string.all_apps))){
                continue;
            }

            //First 24 bars, for the hours.
            appUsageValue_1[appIndex] = parseFloat(appReportRecordsListByType.get(i).getHour1());
            appUsageValue_2[appIndex] = parseFloat(appReportRecordsListByType.get(i).getHour2());
            appUsageValue_3[appIndex] = parseFloat(appReportRecordsListByType.get(i).getHour3());
            appUsageValue_4[appIndex] = parseFloat(appReportRecordsListByType.get(i).getHour4());
            appUsageValue_5[appIndex] = parseFloat(appReportRecordsListByType.get(i).getHour5());
            appUsageValue_6[appIndex] = parseFloat(appReportRecordsListByType.get(i).getHour6());
            appUsageValue_7[appIndex] = parseFloat(appReportRecordsListByType.get(i).getHour7());
            appUsageValue_8[appIndex] = parseFloat(appReportRecordsListByType.get(i).getHour8());
            appUsageValue_9[appIndex] = parseFloat(appReportRecordsListByType.get(i).getHour9());
            appUsageValue_10[appIndex] = parseFloat(appReportRecordsListByType.get(i).getHour10());
            appUsageValue_11[appIndex] = parseFloat(appReportRecordsListByType.get(i).getHour11());
            appUsageValue_12[appIndex] = parseFloat(appReportRecordsListByType.get(i).getHour12());
            appUsageValue_13[appIndex] = parseFloat(appReportRecordsListByType.get(i).getHour13());
            appUsageValue_14[appIndex] = parseFloat(appReportRecordsListByType.get(i).getHour14());
            appUsageValue_15[appIndex] = parseFloat(appReportRecordsListByType.get(i).getHour15());
            appUsageValue_16[appIndex] = parseFloat(appReportRecordsListByType.get(i).getHour16());
            appUsageValue_17[appIndex] = parseFloat(appReportRecordsListByType.get(i).getHour17());
            appUsageValue_18[appIndex] = parseFloat(appReportRecordsListByType.get(i).getHour18());
            appUsageValue_19[appIndex] = parseFloat(appReportRecordsListByType.get(i).getHour19());
            appUsageValue_20[appIndex] = parseFloat(appReportRecordsListByType.get(i).getHour20());
            appUsageValue_21[appIndex] = parseFloat(appReportRecordsListByType.get(i).getHour21());
            appUsageValue_22[appIndex] = parseFloat(appReportRecordsListByType.get(i).getHour22());
            appUsageValue_23[appIndex] = parseFloat(appReportRecordsListByType.get(i).getHour23());
            appUsageValue_24[appIndex] = parseFloat(appReportRecordsListByType.get(i).getHour24());

            stackLabel[appIndex] = appReportRecordsListByType.get(i).getAppName();
            // Each segment gets its app's color, so the stacks match the colors in the list rows.
            colorSet[appIndex] =  getColorForAppSorted(appReportRecordsListByType.get(i).getAppName());

            appIndex++;

        }

        // The second BarEntry argument is the x index, which places each stack under its hour
        // label.
        BarEntry setApp1 = new BarEntry(appUsageValue_1, 0);
        BarEntry setApp2 = new BarEntry(appUsageValue_2, 1);
        BarEntry setApp3 = new BarEntry(appUsageValue_3, 2);
        BarEntry setApp4 = new BarEntry(appUsageValue_4, 3);
        BarEntry setApp5 = new BarEntry(appUsageValue_5, 4);
        BarEntry setApp6 = new BarEntry(appUsageValue_6, 5);
        BarEntry setApp7 = new BarEntry(appUsageValue_7, 6);
        BarEntry setApp8 = new BarEntry(appUsageValue_8, 7);
        BarEntry setApp9 = new BarEntry(appUsageValue_9, 8);
        BarEntry setApp10 = new BarEntry(appUsageValue_10, 9);
        BarEntry setApp11 = new BarEntry(appUsageValue_11, 10);
        BarEntry setApp12 = new BarEntry(appUsageValue_12, 11);
        BarEntry setApp13 = new BarEntry(appUsageValue_13, 12);
        BarEntry setApp14 = new BarEntry(appUsageValue_14, 13);
        BarEntry setApp15 = new BarEntry(appUsageValue_15, 14);
        BarEntry setApp16 = new BarEntry(appUsageValue_16, 15);
        BarEntry setApp17 = new BarEntry(appUsageValue_17, 16);
        BarEntry setApp18 = new BarEntry(appUsageValue_18, 17);
        BarEntry setApp19 = new BarEntry(appUsageValue_19, 18);
        BarEntry setApp20 = new BarEntry(appUsageValue_20, 19);
        BarEntry setApp21 = new BarEntry(appUsageValue_21, 20);
        BarEntry setApp22 = new BarEntry(appUsageValue_22, 21);
        BarEntry setApp23 = new BarEntry(appUsageValue_23, 22);
        BarEntry setApp24 = new BarEntry(appUsageValue_24, 23);


        ArrayList<BarEntry> yVals = new ArrayList<>();
        yVals.add(setApp1);
        yVals.add(setApp2);
        yVals.add(setApp3);
        yVals.add(setApp4);
        yVals.add(setApp5);
        yVals.add(setApp6);
        yVals.add(setApp7);
        yVals.add(setApp8);
        yVals.add(setApp9);
        yVals.add(setApp10);
        yVals.add(setApp11);
        yVals.add(setApp12);
        yVals.add(setApp13);
        yVals.add(setApp14);
        yVals.add(setApp15);
        yVals.add(setApp16);
        yVals.add(setApp17);
        yVals.add(setApp18);
        yVals.add(setApp19);
        yVals.add(setApp20);
        yVals.add(setApp21);
        yVals.add(setApp22);
        yVals.add(setApp23);
        yVals.add(setApp24);


        BarDataSet barDataSet = new BarDataSet(yVals, getString(R.string.app_usage));// add entries to data set
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        barDataSet.setStackLabels(stackLabel);
        // Values are not printed on the segments; the stack labels carry the app name of each
        // segment.
        barDataSet.setDrawValues(false);

        barDataSet.setColors(colorSet);

        BarData data = new BarData(xVals, barDataSet);

        barChart.setData(data);

        setUpChart(animate);

        // keep the y-axis maximum from the first chart so that all charts share one scale
        if(initialMaxYValue != 0) {
            // The saved maximum overrides the axis range of this chart. Example: if the all-apps
            // chart topped out at 60, a single app whose largest hour is 10 is still drawn against
            // 60, so its bars show its share of the day's usage.
            barChart.getAxisLeft().setAxisMaxValue(initialMaxYValue);
        }

        barChart.invalidate();

        // set number of items on screen at once
        barChart.setVisibleXRangeMaximum(24);

        // The first chart drawn sets the saved scale; it stays set across later reloads from
        // onStart. If that chart's maximum is 0, nothing is kept, and the next chart tries again.
        if(initialMaxYValue == 0){

            initialMaxYValue = barChart.getYChartMax();

        }

    }

    /**
     * Redraws the chart for one list row and shows its name above the chart. Each guard below
     * hides that label instead of drawing a chart, covering data not yet loaded, an out-of-range
     * position (including -1), a null record, and a blank name.
     */
    private void showSelectedAppChart(int position) {

        // No app usage data loaded
        if(appUsageRecordTableList == null) {
            hideAppChart();
            return;
        }


        // Selected Position is out of range that is valid for our tracked apps
        if(position < 0 || (position >= appUsageRecordTableList.size())) {
            hideAppChart();
            return;
        }

        ReportAppUsageRecordTable appTable = appUsageRecordTableList.get(position);

        if(appTable == null) {
            hideAppChart();
            return;
        }

        String currentRowAppLabel = appTable.getAppName();
        if(currentRowAppLabel == null || currentRowAppLabel.trim().isEmpty()) {
            hideAppChart();
            return;
        }


        // App selected is valid for a chart
        try {

            // Update the UI for which app the UI is showing the chart for
            appShowingInChart.setVisibility(View.VISIBLE);
            appShowingInChart.setText(currentRowAppLabel);

            // The all-apps row redraws the full stack with animation; any other row draws a
            // one-element list without animation, so the bars show only that app.
            if(currentRowAppLabel.equalsIgnoreCase("All Apps") ) {
                showChart(appUsageRecordTableList, true);
            }
            else {
                List<ReportAppUsageRecordTable> appList = new ArrayList<ReportAppUsageRecordTable>();
                appList.add(appTable);
                showChart(appList, false);
            }

        } catch (Exception e) {
            Log.e("ReportAppUsage", "Error updating chart UI", e);
            hideAppChart();
            return;
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Registers this fragment to take part in the options menu.
        setHasOptionsMenu(true);

        Bundle savedArgs = getArguments();
        // These three values select which day is loaded in onStart and how it is labeled in
        // onViewCreated.
        totalDaysInAdapter = savedArgs.getInt("DAY_TOTAL_DAYS_KEY");
        positionInAdapter = savedArgs.getInt("DAY_OVERVIEW_POSITION_KEY");
        baselineDateTodayMillis = savedArgs.getLong("REPORT_BASELINE_DATE_TODAY_KEY");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View mainView = inflater.inflate(R.layout.fragment_child_report_apps, container, false);

        // Trial Code.
        if(getActivity() == null || getActivity() instanceof MainActivity == false){
            // Without a MainActivity host, the view is returned without toggling either section.
            return mainView;
        }

        // A premium licence shows the layout with id trialUserLockedLayout and hides
        // notPremiumSection; without one the visibility is the reverse.
        if(((MainActivity)getActivity()).isLicensedForPremium()) {
            mainView.findViewById(R.id.trialUserLockedLayout).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.notPremiumSection).setVisibility(View.GONE);
        }
        else {
            mainView.findViewById(R.id.trialUserLockedLayout).setVisibility(View.GONE);
            mainView.findViewById(R.id.notPremiumSection).setVisibility(View.VISIBLE);
        }
        return mainView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title becomes the report label followed by the child phone's name in parentheses.
        long currentPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        String kidsNameForTitle = ParentAppHelper.getKidsPhoneName(getActivity(), currentPhoneId);

        // Set the title as the kids name
        ActionBar actionBar;
        // The cast assumes an AppCompatActivity host; the title is left unchanged when there is no
        // support action bar.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if(actionBar != null){
                String buttonLabel = getActivity().getString(R.string.report_apps);
                actionBar.setTitle(buttonLabel + " (" + kidsNameForTitle + ")");

            }

        }


        appShowingInChart = (TextView) view.findViewById(R.id.appSwipedInChart);
        barChart = (BarChart) view.findViewById(R.id.barchartApp);
        barChart.setGridBackgroundColor(getResources().getColor(R.color.chart_grid_color));

        xAisLabel = (TextView) view.findViewById(R.id.xAisLabel);
        barChartEmptyText = (TextView) view.findViewById(R.id.barChartEmptyText);

        // ---------------------------------------------------------------------------
        // List view with ranked apps
        appUsageListView = (ListView) view.findViewById(R.id.appUsageListView);
        // The list shows its empty-text view whenever the adapter has no rows or no adapter is
        // set.
        appUsageListView.setEmptyView(view.findViewById(R.id.appListViewEmptyText));


        // The kid's time zone is used when known, and otherwise the device default, so the day
        // label matches the day that onStart loads.
        TimeZone kidTZ = ParentAppHelper.getKidTimeZone(getActivity()) != null ? ParentAppHelper.getKidTimeZone(getActivity()) : TimeZone.getDefault();


        ((TextView) view.findViewById(R.id.appUsageListViewTitleText)).setText("App Usage (" + ReportHelper.formatDayLabel(getActivity(), baselineDateTodayMillis, positionInAdapter, totalDaysInAdapter, kidTZ) +")");


    }

    @Override
    public void onStart() {
        super.onStart();

        // Send a screen view to Google Analytics.
        Tracker t = MyApplication.getTracker();
        // A screen view is sent on every start, not only on first creation.
        t.setScreenName("Report_Apps");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Get the time range of the selected day
        long[] selectedDayUTC = AppUtils.getDayRange(ReportHelper.dateForDayOffset(totalDaysInAdapter, positionInAdapter, baselineDateTodayMillis), 0, ParentAppHelper.getKidTimeZone(getActivity()) != null ? ParentAppHelper.getKidTimeZone(getActivity()) : TimeZone.getDefault());

        // Get the phone id
        final long phoneID = ParentAppHelper.getSelectedPhoneId(getActivity());

        // Load the app usage data from db on background thread.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The database read runs off the main thread; getActivity is read on the worker
                // thread and may be null if the fragment has detached by then.
                final ReportAppUsageDaysData dbData =
                        ReportDataHelper.loadAppUsageDaysData(
                                getActivity(),
                                phoneID,
                                selectedDayUTC[0],
                                selectedDayUTC[1]);


                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result that arrives after the fragment is detached or hidden is
                        // dropped, so views are not touched once they are gone.
                        if (isAdded() == false || isVisible() == false) {
                            return;
                        }


                        if (dbData == null || dbData.getData() == null || dbData.getData().isEmpty()) {
                            // populateAppUsageChart handles the empty cases itself, so both
                            // branches hand over the result unchanged.
                            populateAppUsageChart(dbData);
                        } else {
                            populateAppUsageChart(dbData);
                        }
                    }
                });

            }
        }).start();


    }

    /*
    Remember the selected row so that it is shown again when the fragment comes back.
     */
    @Override
    public void onStop() {

        // Must remember the object/ row selected here for the bar charts chart row to show correctly
        // after dialogs, etc.
        positionInListForRestoreUIState = appUsageListView.getCheckedItemPosition();

        // The position is saved before super.onStop, while the list still holds its checked state.
        super.onStop();
    }

    /**
     * Turns a loaded result into the chart and list. The result is ignored unless it has at least
     * one day, and only the first day's usage is used. Those records are sorted in place, a
     * synthetic all-apps row with their summed total is inserted at index 0, and then the chart
     * and list are built from the same list object.
     */
    public void populateAppUsageChart(ReportAppUsageDaysData appUsageRecordTableList2) {


        // No data currently.
        appUsageRecordTableList = null;

        if (appUsageRecordTableList2 == null || appUsageRecordTableList2.getData() == null || appUsageRecordTableList2.getData().isEmpty()) {
            barChart.setVisibility(View.GONE);
            xAisLabel.setVisibility(View.GONE);
            return;
        }

        // This row gets only a name and a total; showChart recognises it by name and skips it.
        final ReportAppUsageRecordTable allAppsFakeCategory = new ReportAppUsageRecordTable();

        // Get only the app records of the first day
        appUsageRecordTableList = appUsageRecordTableList2.getData().get(0).getUsage();

        // No data currently.
        if ((appUsageRecordTableList == null)) {
            barChart.setVisibility(View.GONE);
            xAisLabel.setVisibility(View.GONE);
            return;
        }


        barChart.setVisibility(View.VISIBLE);
        xAisLabel.setVisibility(View.VISIBLE);
        barChartEmptyText.setVisibility(View.GONE);


        // sort by top app, bottom app.
        Collections.sort(appUsageRecordTableList, new AppUsageComparator());
        // Example: totals of 30, 20 and 5 give an all-apps total of 55, shown in row 0.
        int allAppsTotal = 0;

        // new pseudo category, All apps, add at pos (0), add up all bars...
        for(int index = 0; index < appUsageRecordTableList.size(); index++){
            allAppsTotal = allAppsTotal + appUsageRecordTableList.get(index).getHourTotal();
        }
        allAppsFakeCategory.setAppName(getString(R.string.all_apps));
        allAppsFakeCategory.setHourTotal(allAppsTotal);

        // Inserting after the sort keeps the all-apps row first whatever the comparator's order.
        appUsageRecordTableList.add(0, allAppsFakeCategory);

        appShowingInChart.setVisibility(View.VISIBLE);
        // The chart is drawn before the list is populated, because populateListView may replace it
        // with the chart for a restored row.
        showChart(appUsageRecordTableList, true);


        populateListView(appUsageRecordTableList);

        if(nowShowingCoachMarksOverlay == false) {
            checkAndShowFirstTimeUserHelpOverlayIfNotShown();
        }

    }

    public void refreshUIWhenDataReceiveFromGCM() {}

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String gcmKey, String status) {}

    /**
     * Called from populateAppUsageChart when no help overlay is showing; its body is empty here.
     */
    public void checkAndShowFirstTimeUserHelpOverlayIfNotShown() {}


    // Adapter for the app usage list rows
    private class AppUsageAdapter extends BaseAdapter {
        List<ReportAppUsageRecordTable> appUsageRecordTable;

        int[] appColors;

        public AppUsageAdapter(List<ReportAppUsageRecordTable> dataSet , int[] colorSet){
            appUsageRecordTable = dataSet;
            this.appColors = colorSet;
        }


        @Override
        public int getCount() {
            // The adapter shares the fragment's record list rather than holding its own copy, so
            // the counts always agree.
            return appUsageRecordTable.size();
        }

        @Override
        public Object getItem(int position) {
            return appUsageRecordTable.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, which is also the record's index in the sorted list.
            return position;
        }


        /**
         * Displays the view for each row in the list.
         * @return View for each row
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Use the view holder pattern which helps the performance of the listview / inflating the views
            ViewHolder holder;

            // Inflate the ROW LAYOUT XML
            LayoutInflater inflater = (LayoutInflater)
                    getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            if (convertView == null) {
                holder = new ViewHolder();

                // The row is inflated without a parent, and its holder is kept in the view's tag
                // so a recycled view skips the findViewById lookup.
                convertView = inflater.inflate(R.layout.list_view_app_usage_time_row, null);
                holder.rowCheckable = (ReportAppUsageRowCheckable) convertView.findViewById(R.id.listViewTitleItem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            int colorForRow;
            // Rows after the sixth share the last color
            if(position < 6) {
                // Example: row 2 gets palette color 2 and row 9 gets palette color 6.
                colorForRow = appColors[position];
            }
            else {
                colorForRow = appColors[6];
            }

            boolean isAllApp = position == 0;

            // Each row shows the app name, its total formatted by
            // ReportHelper.formatMinutesDuration and its color; the all-apps flag goes to row 0
            // only.
            holder.rowCheckable.setViewElements(isAllApp, appUsageRecordTable.get(position).getAppName(), ReportHelper.formatMinutesDuration(getActivity(), appUsageRecordTable.get(position).getHourTotal()), colorForRow);

            return convertView;
        }


        // private to make sure there is one ViewHolder for each convertView
        private class ViewHolder {
            ReportAppUsageRowCheckable rowCheckable;
        }

    }

}

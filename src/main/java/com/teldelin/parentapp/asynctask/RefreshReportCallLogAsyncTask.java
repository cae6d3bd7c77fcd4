/*
 * Loads the call-log report for one kid phone over a time window and shows it on the phone-usage
 * report screen. The class fills BaseHttpAsyncTask's hooks: getDataFromServer builds and sends the
 * request, processServerReturnedValidData parses and saves the reply, postServerReturnedValidData
 * updates the fragment, and postBegin closes the progress dialog that onPreExecute may open. The
 * reply's isSummaryData flag picks one of two parsers and stores, and the parsed data sits in
 * fields that the parse and display hooks share.
 */
package com.teldelin.parentapp.asynctask;

import app.report.ReportDataHelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;

import com.teldelin.parentapp.fragment.reports.ReportPhoneUsageFragment;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.RefreshAppUsageRequest;
import com.teldelin.parentapp.vo.RefreshPhoneUsageResponse;
import com.teldelin.parentapp.vo.ReportCallLogDayRecords;
import com.teldelin.parentapp.vo.ReportCallLogDaysData;
import com.teldelin.parentapp.vo.ReportSummaryDayRecords;
import com.teldelin.parentapp.vo.ReportSummaryDaysData;

import java.io.IOException;
import java.util.Map;
import java.util.TimeZone;

public class RefreshReportCallLogAsyncTask extends BaseHttpAsyncTask<String, Void, ReportCallLogDaysData> {
    private static final String TAG = "RefreshReportCallLogAsyncTask";
    private ProgressDialog dialog;
    private RefreshAppUsageRequest request;
    private RefreshPhoneUsageResponse response;
    private Activity activity;
    private Long phoneId;
    private boolean isSummaryData = false;
    private Long startTimeMillis;
    private Long endTimeMillis;
    private boolean showProgress;
    private ReportCallLogDaysData callLogDaysData = null;
    private ReportSummaryDaysData summaryDaysData = null;

    /**
     * phoneId is copied both into this class's field and into the base class's kidPhoneId.
     */
    public RefreshReportCallLogAsyncTask(Activity activity,
                                         Long phoneId,
                                         Long startTimeMillis,
                                         Long endTimeMillis,
                                         boolean showProgress) {
        super(activity);
        this.activity = activity;
        this.phoneId = phoneId;
        this.kidPhoneId = phoneId;
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
        this.showProgress = showProgress;
    }

    /**
     * Only a showing dialog is dismissed, and the reference is then cleared, so later calls do
     * nothing.
     */
    private void closeLoadingDialog() {
        DebugLog.d(this.getClass().getSimpleName(), " closeLoadingDialog ");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Sends request code "50" with the start and end millis; an IOException from ServerApi is not
     * caught here and goes up to the base class.
     */
    @Override
    protected String getDataFromServer() throws IOException{

        RefreshAppUsageRequest request = new RefreshAppUsageRequest();
        request.setCode("50");
        request.setStartTimeMillis(startTimeMillis);
        request.setEndTimeMillis(endTimeMillis);

        // The zone ID goes in timeZone and the display name in timeZoneId; for example an ID of
        // "Europe/Paris" and a name of "Central European Time".
        TimeZone tz = TimeZone.getDefault();
        request.setTimeZone(tz.getID());
        request.setTimeZoneId(tz.getDisplayName());

        SharedPreferences prefs =  activity.getSharedPreferences("parrentapp", 0);
        // phoneId is unboxed here, so it must be non-null; the user id, parent phone id and number
        // below are likewise sent only when set.
        if (phoneId > 0) {
            request.setPhoneId(String.valueOf(phoneId));
        }

        String userID = prefs.getString("userid", "");
        if (userID.length() > 0) {
            request.setUserID(userID);
        }

        Long parentPhoneId = prefs.getLong(
                "parentPhoneId", 0);

        if (parentPhoneId > 0) {
            request.setParentPhoneId(parentPhoneId);
        }
        Map<Long, String> map = ParentAppHelper.getInstance().getPhoneIdToNumberMap();
        String impactPhoneNumber = map.get(phoneId);
        if (impactPhoneNumber != null && impactPhoneNumber.length() > 0) {
            request.setPhoneNumber(impactPhoneNumber);
        }
        String url = "/rest/parent/getcalllog";
        return ServerApi.requestWithFallback(url, AppUtils.toJson(request), activity.getApplicationContext());
    }

    @Override
    protected void onPreExecute() {
        DebugLog.d(this.getClass().getSimpleName(), " onPreExecute ");
        super.onPreExecute();
        // Cleared before the request so the flag is true only when this reply marks itself as
        // summary data.
        isSummaryData = false;
        if (this.showProgress) {
            // The dialog is created only when showProgress is set; postBegin dismisses it later.
            dialog = ParentAppHelper.createDefaultProgressDialog(activity, this);
            dialog.show();
        }
    }

    @Override
    protected void processServerReturnedValidData(String results) {
        RefreshPhoneUsageResponse response = AppUtils
                .fromJson(results,
                        RefreshPhoneUsageResponse.class);
        this.response = response;
        // A null response or null data leaves both parsed fields null, which sends
        // postServerReturnedValidData down its no-data branch.
        if (this.response != null && this.response.getData() != null) {
            // Boolean.TRUE.equals treats a missing flag as false, so such replies take the
            // call-log path.
            if (Boolean.TRUE.equals(this.response.getIsSummaryData())) {
                isSummaryData = true;
                summaryDaysData = ReportDataHelper.parseSummaryData(this.response.getData());
                ReportDataHelper.saveSummaryData(activity, summaryDaysData);
            } else {
                callLogDaysData = ReportDataHelper.parseCallLogData(this.response.getData());
                ReportDataHelper.saveCallLogData(activity, callLogDaysData);
            }
        }

    }

    @Override
    protected void postServerReturnedValidData() {
        // Views are touched only while the phone-usage report is current and phoneId is the
        // selected kid phone.
        if (ParentAppHelper.currentFragment instanceof ReportPhoneUsageFragment) {
            if (ParentAppHelper.isCurrentKidsPhone(activity, phoneId)) {
                // In the summary branch the fragment is still handed callLogDaysData; the third
                // argument is true when summaryDaysData has at least one day and false otherwise,
                // since both inner cases pass true.
                if (isSummaryData) {
                    if (summaryDaysData.getData() != null && !summaryDaysData.getData().isEmpty()) {
                        ReportSummaryDayRecords dayRecords = summaryDaysData.getData().get(0);
                        if (dayRecords.getData() != null && !dayRecords.getData().isEmpty()) {
                            ((ReportPhoneUsageFragment)ParentAppHelper.currentFragment).populateCallLog(phoneId, callLogDaysData, true);
                        }else {
                            ((ReportPhoneUsageFragment)ParentAppHelper.currentFragment).populateCallLog(phoneId, callLogDaysData, true);
                        }
                    }else {
                        ((ReportPhoneUsageFragment)ParentAppHelper.currentFragment).populateCallLog(phoneId, callLogDaysData, false);
                    }
                }else {
                    // Example: one day whose record list is empty gives populateCallLog(phoneId,
                    // data, true); a null object, null list or zero days gives false.
                    if (callLogDaysData != null && callLogDaysData.getData() != null && !callLogDaysData.getData().isEmpty()) {
                        ReportCallLogDayRecords dayRecords = callLogDaysData.getData().get(0);
                        if (dayRecords.getData() != null && !dayRecords.getData().isEmpty()) {
                            ((ReportPhoneUsageFragment)ParentAppHelper.currentFragment).populateCallLog(phoneId, callLogDaysData, true);
                        }else {
                            ((ReportPhoneUsageFragment)ParentAppHelper.currentFragment).populateCallLog(phoneId, callLogDaysData, true);
                        }
                    }else {
                        ((ReportPhoneUsageFragment)ParentAppHelper.currentFragment).populateCallLog(phoneId, callLogDaysData, false);
                    }
                }
            }
        }
    }

    @Override
    protected void postBegin() {
        // Closes the progress dialog opened in onPreExecute, if one is showing.
        closeLoadingDialog();
    }
}

/*
 * Loads the web-log report for one kid phone over a time window and shows it on the phone-usage
 * report screen. getDataFromServer builds and sends the request, processServerReturnedValidData
 * parses the reply into reportWebLogDaysData and saves it, postServerReturnedValidData hands that
 * field to the fragment, and postBegin closes the progress dialog opened in onPreExecute when
 * showProgress is set. Unlike the call-log task, every reply takes a single parse path.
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
import com.teldelin.parentapp.vo.ReportWebLogDayRecords;
import com.teldelin.parentapp.vo.ReportWebLogDaysData;

import java.io.IOException;
import java.util.Map;
import java.util.TimeZone;

public class RefreshReportWebLogAsyncTask extends BaseHttpAsyncTask<String, Void, ReportWebLogDaysData> {
    private static final String TAG = "RefreshReportWebLogAsyncTask";
    private ProgressDialog dialog;
    private RefreshAppUsageRequest request;
    private RefreshPhoneUsageResponse response;
    private Activity activity;
    private Long phoneId;
    private Long startTimeMillis;
    private Long endTimeMillis;
    private boolean showProgress;
    private ReportWebLogDaysData reportWebLogDaysData = null;

    public RefreshReportWebLogAsyncTask(Activity activity,
                                         Long phoneId,
                                         Long startTimeMillis,
                                         Long endTimeMillis,
                                         boolean showProgress) {
        super(activity);
        this.activity = activity;
        this.phoneId = phoneId;
        // phoneId is stored both here and in the base class's kidPhoneId.
        this.kidPhoneId = phoneId;
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
        this.showProgress = showProgress;
    }

    /**
     * Dismisses only a showing dialog and clears the reference, so repeated calls are harmless.
     */
    private void closeLoadingDialog() {
        DebugLog.d(this.getClass().getSimpleName(), " closeLoadingDialog ");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected String getDataFromServer() throws IOException{

        RefreshAppUsageRequest request = new RefreshAppUsageRequest();
        // Request code "30" with the start and end millis; an IOException from ServerApi goes up
        // to the base class.
        request.setCode("30");
        request.setStartTimeMillis(startTimeMillis);
        request.setEndTimeMillis(endTimeMillis);

        // The zone ID goes in timeZone and the display name in timeZoneId, e.g. "Asia/Tokyo" and
        // "Japan Standard Time".
        TimeZone tz = TimeZone.getDefault();
        request.setTimeZone(tz.getID());
        request.setTimeZoneId(tz.getDisplayName());

        SharedPreferences prefs =  activity.getSharedPreferences("parrentapp", 0);
        // phoneId is unboxed, so it must be non-null; the other optional fields are also sent only
        // when they hold usable values.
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
        String url = "/rest/parent/getweblog";
        return ServerApi.requestWithFallback(url, AppUtils.toJson(request), activity.getApplicationContext());
    }

    @Override
    protected void onPreExecute() {
        DebugLog.d(this.getClass().getSimpleName(), " onPreExecute ");
        super.onPreExecute();
        if (this.showProgress) {
            // The dialog is created only when showProgress is set; postBegin dismisses it.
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
        // A null response or null data leaves reportWebLogDaysData null, which later selects the
        // false branch.
        if (this.response != null && this.response.getData() != null) {
                reportWebLogDaysData = ReportDataHelper.parseWebLogData(this.response.getData());
                ReportDataHelper.saveWebLogData(activity, reportWebLogDaysData);
        }

    }

    @Override
    protected void postServerReturnedValidData() {
        // The fragment is updated only while it is current and phoneId is the selected kid phone.
        if (ParentAppHelper.currentFragment instanceof ReportPhoneUsageFragment) {
            if (ParentAppHelper.isCurrentKidsPhone(activity, phoneId)) {
                // The third argument is true whenever there is at least one day, even when its
                // records are empty; e.g. one empty day gives true, zero days or null data give
                // false.
                if(reportWebLogDaysData != null && reportWebLogDaysData.getData() != null && !reportWebLogDaysData.getData().isEmpty()) {
                    ReportWebLogDayRecords dayRecords = reportWebLogDaysData.getData().get(0);
                    if (dayRecords.getData() != null && !dayRecords.getData().isEmpty()) {
                        ((ReportPhoneUsageFragment)ParentAppHelper.currentFragment).populateWebLog(phoneId, reportWebLogDaysData, true);
                    }else {
                        ((ReportPhoneUsageFragment)ParentAppHelper.currentFragment).populateWebLog(phoneId, reportWebLogDaysData, true);
                    }
                }else {
                    ((ReportPhoneUsageFragment)ParentAppHelper.currentFragment).populateWebLog(phoneId, reportWebLogDaysData, false);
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

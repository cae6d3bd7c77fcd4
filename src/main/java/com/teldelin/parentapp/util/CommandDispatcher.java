package com.teldelin.parentapp.util;

import android.content.Context;
import android.text.TextUtils;

import app.report.ReportDataHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldelin.parentapp.vo.RefreshPhoneUsageAllInOneResponse;
import com.teldelin.parentapp.vo.ReportAppUsageDayRecords;
import com.teldelin.parentapp.vo.ReportCallLogDayRecords;
import com.teldelin.parentapp.vo.ReportCallLogDaysData;
import com.teldelin.parentapp.vo.ReportSMSLogDaysData;
import com.teldelin.parentapp.vo.ReportSmsLogDayRecords;
import com.teldelin.parentapp.vo.ReportSummaryDayRecords;
import com.teldelin.parentapp.vo.ReportSummaryDaysData;
import com.teldelin.parentapp.vo.ReportWebLogDayRecords;
import com.teldelin.parentapp.vo.ReportWebLogDaysData;

import org.json.JSONObject;

import java.util.List;

/**
 * Stores the all-in-one report (560) of a kid phone: its app usage, call (or call summary), SMS
 * and web parts, each Base64 of gzip of JSON, go to the report tables through ReportDataHelper.
 */
public class CommandDispatcher {

    /**
     * Parses the report push and saves each part it carries; returns the parsed push, or null when
     * the text is not a report.
     */
    public static RefreshPhoneUsageAllInOneResponse saveAllInOneReport(Context context, String json) {
        if (context == null || TextUtils.isEmpty(json)) {
            return null;
        }
        RefreshPhoneUsageAllInOneResponse response;
        try {
            response = new Gson().fromJson(json, RefreshPhoneUsageAllInOneResponse.class);
        } catch (Exception e) {
            return null;
        }
        if (response == null || response.getData() == null) {
            return response;
        }
        Long phoneId = AppUtils.parseLongSafe(response.getKidPhoneId());
        if (phoneId == 0 && response.getPhoneId() != null) {
            phoneId = response.getPhoneId();
        }
        RefreshPhoneUsageAllInOneResponse.ReportPhoneUsageAllInOneDataVO data = response.getData();

        if (!TextUtils.isEmpty(data.getAppUsage())) {
            try {
                JSONObject appUsage = new JSONObject(GzipStringCodec.decompressString(data.getAppUsage()));
                List<ReportAppUsageDayRecords> days = new Gson().fromJson(appUsage.get("data").toString(),
                        new TypeToken<List<ReportAppUsageDayRecords>>() {
                        }.getType());
                if (days != null) {
                    for (ReportAppUsageDayRecords day : days) {
                        if (day.getPhoneId() == null) {
                            day.setPhoneId(phoneId);
                        }
                        ReportDataHelper.saveAppUsageDay(context, day);
                    }
                }
            } catch (Exception e) {
                DebugLog.d("CommandDispatcher", "app usage part not saved: " + e.getMessage());
            }
        }

        if (!TextUtils.isEmpty(data.getCall())) {
            if (Boolean.TRUE.equals(response.getIsSummaryData())) {
                ReportSummaryDaysData summary = ReportDataHelper.parseSummaryData(data.getCall());
                for (ReportSummaryDayRecords day : summary.getData()) {
                    if (day.getPhoneId() == null) {
                        day.setPhoneId(phoneId);
                    }
                }
                ReportDataHelper.saveSummaryData(context, summary);
            } else {
                ReportCallLogDaysData calls = ReportDataHelper.parseCallLogData(data.getCall());
                for (ReportCallLogDayRecords day : calls.getData()) {
                    if (day.getPhoneId() == null) {
                        day.setPhoneId(phoneId);
                    }
                }
                ReportDataHelper.saveCallLogData(context, calls);
            }
        }

        if (!TextUtils.isEmpty(data.getSms())) {
            ReportSMSLogDaysData sms = ReportDataHelper.parseSmsLogData(data.getSms());
            for (ReportSmsLogDayRecords day : sms.getData()) {
                if (day.getPhoneId() == null) {
                    day.setPhoneId(phoneId);
                }
                ReportDataHelper.saveSmsLogDay(context, day);
            }
        }

        if (!TextUtils.isEmpty(data.getWeb())) {
            ReportWebLogDaysData web = ReportDataHelper.parseWebLogData(data.getWeb());
            for (ReportWebLogDayRecords day : web.getData()) {
                if (day.getPhoneId() == null) {
                    day.setPhoneId(phoneId);
                }
            }
            ReportDataHelper.saveWebLogData(context, web);
        }
        return response;
    }
}

package com.teldelin.parentapp.util.report;

import app.report.ReportDataHelper;

import android.content.Context;

import com.teldelin.parentapp.vo.ReportSMSLogDaysData;
import com.teldelin.parentapp.vo.ReportSmsLogDayRecords;
import com.teldelin.parentapp.vo.ReportSocialMessageConversationInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * The SMS and social-message report records of one kid phone, read and written through
 * ReportDataHelper (the report tables behind MyProvider).
 */
public abstract class ReportDataStore {

    /**
     * The SMS log and social-message records collected between the two times.
     */
    public static ReportSMSLogDaysData loadRecords(Context context, Long phoneId, long fromMillis, long toMillis) {
        return ReportDataHelper.loadSmsLogDaysData(context, phoneId, fromMillis, toMillis);
    }

    /**
     * Stores the SMS day records and, day by day, the social-message conversations the data holds.
     */
    public static void saveRecords(Context context, Long phoneId, ReportSMSLogDaysData records) {
        if (records == null) {
            return;
        }
        if (records.getData() != null) {
            for (ReportSmsLogDayRecords dayRecords : records.getData()) {
                if (dayRecords.getPhoneId() == null) {
                    dayRecords.setPhoneId(phoneId);
                }
                ReportDataHelper.saveSmsLogDay(context, dayRecords);
            }
        }
        if (records.getHmDayMillisReportSocialMessageConversationInfo() != null) {
            for (Map.Entry<Long, ArrayList<ReportSocialMessageConversationInfo>> day : records.getHmDayMillisReportSocialMessageConversationInfo().entrySet()) {
                ReportSmsLogDayRecords dayRecords = new ReportSmsLogDayRecords();
                dayRecords.setPhoneId(phoneId);
                dayRecords.setDayMillis(day.getKey());
                for (ReportSocialMessageConversationInfo conversation : day.getValue()) {
                    ReportDataHelper.saveSocialMessageConversation(context, phoneId, conversation, dayRecords);
                }
            }
        }
    }
}

/*
 * Holds one day of message-log data for one phone. SMS records and app-message records are each
 * kept twice: once as a JSON string and once as a typed list. Nothing in the class converts
 * between the two forms, so a caller that fills one form must fill or clear the matching one
 * itself, or readers will see data that disagree.
 */
package com.teldelin.parentapp.vo;

import com.teldelin.parentapp.table.ReportMessageLogRecordTable;
import com.teldelin.parentapp.table.ReportSMSLogRecordTable;

import java.util.List;

/**
 *  this class is to store the sms data of day
 */
public class ReportSmsLogDayRecords {
    /**
     * Identifies the phone whose day this is; it is boxed, so it reads null until set.
     */
    private Long phoneId;
    private Long dayMillis;
    private String smsLogJsonData;
    private List<ReportSMSLogRecordTable> data;

    /**
     * App-message rows as JSON text, paired with appsDataTables in the same way as smsLogJsonData
     * is paired with data.
     */
    private String appsDataJsonData;
    private List<ReportMessageLogRecordTable> appsDataTables;

    /**
     * A third view of app messages, grouped into conversations; it is set on its own and is not
     * built from appsDataTables here.
     */
    private List<ReportSocialMessageConversationInfo> appsData;

    public List<ReportSocialMessageConversationInfo> getAppsData() {
        return appsData;
    }

    public String getAppsDataJsonData() {
        return appsDataJsonData;
    }

    public List<ReportMessageLogRecordTable> getAppsDataTables() {
        return appsDataTables;
    }

    public List<ReportSMSLogRecordTable> getData() {
        return data;
    }

    public Long getDayMillis() {
        return dayMillis;
    }

    public Long getPhoneId() {
        return phoneId;
    }

    public String getSmsLogJsonData() {
        return smsLogJsonData;
    }

    public void setAppsData(List<ReportSocialMessageConversationInfo> appsData) {
        this.appsData = appsData;
    }

    public void setAppsDataJsonData(String appsDataJsonData) {
        this.appsDataJsonData = appsDataJsonData;
    }

    public void setAppsDataTables(List<ReportMessageLogRecordTable> appsDataTables) {
        this.appsDataTables = appsDataTables;
    }

    public void setData(List<ReportSMSLogRecordTable> data) {
        this.data = data;
    }

    public void setDayMillis(Long dayMillis) {
        this.dayMillis = dayMillis;
    }

    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }

    public void setSmsLogJsonData(String smsLogJsonData) {
        this.smsLogJsonData = smsLogJsonData;
    }

    /**
     * Prints every field, putting the two JSON strings in single quotes and showing lists through
     * their own toString, so the output grows with the day's data.
     */
    @Override
    public String toString() {
        return "ReportSmsLogDayRecords{" +
                "phoneId=" + phoneId +
                ", dayMillis=" + dayMillis +
                ", smsLogJsonData='" + smsLogJsonData + '\'' +
                ", data=" + data +
                ", appsDataJsonData='" + appsDataJsonData + '\'' +
                ", appsDataTables=" + appsDataTables +
                ", appsData=" + appsData +
                '}';
    }
}

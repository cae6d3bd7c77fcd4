/*
 * Holds one day's call-log entries for a phone in two forms, a list of ReportCallLogRecordTable
 * rows and a separate JSON string, with the day given both as millis and as text. The accessors
 * only store and return values.
 */
package com.teldelin.parentapp.vo;

import com.teldelin.parentapp.table.ReportCallLogRecordTable;

import java.util.List;

public class ReportCallLogDayRecords {
    private List<ReportCallLogRecordTable> data;
    private Long dayMillis;//按天分割的call log数据，每天的时间
    private String dayStr;
    private Long phoneId;
    /**
     * Independent of the data list: setting one never updates the other, so the two can disagree
     * unless the caller sets both from the same records.
     */
    private String callLogJsonData;

    public String getCallLogJsonData() {
        return callLogJsonData;
    }

    public List<ReportCallLogRecordTable> getData() {
        return data;
    }

    public Long getDayMillis() {
        return dayMillis;
    }

    public String getDayStr() {
        return dayStr;
    }

    public Long getPhoneId() {
        return phoneId;
    }

    public void setCallLogJsonData(String callLogJsonData) {
        this.callLogJsonData = callLogJsonData;
    }

    public void setData(List<ReportCallLogRecordTable> data) {
        this.data = data;
    }

    public void setDayMillis(Long dayMillis) {
        this.dayMillis = dayMillis;
    }

    public void setDayStr(String dayStr) {
        this.dayStr = dayStr;
    }

    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }
}

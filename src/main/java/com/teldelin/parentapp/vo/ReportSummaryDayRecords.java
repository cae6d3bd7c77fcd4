/*
 * Holds one day's summary rows for one phone, both as a JSON string and as a typed list, with the
 * day given both as a Long and as a string. Nothing here checks that either pair agrees, so
 * callers must set both halves together.
 */
package com.teldelin.parentapp.vo;

import com.teldelin.parentapp.table.ReportSummaryRecordTable;

import java.util.List;

/**
 *  this class is to store the summary data of day
 */
public class ReportSummaryDayRecords {
    private Long phoneId;
    private Long dayMillis;
    /**
     * Set independently of dayMillis; the class does not derive one from the other.
     */
    private String dayStr;
    private String summaryJsonData;
    private List<ReportSummaryRecordTable> data;

    public List<ReportSummaryRecordTable> getData() {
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

    public String getSummaryJsonData() {
        return summaryJsonData;
    }

    public void setData(List<ReportSummaryRecordTable> data) {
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

    public void setSummaryJsonData(String summaryJsonData) {
        this.summaryJsonData = summaryJsonData;
    }
}

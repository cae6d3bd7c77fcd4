/*
 * Groups app-usage records, held as ReportAppUsageRecordTable rows, with the time they were
 * collected, two time-zone strings and a phone id. The class only stores and returns these values.
 */
package com.teldelin.parentapp.vo;

import com.teldelin.parentapp.table.ReportAppUsageRecordTable;

import java.util.List;

public class ReportAppUsageDayRecords {
    private List<ReportAppUsageRecordTable> usage;

    private Long collectedAt;

    /**
     * timeZoneID and timeZone are separate fields with separate setters, so setting one leaves the
     * other null unless it is set too.
     */
    private String timeZoneID;
    private String timeZone;

    private Long phoneId;

    public Long getCollectedAt() {
        return collectedAt;
    }
    public Long getPhoneId() {
        return phoneId;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getTimeZoneID() {
        return timeZoneID;
    }

    public List<ReportAppUsageRecordTable> getUsage() {
        return usage;
    }

    public void setCollectedAt(Long collectedAt) {
        this.collectedAt = collectedAt;
    }

    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setTimeZoneID(String timeZoneID) {
        this.timeZoneID = timeZoneID;
    }

    public void setUsage(List<ReportAppUsageRecordTable> usage) {
        this.usage = usage;
    }
}

/*
 * Wraps a list of per-day summary records, one ReportSummaryDayRecords per entry; the list is null
 * until set.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class ReportSummaryDaysData {
    private List<ReportSummaryDayRecords> data;

    public List<ReportSummaryDayRecords> getData() {
        return data;
    }

    public void setData(List<ReportSummaryDayRecords> data) {
        this.data = data;
    }
}

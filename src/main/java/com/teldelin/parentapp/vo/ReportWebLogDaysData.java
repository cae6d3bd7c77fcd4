/*
 * Wraps a list of per-day web-log records, one ReportWebLogDayRecords per entry; the list is null
 * until set.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class ReportWebLogDaysData {
    private List<ReportWebLogDayRecords> data;

    public List<ReportWebLogDayRecords> getData() {
        return data;
    }

    public void setData(List<ReportWebLogDayRecords> data) {
        this.data = data;
    }
}

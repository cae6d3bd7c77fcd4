/*
 * Wraps a list of per-day app-usage record groups and returns the same list reference that was
 * set.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class ReportAppUsageDaysData {
    private List<ReportAppUsageDayRecords> data;

    public List<ReportAppUsageDayRecords> getData() {
        return data;
    }

    public void setData(List<ReportAppUsageDayRecords> data) {
        this.data = data;
    }
}

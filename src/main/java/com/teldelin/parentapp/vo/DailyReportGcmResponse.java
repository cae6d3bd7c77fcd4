/*
 * Wraps a list of DailyReportDataVO rows in a BaseGcmResponse; the list is stored and returned by
 * reference, never copied, and may be null.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class DailyReportGcmResponse extends BaseGcmResponse {
    private List<DailyReportDataVO> data;

    public DailyReportGcmResponse() {
    }

    public List<DailyReportDataVO> getData() {
        return this.data;
    }

    public void setData(List<DailyReportDataVO> data) {
        this.data = data;
    }

}

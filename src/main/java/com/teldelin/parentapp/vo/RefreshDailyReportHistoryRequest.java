/*
 * Adds a primitive int maxCount and long time to BaseRequest. Both are 0 until set, so a caller
 * cannot express "absent" other than by 0.
 */
package com.teldelin.parentapp.vo;

public class RefreshDailyReportHistoryRequest extends BaseRequest {
    private int maxCount;
    private long time;

    public int getMaxCount() {
        return this.maxCount;
    }

    public long getTime() {
        return this.time;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

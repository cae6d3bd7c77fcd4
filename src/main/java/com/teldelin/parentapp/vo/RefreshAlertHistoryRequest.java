/*
 * Extends BaseRequest with a maximum count and a time value; both are primitives, so a request
 * whose setters were never called holds 0 for each.
 */
package com.teldelin.parentapp.vo;

public class RefreshAlertHistoryRequest extends BaseRequest {

    private int maxCount;
    private long time;

    public int getMaxCount() {
        return maxCount;
    }

    public long getTime() {
        return time;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

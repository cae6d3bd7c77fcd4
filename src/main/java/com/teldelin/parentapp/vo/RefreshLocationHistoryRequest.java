/*
 * Request for location history that adds a maximum count and a time to BaseRequest. Both are
 * primitives, so if never set they are sent as 0.
 */
package com.teldelin.parentapp.vo;

public class RefreshLocationHistoryRequest extends BaseRequest {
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

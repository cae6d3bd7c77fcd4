/*
 * BaseRequest subclass whose only added field is the monitor text settings payload.
 */
package com.teldelin.parentapp.vo;

public class UpdateMonitorTextRequest extends BaseRequest {

    private MonitorTextData data;

    public MonitorTextData getData() {
        return this.data;
    }

    public void setData(MonitorTextData monitorTextData) {
        this.data = monitorTextData;
    }

}

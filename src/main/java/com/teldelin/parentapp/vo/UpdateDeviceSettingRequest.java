/*
 * BaseRequest subclass whose only added field is the DeviceSetting payload.
 */
package com.teldelin.parentapp.vo;

public class UpdateDeviceSettingRequest extends BaseRequest {

    private DeviceSetting data;

    public DeviceSetting getData() {
        return this.data;
    }

    public void setData(DeviceSetting deviceSetting) {
        this.data = deviceSetting;
    }
}

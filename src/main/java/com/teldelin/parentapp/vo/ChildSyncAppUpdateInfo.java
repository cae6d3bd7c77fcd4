/*
 * Describes one app installation on a synced device by name, app type, numeric code, version
 * string and platform, as plain getters and setters over private fields with no checks.
 */
package com.teldelin.parentapp.vo;

public class ChildSyncAppUpdateInfo {
    private String  deviceName;
    private String  ancillaryAppType;
    /**
     * Boxed, so it is null until set; appVersion beside it is a string, and the two are never
     * cross-checked here.
     */
    private Integer appCode;
    private String  appVersion;
    private String  platform;

    public String getAncillaryAppType() {
        return ancillaryAppType;
    }

    public Integer getAppCode() {
        return appCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getPlatform() {
        return platform;
    }

    public void setAncillaryAppType(String ancillaryAppType) {
        this.ancillaryAppType = ancillaryAppType;
    }

    public void setAppCode(Integer appCode) {
        this.appCode = appCode;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}

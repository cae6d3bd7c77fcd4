/*
 * Gathers what is known about one child device in a mutable bean: app codes and identifiers,
 * app-control and setting objects, billing data, collection and feature flags, and contact and
 * registration details. Apart from getDisplayName, which picks a label from the name and phone
 * number, every member simply reads or replaces one field without checks. Fields start null except
 * clickedNum, and nothing here ties related fields such as billing and billings together.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class kidsPhoneId {
    private Integer ancillaryAppCode;
    private String ancillaryAppId;
    private String ancillaryAppType;
    private Integer appCode;
    private RefreshAppControlResponse appControl;
    private String appVersion;
    private Billing billing;
    /**
     * Declared public, unlike the other fields, so code can read or replace this list directly as
     * well as through getBillings and setBillings. It is kept apart from the single billing field
     * above.
     */
    public List<Billing> billings;
    /**
     * Starts at -1 rather than null or 0, so an object whose count was never set reads -1;
     * setClickedNum(null) can still make it null.
     */
    private Long clickedNum = -1L;
    private Boolean collectDetailedCall;
    private Boolean collectDetailedSms;
    /**
     * This flag and hasFamilyControlWhenReg are stored as Strings, not Booleans, and are passed
     * through without parsing.
     */
    private String convertedToFamilyControl;
    private Integer deviceType;
    private Long ID;
    private String name;
    private String os;
    private String packageName;
    private String phoneNumber;
    private Long registrationDate;
    private Boolean safeDriveAvailable;
    private DeviceSetting setting;
    private String timeZoneId;
    private String hasFamilyControlWhenReg;
    private Boolean hasKidApp;
    /**
     * An independent flag; this class does not derive it from any other field.
     */
    private Boolean webFilterEnabled;

    public Integer getAncillaryAppCode() {
        return ancillaryAppCode;
    }

    public String getAncillaryAppId() {
        return ancillaryAppId;
    }

    public String getAncillaryAppType() {
        return ancillaryAppType;
    }

    public Integer getAppCode() {
        return appCode;
    }

    public RefreshAppControlResponse getAppControl() {
        return appControl;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public Billing getBilling() {
        return billing;
    }

    public List<Billing> getBillings() {
        return billings;
    }

    public Long getClickedNum() {
        return clickedNum;
    }

    public Boolean getCollectDetailedCall() {
        return collectDetailedCall;
    }

    public Boolean getCollectDetailedSms() {
        return collectDetailedSms;
    }

    public String getConvertedToFamilyControl() {
        return convertedToFamilyControl;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    /**
     * Prefers the name when it is non-null and non-empty, and otherwise falls back to the phone
     * number, which may itself be null. For example, name "Sam" gives "Sam", while name "" or null
     * with phone "123" gives "123".
     */
    public String getDisplayName() {
        // Goes through getName rather than the field, so an overriding getName in a subclass would
        // decide both the test and the result. A whitespace-only name counts as non-empty here.
        if(null != getName() && getName().length() > 0)
            return getName();
        return getPhoneNumber();
    }

    public String getHasFamilyControlWhenReg() {
        return hasFamilyControlWhenReg;
    }

    public Boolean getHasKidApp() {
        return hasKidApp;
    }

    public Long getID() {
        return ID;
    }

    public String getName() {
        return this.name;
    }

    public String getOs() {
        return os;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Long getRegistrationDate() {
        return registrationDate;
    }

    public Boolean getSafeDriveAvailable() {
        return safeDriveAvailable;
    }

    public DeviceSetting getSetting() {
        return setting;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public Boolean getWebFilterEnabled() {
        return webFilterEnabled;
    }

    public void setAncillaryAppCode(Integer ancillaryAppCode) {
        this.ancillaryAppCode = ancillaryAppCode;
    }

    public void setAncillaryAppId(String ancillaryAppId) {
        this.ancillaryAppId = ancillaryAppId;
    }

    public void setAncillaryAppType(String ancillaryAppType) {
        this.ancillaryAppType = ancillaryAppType;
    }

    public void setAppCode(Integer appCode) {
        this.appCode = appCode;
    }

    public void setAppControl(RefreshAppControlResponse appControl) {
        this.appControl = appControl;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBilling(Billing billing) {
        this.billing = billing;
    }

    public void setBillings(List<Billing> billings) {
        this.billings = billings;
    }

    public void setClickedNum(Long clickedNum) {
        this.clickedNum = clickedNum;
    }

    public void setCollectDetailedCall(Boolean collectDetailedCall) {
        this.collectDetailedCall = collectDetailedCall;
    }

    public void setCollectDetailedSms(Boolean collectDetailedSms) {
        this.collectDetailedSms = collectDetailedSms;
    }

    public void setConvertedToFamilyControl(String convertedToFamilyControl) {
        this.convertedToFamilyControl = convertedToFamilyControl;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setHasFamilyControlWhenReg(String hasFamilyControlWhenReg) {
        this.hasFamilyControlWhenReg = hasFamilyControlWhenReg;
    }

    public void setHasKidApp(Boolean hasKidApp) {
        this.hasKidApp = hasKidApp;
    }

    public void setID(Long iD) {
        this.ID = iD;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Held as a raw Long; this class does not convert it or interpret it as a time.
     */
    public void setRegistrationDate(Long registrationDate) {
        this.registrationDate = registrationDate;
    }

    public void setSafeDriveAvailable(Boolean safeDriveAvailable) {
        this.safeDriveAvailable = safeDriveAvailable;
    }

    public void setSetting(DeviceSetting setting) {
        this.setting = setting;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public void setWebFilterEnabled(Boolean webFilterEnabled) {
        this.webFilterEnabled = webFilterEnabled;
    }
}

/*
 * Gathers everything sent in one register call: account fields such as user id, phone number,
 * email, confirmCode and password, plus device and app details, locale, time zone, invite and
 * advertising values. It is a plain holder: each setter stores its argument unchanged and each
 * getter returns it, with no validation and no defaults beyond those Java itself gives.
 */
package com.teldelin.parentapp.vo;

public class RegisterRequest {
    private String code;
    private String userID;
    private String phoneNumber;
    private String email;
    private String confirmCode;
    /**
     * A primitive int, so it reads 0 until set and can never be null; a value that was never set
     * cannot be told apart from an explicit 0.
     */
    private int appCode;
    private String deviceId;
    private String packageName;
    private String version;
    private String locale;
    private String commandId;
    private String invitedBy;
    private String timeZoneId;
    private String loginMode;
    /**
     * Also a primitive int that defaults to 0, unlike adId beside it, which is a String and stays
     * null until set.
     */
    private int adLimit;
    private String adId;
    /**
     * Named in upper case, so its accessors are getOS and setOS; a JavaBeans-style lookup derives
     * the property name OS from them, not os.
     */
    private String OS;

    /**
     * manu, build and model are separate Strings; nothing in this class combines or checks them.
     */
    private String manu;
    private String build;
    private String model;

    private String parent;

    /**
     * Held as the plain String passed in and returned as is by getPassword; nothing in this class
     * transforms it.
     */
    private String password;

    public String getAdId() {
        return adId;
    }

    public int getAdLimit() {
        return adLimit;
    }

    public int getAppCode() {
        return appCode;
    }

    public String getBuild() {
        return build;
    }

    public String getCode() {
        return code;
    }

    public String getCommandId() {
        return commandId;
    }

    public String getConfirmCode() {
        return confirmCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEmail() {
        return email;
    }

    public String getInvitedBy() {
        return invitedBy;
    }

    public String getLocale() {
        return locale;
    }

    public String getLoginMode() {
        return loginMode;
    }

    public String getManu() {
        return manu;
    }

    public String getModel() {
        return model;
    }

    public String getOS() {
        return OS;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getParent() {
        return parent;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public String getUserID() {
        return userID;
    }

    public String getVersion() {
        return version;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdLimit(int adLimit) {
        this.adLimit = adLimit;
    }

    public void setAppCode(int appCode) {
        this.appCode = appCode;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public void setConfirmCode(String confirmCode) {
        this.confirmCode = confirmCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setInvitedBy(String invitedBy) {
        this.invitedBy = invitedBy;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setLoginMode(String loginMode) {
        this.loginMode = loginMode;
    }

    public void setManu(String manu) {
        this.manu = manu;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOS(String OS) {
        this.OS = OS;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

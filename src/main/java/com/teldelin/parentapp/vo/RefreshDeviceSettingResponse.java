/*
 * Reply to a device-setting refresh that adds command metadata, a DeviceSetting payload and string
 * identifiers to RefreshBaseResponse. Every field is a wrapper or object type, so each stays null
 * until set. A null commandCode or dataType means the value was absent rather than zero.
 */
package com.teldelin.parentapp.vo;

public class RefreshDeviceSettingResponse extends RefreshBaseResponse {
    private String code;
    private Integer commandCode;
    private String commandId;
    /**
     * A single settings object rather than a list. getData returns the same reference that was
     * passed to setData, so changes made through either are shared.
     */
    private DeviceSetting data;
    private Integer dataType;
    private String kidPhoneId;
    /**
     * A String here, whereas RefreshDeviceSettingRequest holds parentPhoneId as a Long. Comparing
     * a request with its reply therefore needs a conversion such as String.valueOf.
     */
    private String parentPhoneId;
    private String phoneId;
    private String phoneNumber;
    private String userID;

    public String getCode() {
        return code;
    }

    public Integer getCommandCode() {
        return commandCode;
    }

    public String getCommandId() {
        return commandId;
    }

    public DeviceSetting getData() {
        return data;
    }

    public Integer getDataType() {
        return dataType;
    }

    public String getKidPhoneId() {
        return kidPhoneId;
    }

    public String getParentPhoneId() {
        return parentPhoneId;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUserID() {
        return userID;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCommandCode(Integer commandCode) {
        this.commandCode = commandCode;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public void setData(DeviceSetting data) {
        this.data = data;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public void setKidPhoneId(String kidPhoneId) {
        this.kidPhoneId = kidPhoneId;
    }

    public void setParentPhoneId(String parentPhoneId) {
        this.parentPhoneId = parentPhoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}

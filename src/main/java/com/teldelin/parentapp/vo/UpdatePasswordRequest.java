/*
 * Password update request with its own code, command and identifier fields rather than extending
 * BaseRequest. Its payload type is DeviceSetting, the same type UpdateDeviceSettingRequest
 * carries, so one DeviceSetting object can go into either request.
 */
package com.teldelin.parentapp.vo;

public class UpdatePasswordRequest {

    private String code;
    private String commandId;
    /**
     * Typed as DeviceSetting rather than a password-specific class; whatever password values it
     * holds travel inside that object.
     */
    private DeviceSetting data;
    private Long parentPhoneId;
    /**
     * A String id, while parentPhoneId above is a Long.
     */
    private String phoneId;
    private String phoneNumber;
    private String userID;

    public String getCode() {
        return this.code;
    }


    public String getCommandId() {
        return this.commandId;
    }


    public DeviceSetting getData() {
        return this.data;
    }

    public Long getParentPhoneId() {
        return this.parentPhoneId;
    }

    public String getPhoneId() {
        return this.phoneId;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getUserID() {
        return this.userID;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public void setData(DeviceSetting deviceSetting) {
        this.data = deviceSetting;
    }

    public void setParentPhoneId(Long parentPhoneId) {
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

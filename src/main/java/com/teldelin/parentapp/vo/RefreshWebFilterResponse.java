/*
 * Holds a web-filter refresh reply, pairing an UpdateWebFilterDataVO payload with the command and
 * phone identifiers on top of RefreshBaseResponse. Every accessor only stores or returns a value,
 * so unset fields read null.
 */
package com.teldelin.parentapp.vo;

public class RefreshWebFilterResponse extends RefreshBaseResponse {
    private String code;
    private String userID;
    private UpdateWebFilterDataVO data;
    private String commandId;
    private String phoneNumber;
    private String phoneId;
    /**
     * A Long here, whereas the safe-driving, time-limit and track-location responses keep
     * kidPhoneId as a String.
     */
    private Long kidPhoneId;

    public String getCode() {
        return code;
    }

    public String getCommandId() {
        return commandId;
    }

    /**
     * Returns the stored payload object itself, so edits made through it change this response.
     */
    public UpdateWebFilterDataVO getData() {
        return data;
    }

    public Long getKidPhoneId() {
        return kidPhoneId;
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

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public void setData(UpdateWebFilterDataVO data) {
        this.data = data;
    }

    public void setKidPhoneId(Long kidPhoneId) {
        this.kidPhoneId = kidPhoneId;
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

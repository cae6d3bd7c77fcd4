/*
 * Extends RefreshBaseResponse with a PhoneNewProfileVO payload, a numeric command code, and
 * identifying values that are all strings. Each field is independent: setting one never touches
 * another, and nothing is computed from them.
 */
package com.teldelin.parentapp.vo;

public class RefreshAppleRestrictionsResponse extends RefreshBaseResponse {
    private String code;
    /**
     * This is a boxed Integer, so it can be null when the sender omits it. Compare it with equals
     * or check it for null before unboxing.
     */
    private Integer commandCode;
    private String commandId;
    private PhoneNewProfileVO data;
    /**
     * The two phone ids are strings here, although the request side holds parentPhoneId as a Long.
     * Converting one with Long.valueOf throws NumberFormatException on non-numeric text.
     */
    private String kidPhoneId;
    private String parentPhoneId;
    private String phoneId;
    private String phoneNumber;
    private String userID;

    public String getCode() {
        return this.code;
    }

    public Integer getCommandCode() {
        return this.commandCode;
    }

    public String getCommandId() {
        return this.commandId;
    }

    /**
     * Returns the stored PhoneNewProfileVO instance itself, so changes made to it also change this
     * response.
     */
    public PhoneNewProfileVO getData() {
        return this.data;
    }

    public String getKidPhoneId() {
        return this.kidPhoneId;
    }

    public String getParentPhoneId() {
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

    public void setCommandCode(Integer commandCode) {
        this.commandCode = commandCode;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public void setData(PhoneNewProfileVO data) {
        this.data = data;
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

/*
 * Wraps one purchase report: String fields for the code, command id, parent phone id, phone id,
 * phone number and user id, plus a PurchaseRequestDetails payload in data. All fields start null,
 * and the accessors store and return values as given, with no checks.
 */
package com.teldelin.parentapp.vo;

public class PurchaseRequest {

    private String code;
    private String commandId;
    private PurchaseRequestDetails data;
    /**
     * Phone ids are Strings here, while other classes in this package hold phoneId as a Long, so
     * values must be converted when copied between them.
     */
    private String parentPhoneId;
    private String phoneId;
    private String phoneNumber;
    private String userID;

    public String getCode() {
        return code;
    }

    public String getCommandId() {
        return commandId;
    }

    public PurchaseRequestDetails getData() {
        return data;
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

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public void setData(PurchaseRequestDetails data) {
        this.data = data;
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

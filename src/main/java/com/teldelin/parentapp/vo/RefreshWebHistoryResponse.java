/*
 * Holds a web-history refresh reply whose payload is a plain list of strings, together with the
 * command and phone identifiers and the fields of RefreshBaseResponse. The accessors only store
 * and return values, so every field is null until it is set.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class RefreshWebHistoryResponse extends RefreshBaseResponse {
    private String code;
    private String userID;
    private String commandId;
    private String phoneNumber;
    private String phoneId;
    private Long kidPhoneId;
    /**
     * The getter and setter pass this list reference straight through, so a caller that changes
     * the list after setData changes what this object returns.
     */
    private List<String> data;

    public String getCode() {
        return code;
    }

    public String getCommandId() {
        return commandId;
    }

    public Long getKidPhoneId() {
        return kidPhoneId;
    }

    public List<String> getData() {
        return data;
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

    public void setKidPhoneId(Long kidPhoneId) {
        this.kidPhoneId = kidPhoneId;
    }

    public void setData(List<String> data) {
        this.data = data;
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

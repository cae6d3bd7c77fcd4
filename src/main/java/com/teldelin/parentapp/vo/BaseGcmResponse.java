/*
 * Carries the common envelope of a push-message reply: command code and id, creation time, phone
 * and user identifiers, and a getFromServer flag. Every field is a boxed or reference type, so any
 * value that was not supplied stays null. Callers must check before unboxing: for example, int c =
 * getCommandCode() throws NullPointerException when the code is absent.
 */
package com.teldelin.parentapp.vo;

public class BaseGcmResponse {

    private String code;
    private Integer commandCode;
    /**
     * commandId is a String and parentPhoneId is a Long here, the reverse of the long commandId
     * and String parentPhoneId in ApproveMoreTimeResponse.
     */
    private String commandId;
    private Long createAt;
    private Boolean getFromServer;
    private Long kidPhoneId;
    private Long parentPhoneId;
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

    public Long getCreateAt() {
        return createAt;
    }

    /**
     * The name repeats "get" because the property itself is named getFromServer.
     */
    public Boolean getGetFromServer() {
        return getFromServer;
    }

    public Long getKidPhoneId() {
        return kidPhoneId;
    }

    public Long getParentPhoneId() {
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

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public void setGetFromServer(Boolean getFromServer) {
        this.getFromServer = getFromServer;
    }

    public void setKidPhoneId(Long kidPhoneId) {
        this.kidPhoneId = kidPhoneId;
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

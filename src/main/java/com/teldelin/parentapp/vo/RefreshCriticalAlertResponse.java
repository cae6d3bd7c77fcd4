/*
 * Extends RefreshBaseResponse with a CriticalAlertsVo payload, a command code, a kid app text
 * status, and string ids for the code, command, kid phone, parent phone and user. Each accessor
 * stores or returns its own field only, with no cross-field rule.
 */
package com.teldelin.parentapp.vo;

public class RefreshCriticalAlertResponse extends RefreshBaseResponse {
    private String code;
    private Integer commandCode;
    private String commandId;
    private CriticalAlertsVo data;
    /**
     * The kid and parent phone ids are strings here, unlike the Long parentPhoneId in the request
     * classes. Numeric handling therefore needs parsing, which fails with NumberFormatException on
     * non-digit text.
     */
    private String kidPhoneId;
    /**
     * This is a boxed Integer, so null means the status was not supplied. Check for null before
     * switching on the value or unboxing it.
     */
    private Integer kidappTextStatus;
    private String parentPhoneId;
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

    public CriticalAlertsVo getData() {
        return this.data;
    }

    public String getKidPhoneId() {
        return this.kidPhoneId;
    }

    public Integer getKidappTextStatus() {
        return this.kidappTextStatus;
    }

    public String getParentPhoneId() {
        return this.parentPhoneId;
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

    public void setData(CriticalAlertsVo data) {
        this.data = data;
    }

    public void setKidPhoneId(String kidPhoneId) {
        this.kidPhoneId = kidPhoneId;
    }

    public void setKidappTextStatus(Integer kidappTextStatus) {
        this.kidappTextStatus = kidappTextStatus;
    }

    public void setParentPhoneId(String parentPhoneId) {
        this.parentPhoneId = parentPhoneId;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}

/*
 * Carries an update request about a report: the phone it concerns, the parent's phone, a command's
 * id and numeric code, and a payload of type ReportUpdateType.
 */
package com.teldelin.parentapp.vo;

public class ReportUpdateRequest {
    private Long phoneId;
    private Long parentPhoneId;
    private Long commandId;
    /**
     * Boxed Integer, unlike the int code in ShowSendSmsCommandErrorOrTimeoutDialogParam, so an
     * unset code reads as null and unboxing it throws NullPointerException.
     */
    private Integer commandCode;
    private ReportUpdateType data;

    public Integer getCommandCode() {
        return commandCode;
    }

    public Long getCommandId() {
        return commandId;
    }

    public ReportUpdateType getData() {
        return data;
    }

    public Long getParentPhoneId() {
        return parentPhoneId;
    }

    public Long getPhoneId() {
        return phoneId;
    }

    public void setCommandCode(Integer commandCode) {
        this.commandCode = commandCode;
    }

    public void setCommandId(Long commandId) {
        this.commandId = commandId;
    }

    public void setData(ReportUpdateType data) {
        this.data = data;
    }

    public void setParentPhoneId(Long parentPhoneId) {
        this.parentPhoneId = parentPhoneId;
    }

    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }
}

/*
 * Extends RefreshBaseResponse with a list of AdminAlertVo records, plus a command code, command
 * id, creation time and two numeric phone ids. All fields are wrapper or object types that stay
 * null until set, and the list is shared by reference, not copied.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class RefreshCommandHistoryResponse extends RefreshBaseResponse {
    private Integer commandCode;
    private String commandId;
    /**
     * createAt is a Long and may be null. Code that sorts or compares responses by it must handle
     * null before unboxing.
     */
    private Long createAt;
    private List<AdminAlertVo> data;
    private Long kidPhoneId;
    /**
     * phoneId is a Long here, while the request classes keep phoneId as a String, so comparing
     * across them needs a conversion.
     */
    private Long phoneId;

    public Integer getCommandCode() {
        return this.commandCode;
    }

    public String getCommandId() {
        return this.commandId;
    }

    public Long getCreateAt() {
        return this.createAt;
    }

    public List<AdminAlertVo> getData() {
        return this.data;
    }

    public Long getKidPhoneId() {
        return this.kidPhoneId;
    }

    public Long getPhoneId() {
        return this.phoneId;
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

    public void setData(List<AdminAlertVo> data) {
        this.data = data;
    }

    public void setKidPhoneId(Long kidPhoneId) {
        this.kidPhoneId = kidPhoneId;
    }

    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }
}

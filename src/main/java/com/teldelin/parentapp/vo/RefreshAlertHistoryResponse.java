/*
 * Extends RefreshBaseResponse with command details, a creation time, two phone ids and a list of
 * AdminAlertVo entries in data. All six fields are boxed or reference types that start null, and
 * the accessors store and return them directly, including the list reference.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class RefreshAlertHistoryResponse extends RefreshBaseResponse {
    private Integer commandCode;

    private String commandId;

    private Long createAt;

    private List<AdminAlertVo> data;

    /**
     * kidPhoneId and phoneId are separate Long fields, and nothing in the class relates one to the
     * other.
     */
    private Long kidPhoneId;
    private Long phoneId;

    public Integer getCommandCode() {
        return commandCode;
    }

    public String getCommandId() {
        return commandId;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public List<AdminAlertVo> getData() {
        return data;
    }

    public Long getKidPhoneId() {
        return kidPhoneId;
    }

    public Long getPhoneId() {
        return phoneId;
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

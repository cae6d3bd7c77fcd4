/*
 * Reply holding a list of LatestLocation entries, with command metadata, a creation time and
 * numeric device ids, on top of RefreshBaseResponse. All fields are wrapper or object types and
 * stay null until set.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class RefreshLocationHistoryResponse extends RefreshBaseResponse {
    private Integer commandCode;
    private String commandId;
    private Long createAt;
    private List<LatestLocation> data;
    /**
     * A Long here, while several sibling replies keep kidPhoneId and phoneId as Strings. Code that
     * handles more than one reply type must convert these ids before comparing them.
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

    public List<LatestLocation> getData() {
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

    public void setData(List<LatestLocation> data) {
        this.data = data;
    }

    public void setKidPhoneId(Long kidPhoneId) {
        this.kidPhoneId = kidPhoneId;
    }

    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }
}

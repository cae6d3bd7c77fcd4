/*
 * Reply for a lock-setting refresh that adds command metadata, a creation time, a LockSettingData
 * payload and numeric device ids to RefreshBaseResponse. Each field is a wrapper or object type
 * and is null until set.
 */
package com.teldelin.parentapp.vo;

public class RefreshLockSettingResponse extends RefreshBaseResponse {
    private Integer commandCode;
    /**
     * A Long here, whereas RefreshLockSettingRequest carries commandId as a String. Matching a
     * reply to its request therefore needs a conversion between the two types.
     */
    private Long commandId;
    private Long createAt;
    private LockSettingData data;
    private Long kidPhoneId;
    private Long phoneId;

    public Integer getCommandCode() {
        return commandCode;
    }

    public Long getCommandId() {
        return commandId;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public LockSettingData getData() {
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

    public void setCommandId(Long commandId) {
        this.commandId = commandId;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public void setData(LockSettingData data) {
        this.data = data;
    }

    public void setKidPhoneId(Long kidPhoneId) {
        this.kidPhoneId = kidPhoneId;
    }

    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }
}

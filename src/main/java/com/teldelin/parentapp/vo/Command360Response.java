/*
 * Wraps one command record: its numeric code and id, a creation value, the phone ids involved, a
 * Boolean target flag, and two nested payloads, an ExtraData and a Command360Data. Plain getters
 * and setters move each field in and out unchanged.
 */
package com.teldelin.parentapp.vo;

public class Command360Response {
    private Integer commandCode;
    /**
     * The ids and createAt are boxed Longs, so each may be null when absent and must be checked
     * before unboxing to long.
     */
    private Long commandId;
    private Long createAt;
    private Long kidPhoneId;
    private Long phoneId;

    /**
     * Boxed Boolean with a get-prefixed getter: a null here is neither true nor false, and using
     * it directly in an if throws NullPointerException.
     */
    private Boolean targetParent;
    private Long targetPhoneId;
    private ExtraData extraData;
    private Command360Data data;

    public Integer getCommandCode() {
        return commandCode;
    }

    public Long getCommandId() {
        return commandId;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public Command360Data getData() {
        return data;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    public Long getKidPhoneId() {
        return kidPhoneId;
    }

    public Long getPhoneId() {
        return phoneId;
    }

    public Boolean getTargetParent() {
        return targetParent;
    }

    public Long getTargetPhoneId() {
        return targetPhoneId;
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

    public void setData(Command360Data data) {
        this.data = data;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    public void setKidPhoneId(Long kidPhoneId) {
        this.kidPhoneId = kidPhoneId;
    }

    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }

    public void setTargetParent(Boolean targetParent) {
        this.targetParent = targetParent;
    }

    public void setTargetPhoneId(Long targetPhoneId) {
        this.targetPhoneId = targetPhoneId;
    }


}

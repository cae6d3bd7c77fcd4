/*
 * Pairs a command code, kid phone id and command id, all held as strings, with an Integer status.
 */
package com.teldelin.parentapp.vo;

public class CommandIdStatus {

    private String  commandCode;
    private String  kidPhoneId;
    private String  commandId;
    private Integer status;

    /**
     * The only constructor, so every instance starts from all four values. There is no no-argument
     * constructor, and any argument may still be null since none is checked.
     */
    public CommandIdStatus(String commandCode, String kidPhoneId, String commandId, Integer status) {
        this.commandCode = commandCode;
        this.kidPhoneId = kidPhoneId;
        this.commandId = commandId;
        this.status = status;
    }

    public String getCommandCode() {
        return commandCode;
    }

    public String getCommandId() {
        return commandId;
    }

    public String getKidPhoneId() {
        return kidPhoneId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setCommandCode(String commandCode) {
        this.commandCode = commandCode;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public void setKidPhoneId(String kidPhoneId) {
        this.kidPhoneId = kidPhoneId;
    }

    /**
     * Every field, including status, can be overwritten after construction.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }
}

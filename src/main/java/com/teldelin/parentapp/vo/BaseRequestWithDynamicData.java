/*
 * Wraps an outgoing command around a payload of any type T, with the command code, command id and
 * phone identifiers. The class is Serializable, but Java serialization of an instance succeeds
 * only if the object stored in data is itself serializable at run time.
 */
package com.teldelin.parentapp.vo;

import java.io.Serializable;

public class BaseRequestWithDynamicData<T> implements Serializable {

    private String commandCode;
    private String commandId;
    /**
     * Generic payload; its shape depends on the T chosen by the caller.
     */
    private T data;
    private String parentPhoneId;
    private String phoneId;

    public String getCommandCode() {
        return commandCode;
    }

    public String getCommandId() {
        return commandId;
    }

    public T getData() {
        return data;
    }

    public String getParentPhoneId() {
        return parentPhoneId;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setCommandCode(String commandCode) {
        this.commandCode = commandCode;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setParentPhoneId(String parentPhoneId) {
        this.parentPhoneId = parentPhoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

}

/*
 * Carries the fields for a web-filter refresh call: a code, the parent phone id, a phone id and an
 * autoConvertData flag, each behind a plain getter and setter.
 */
package com.teldelin.parentapp.vo;

public class RefreshWebFilterRequest {
    private String code;
    private Long parentPhoneId;
    private String phoneId;

    /**
     * A primitive boolean, so it reads false until set and can never be null; its getter therefore
     * uses the is prefix.
     */
    private boolean autoConvertData;

    public String getCode() {
        return code;
    }

    public Long getParentPhoneId() {
        return parentPhoneId;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public boolean isAutoConvertData() {
        return autoConvertData;
    }

    public void setAutoConvertData(boolean autoConvertData) {
        this.autoConvertData = autoConvertData;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setParentPhoneId(Long parentPhoneId) {
        this.parentPhoneId = parentPhoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }
}

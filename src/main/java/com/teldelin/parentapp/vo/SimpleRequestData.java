/*
 * Minimal request body naming a phone, its parent phone and a numeric code; all three are boxed
 * and null until set.
 */
package com.teldelin.parentapp.vo;

public class SimpleRequestData {
    private Long phoneId;
    private Long parentPhoneId;
    /**
     * An Integer, so an unset code throws NullPointerException when unboxed to int.
     */
    private Integer code;

    public Integer getCode() {
        return code;
    }

    public Long getParentPhoneId() {
        return parentPhoneId;
    }

    public Long getPhoneId() {
        return phoneId;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setParentPhoneId(Long parentPhoneId) {
        this.parentPhoneId = parentPhoneId;
    }

    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }
}

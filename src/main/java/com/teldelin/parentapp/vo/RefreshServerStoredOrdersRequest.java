/*
 * Bundles the fields for a stored-orders refresh call: a billing channel, the parent phone id, and
 * the user and phone identifiers. Each setter only stores its argument and each getter only
 * returns it, so unset fields are null.
 */
package com.teldelin.parentapp.vo;

public class RefreshServerStoredOrdersRequest {
    private String billingChannel;
    /**
     * Boxed Long; while it is null, reading it into a primitive long throws NullPointerException.
     */
    private Long parentPhoneId;
    private String phoneId;
    private String userID;
    private String code;

    public String getBillingChannel() {
        return billingChannel;
    }

    public String getCode() {
        return code;
    }

    public Long getParentPhoneId() {
        return parentPhoneId;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public String getUserID() {
        return userID;
    }

    public void setBillingChannel(String billingChannel) {
        this.billingChannel = billingChannel;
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

    public void setUserID(String userID) {
        this.userID = userID;
    }
}

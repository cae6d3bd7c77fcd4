/*
 * Holds call-blocking settings for a child device: several integer mode and permission values, an
 * alert flag, a data type string and a list of KidsContact entries. All fields are boxed or
 * references, so each stays null until set. The accessors neither validate the integers nor copy
 * the list.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class CallBlockData {
    /**
     * blockPrivateNumber, callRedirectingPermission, callScreeningPermission and contactBlockMode
     * are Integers, so unboxing one that was never set throws NullPointerException.
     */
    private Integer blockPrivateNumber;
    private Boolean callBlockAlert;
    private Integer callRedirectingPermission;
    private Integer callScreeningPermission;
    private Integer contactBlockMode;
    private List<KidsContact> contacts;
    private String dataType;

    public Integer getBlockPrivateNumber() {
        return blockPrivateNumber;
    }

    public Boolean getCallBlockAlert() {
        return callBlockAlert;
    }

    public Integer getCallRedirectingPermission() {
        return callRedirectingPermission;
    }

    public Integer getCallScreeningPermission() {
        return callScreeningPermission;
    }

    public Integer getContactBlockMode() {
        return contactBlockMode;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this object's contacts.
     */
    public List<KidsContact> getContacts() {
        return contacts;
    }

    public String getDataType() {
        return dataType;
    }

    public void setBlockPrivateNumber(Integer blockPrivateNumber) {
        this.blockPrivateNumber = blockPrivateNumber;
    }

    public void setCallBlockAlert(Boolean callBlockAlert) {
        this.callBlockAlert = callBlockAlert;
    }

    public void setCallRedirectingPermission(Integer callRedirectingPermission) {
        this.callRedirectingPermission = callRedirectingPermission;
    }

    public void setCallScreeningPermission(Integer callScreeningPermission) {
        this.callScreeningPermission = callScreeningPermission;
    }

    public void setContactBlockMode(Integer contactBlockMode) {
        this.contactBlockMode = contactBlockMode;
    }

    public void setContacts(List<KidsContact> contacts) {
        this.contacts = contacts;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}

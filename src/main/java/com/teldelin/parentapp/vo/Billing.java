/*
 * Describes one billing or subscription record: channel, order and product ids, purchase time,
 * trial and subscription flags, expiry and next-check times, and a response code. Several flags
 * have two accessor pairs, such as getIsSub/setIsSub and getSub/setSub, that read and write the
 * same field. A value set through one pair is therefore seen through the other. All fields except
 * isUnassignedOrder are boxed or strings and stay null when absent.
 */
package com.teldelin.parentapp.vo;

public class Billing {

    private String billingChannel;
    private Boolean isNewTrail;
    private Boolean isSub;
    private Boolean isSubCancelled;
    private Boolean isTrail;
    private Boolean isTrailExp;
    private String orderId;
    private Long phoneId;
    /**
     * productID and productId are separate fields with separate accessors, so setting one leaves
     * the other unchanged. A reader must know which one the data source fills.
     */
    private String productID;
    private String productId;
    /**
     * Held as a string, unlike the Long time fields below, so it must be parsed before it is
     * compared with subExpTime.
     */
    private String purchaseTimeMillis;
    private String responseCode;
    /**
     * subExpTime, subNextBillingTime and subNextCheckTime are Longs and may be null.
     */
    private Long subExpTime;
    private Long subNextBillingTime;
    private Long subNextCheckTime;
    /**
     * A string, unlike the Long subExpTime.
     */
    private String trailExpTime;

    /**
     * Primitive with an explicit default of false, so unlike the Boolean flags above it is never
     * null.
     */
    private boolean isUnassignedOrder = false;

    public String getBillingChannel() {
        return billingChannel;
    }

    public Boolean getIsNewTrail() {
        return isNewTrail;
    }

    public Boolean getIsSub() {
        return isSub;
    }

    public Boolean getIsSubCancelled() {
        return isSubCancelled;
    }

    public Boolean getIsTrail() {
        return isTrail;
    }

    public Boolean getIsTrailExp() {
        return isTrailExp;
    }

    /**
     * Second getter for isNewTrail; it returns the same value as getIsNewTrail.
     */
    public Boolean getNewTrail() {
        return isNewTrail;
    }

    public String getOrderId() {
        return orderId;
    }

    public Long getPhoneId() {
        return phoneId;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseTimeMillis() {
        return purchaseTimeMillis;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public Boolean getSub() {
        return isSub;
    }

    public Boolean getSubCancelled() {
        return isSubCancelled;
    }

    public Long getSubExpTime() {
        return subExpTime;
    }

    public Long getSubNextBillingTime() {
        return subNextBillingTime;
    }

    public Long getSubNextCheckTime() {
        return subNextCheckTime;
    }

    public Boolean getTrail() {
        return isTrail;
    }

    public Boolean getTrailExp() {
        return isTrailExp;
    }

    public String getTrailExpTime() {
        return trailExpTime;
    }

    public boolean isUnassignedOrder() {
        return isUnassignedOrder;
    }

    public void setBillingChannel(String billingChannel) {
        this.billingChannel = billingChannel;
    }

    public void setIsNewTrail(Boolean isNewTrail) {
        this.isNewTrail = isNewTrail;
    }

    public void setIsSub(Boolean isSub) {
        this.isSub = isSub;
    }

    public void setIsSubCancelled(Boolean isSubCancelled) {
        this.isSubCancelled = isSubCancelled;
    }

    public void setIsTrail(Boolean isTrail) {
        this.isTrail = isTrail;
    }

    public void setIsTrailExp(Boolean isTrailExp) {
        this.isTrailExp = isTrailExp;
    }

    /**
     * Writes the same field as setIsNewTrail, so the later of the two calls decides the value.
     */
    public void setNewTrail(Boolean newTrail) {
        isNewTrail = newTrail;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseTimeMillis(String purchaseTimeMillis) {
        this.purchaseTimeMillis = purchaseTimeMillis;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Writes the same field as setIsSub; setSubCancelled, setTrail and setTrailExp below likewise
     * share fields with their setIs counterparts.
     */
    public void setSub(Boolean sub) {
        isSub = sub;
    }

    public void setSubCancelled(Boolean subCancelled) {
        isSubCancelled = subCancelled;
    }

    public void setSubExpTime(Long subExpTime) {
        this.subExpTime = subExpTime;
    }

    public void setSubNextBillingTime(Long subNextBillingTime) {
        this.subNextBillingTime = subNextBillingTime;
    }

    public void setSubNextCheckTime(Long subNextCheckTime) {
        this.subNextCheckTime = subNextCheckTime;
    }

    public void setTrail(Boolean trail) {
        isTrail = trail;
    }

    public void setTrailExp(Boolean trailExp) {
        isTrailExp = trailExp;
    }

    public void setTrailExpTime(String trailExpTime) {
        this.trailExpTime = trailExpTime;
    }

    public void setUnassignedOrder(boolean unassignedOrder) {
        isUnassignedOrder = unassignedOrder;
    }
}

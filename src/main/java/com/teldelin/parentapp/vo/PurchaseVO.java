/*
 * Describes one purchase with seven String fields: billing channel, order id, product id, two
 * forms of the purchase time, price and currency. All start null, and the accessors pass values
 * through unchanged. Unlike PurchaseRequestDetails, it carries no device, user or campaign data.
 */
package com.teldelin.parentapp.vo;

public class PurchaseVO {

    private String billingChannel;
    private String orderId;
    private String productId;
    private String purchaseTime;
    /**
     * Kept beside purchaseTime as a separate String; setting one does not update the other, so a
     * caller that fills only one leaves the other null.
     */
    private String purchaseTimeMillis;
    private String realPrice;
    private String realPriceCurrency;

    public String getBillingChannel() {
        return billingChannel;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseTimeMillis() {
        return purchaseTimeMillis;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public String getRealPriceCurrency() {
        return realPriceCurrency;
    }

    public void setBillingChannel(String billingChannel) {
        this.billingChannel = billingChannel;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setPurchaseTimeMillis(String purchaseTimeMillis) {
        this.purchaseTimeMillis = purchaseTimeMillis;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public void setRealPriceCurrency(String realPriceCurrency) {
        this.realPriceCurrency = realPriceCurrency;
    }
}

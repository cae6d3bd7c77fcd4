/*
 * Holds the full detail of one purchase in twenty-one String fields covering the app, device,
 * order, product, price, timing, user and campaign tags, plus five String constants for the
 * purchase state. Every field, including numeric-looking ones such as the price and the times, is
 * a String, so any parsing is left to whoever reads them. The accessors store and return values
 * directly, and nothing ties purchaseState to the constants.
 */
package com.teldelin.parentapp.vo;

public class PurchaseRequestDetails {
    /**
     * The purchase-state codes are the digit strings "0" to "4"; compare them with equals, since
     * purchaseState is a String and == would depend on both strings being the same instance.
     */
    public static final String PURCHASE_STATE_PURCHASED = "0";
    public static final String PURCHASE_STATE_CANCELLED = "1";
    public static final String PURCHASE_STATE_REFUNDED = "2";
    public static final String PURCHASE_STATE_SUSPENDED = "3";
    public static final String PURCHASE_STATE_UNSUBSCRIBED = "4";


    private String appVersion;
    private String channelName;
    private String developerPayload;
    private String deviceID;
    private String deviceModel;
    private String deviceOS;
    private String orderId;
    private String packageName;
    /**
     * phoneId and phoneNumber repeat fields of the same names on PurchaseRequest; nothing in
     * either class keeps the two copies in step.
     */
    private String phoneId;
    private String phoneNumber;
    private String productId;
    /**
     * Typed String to match the PURCHASE_STATE constants above; the setter accepts any value, so a
     * string outside those five, or null, is kept as is.
     */
    private String purchaseState;
    /**
     * Held as text rather than a number; the class neither parses nor validates it, so its format
     * is whatever the caller supplied.
     */
    private String purchaseTime;
    private String realPrice;
    private String realPriceCurrency;
    private String registrationTime;
    private String token;
    private String userName;
    /**
     * The three campaign tag fields keep their underscores in the accessor names, as in
     * getUtm_campaign, so any name-based property mapping sees utm_campaign rather than
     * utmCampaign.
     */
    private String utm_campaign;
    private String utm_medium;
    private String utm_source;

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public String getRealPriceCurrency() {
        return realPriceCurrency;
    }

    public String getRegistrationTime() {
        return registrationTime;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getUtm_campaign() {
        return utm_campaign;
    }

    public String getUtm_medium() {
        return utm_medium;
    }

    public String getUtm_source() {
        return utm_source;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseState(String purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public void setRealPriceCurrency(String realPriceCurrency) {
        this.realPriceCurrency = realPriceCurrency;
    }

    public void setRegistrationTime(String registrationTime) {
        this.registrationTime = registrationTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUtm_campaign(String utm_campaign) {
        this.utm_campaign = utm_campaign;
    }

    public void setUtm_medium(String utm_medium) {
        this.utm_medium = utm_medium;
    }

    public void setUtm_source(String utm_source) {
        this.utm_source = utm_source;
    }
}

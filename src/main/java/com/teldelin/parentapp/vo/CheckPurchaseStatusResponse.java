/*
 * Holds a purchase status reply: a response code, a list of Billing records and an
 * AllLicensesInfo. AllLicensesInfo groups licenses per device in DeviceAllLicensesInfo entries,
 * each pairing a phone id with its applied LicenseInfo list. It keeps unused LicenseInfo entries
 * in a separate list. Every getter returns the stored value or list without copying, and every
 * field stays null until set.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class CheckPurchaseStatusResponse {
    private AllLicensesInfo allLicenses;
    /**
     * Null when absent, so check it before iterating.
     */
    private List<Billing> data;
    private String responseCode;

    public AllLicensesInfo getAllLicenses() {
        return allLicenses;
    }

    public List<Billing> getData() {
        return data;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setAllLicenses(AllLicensesInfo allLicenses) {
        this.allLicenses = allLicenses;
    }

    public void setData(List<Billing> data) {
        this.data = data;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Groups licenses two ways: kidsLicenses per device, and unusedLicenses outside any device
     * entry.
     */
    public static final class AllLicensesInfo {

        private List<DeviceAllLicensesInfo> kidsLicenses;
        private List<LicenseInfo> unusedLicenses;

        public List<DeviceAllLicensesInfo> getKidsLicenses() {
            return kidsLicenses;
        }

        /**
         * Returns unusedLicenses. Its name differs from the field and from setUnusedLicenses, so a
         * search for the property under one name misses the other.
         */
        public List<LicenseInfo> getUnusedLicenseList() {
            return unusedLicenses;
        }

        public void setKidsLicenses(List<DeviceAllLicensesInfo> kidsLicenses) {
            this.kidsLicenses = kidsLicenses;
        }

        public void setUnusedLicenses(List<LicenseInfo> unusedLicenses) {
            this.unusedLicenses = unusedLicenses;
        }
    }


    /**
     * One license record. price and currency are strings, and purchaseTime and subExpTime are Long
     * timestamps; any of them may be null.
     */
    public static final class LicenseInfo {

        private String billingChannel;
        /**
         * Boolean, so null is distinct from false.
         */
        private Boolean cancelled;
        private String currency;    // license currency
        private String orderId;     // order id
        private String price;
        private String productId;   // product id
        private Long purchaseTime;     // purchase timestamp
        private Long subExpTime;       // subscription expiry timestamp


        public String getBillingChannel() {
            return billingChannel;
        }

        public Boolean getCancelled() {
            return cancelled;
        }

        public String getCurrency() {
            return currency;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getPrice() {
            return price;
        }

        public String getProductId() {
            return productId;
        }

        public Long getPurchaseTime() {
            return purchaseTime;
        }

        public Long getSubExpTime() {
            return subExpTime;
        }

        public void setBillingChannel(String billingChannel) {
            this.billingChannel = billingChannel;
        }

        public void setCancelled(Boolean cancelled) {
            this.cancelled = cancelled;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setPurchaseTime(Long purchaseTime) {
            this.purchaseTime = purchaseTime;
        }

        public void setSubExpTime(Long subExpTime) {
            this.subExpTime = subExpTime;
        }
    }


    /**
     * Ties one device's phoneId to the licenses applied to it.
     */
    public static final class DeviceAllLicensesInfo {
        private List<LicenseInfo> appliedLicenses;
        private Long phoneId;

        public List<LicenseInfo> getAppliedLicenses() {
            return appliedLicenses;
        }

        public Long getPhoneId() {
            return phoneId;
        }

        public void setAppliedLicenses(List<LicenseInfo> appliedLicenses) {
            this.appliedLicenses = appliedLicenses;
        }

        public void setPhoneId(Long phoneId) {
            this.phoneId = phoneId;
        }
    }

}

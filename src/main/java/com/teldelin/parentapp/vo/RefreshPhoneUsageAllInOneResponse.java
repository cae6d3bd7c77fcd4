/*
 * Reply with a phone-usage report for a child device. It extends GcmCommandParentResponse with
 * identifiers, a description, a size, a summary flag, extra data and a nested usage record. The
 * usage categories arrive as strings in ReportPhoneUsageAllInOneDataVO and are passed through
 * without parsing. Every field is an object or wrapper type and stays null until set.
 */
package com.teldelin.parentapp.vo;

public class RefreshPhoneUsageAllInOneResponse extends GcmCommandParentResponse {
    private String code;
    private ReportPhoneUsageAllInOneDataVO data;
    private String description;
    private ExtraData extraData;
    /**
     * Boxed Boolean, so it has three states: true, false, and null when absent. Testing it in an
     * if without a null check throws a NullPointerException when it is null. Its accessor is named
     * getIsSummaryData.
     */
    private Boolean isSummaryData;
    private String kidPhoneId;
    private String parentPhoneId;
    private String phoneNumber;
    /**
     * Integer with no range check; nothing here ties it to the size of any payload.
     */
    private Integer size;
    private String userID;

    public String getCode() {
        return code;
    }

    public ReportPhoneUsageAllInOneDataVO getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    public Boolean getIsSummaryData() {
        return isSummaryData;
    }

    public String getKidPhoneId() {
        return kidPhoneId;
    }

    public String getParentPhoneId() {
        return parentPhoneId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Integer getSize() {
        return size;
    }

    public String getUserID() {
        return userID;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(ReportPhoneUsageAllInOneDataVO data) {
        this.data = data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    public void setIsSummaryData(Boolean isSummaryData) {
        this.isSummaryData = isSummaryData;
    }

    public void setKidPhoneId(String kidPhoneId) {
        this.kidPhoneId = kidPhoneId;
    }

    public void setParentPhoneId(String parentPhoneId) {
        this.parentPhoneId = parentPhoneId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Non-static inner class, so every instance holds a reference to an enclosing
     * RefreshPhoneUsageAllInOneResponse. It can only be created through one, for example
     * response.new ReportPhoneUsageAllInOneDataVO(), and code that tries to build it without an
     * outer instance cannot.
     */
    public class ReportPhoneUsageAllInOneDataVO {
        private String appUsage;
        private String call;
        /**
         * Boxed Boolean, so null means the flag was not supplied rather than false.
         */
        private Boolean nightly;
        private String sms;
        private String types;
        private String web;

        public ReportPhoneUsageAllInOneDataVO() {
        }

        public String getAppUsage() {
            return appUsage;
        }

        public String getCall() {
            return call;
        }

        public Boolean getNightly() {
            return nightly;
        }

        public String getSms() {
            return sms;
        }

        public String getTypes() {
            return types;
        }

        public String getWeb() {
            return web;
        }

        public void setAppUsage(String appUsage) {
            this.appUsage = appUsage;
        }

        public void setCall(String call) {
            this.call = call;
        }

        public void setNightly(Boolean nightly) {
            this.nightly = nightly;
        }

        public void setSms(String sms) {
            this.sms = sms;
        }

        public void setTypes(String types) {
            this.types = types;
        }

        public void setWeb(String web) {
            this.web = web;
        }
    }
}

package com.teldelin.parentapp.vo;

/**
 * Push reply carrying one phone-usage report part (codes 20/30/50/230). data is the report text
 * (Base64 of gzip of its JSON); isSummaryData marks the day summary.
 */
public class RefreshPhoneUsageResponse extends GcmCommandParentResponse {

    private String data;
    private Boolean isSummaryData;
    private String kidPhoneId;

    public String getData() {
        return data;
    }

    public Boolean getIsSummaryData() {
        return isSummaryData;
    }

    public String getKidPhoneId() {
        return kidPhoneId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setIsSummaryData(Boolean isSummaryData) {
        this.isSummaryData = isSummaryData;
    }

    public void setKidPhoneId(String kidPhoneId) {
        this.kidPhoneId = kidPhoneId;
    }
}

/*
 * Reply to a report update, holding a string response code, a description, and a single Long as
 * its data instead of an object; all three are null until set.
 */
package com.teldelin.parentapp.vo;

public class ReportUpdateResponse {
    private String responseCode;
    private String description;
    private Long data;

    public Long getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setData(Long data) {
        this.data = data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }
}

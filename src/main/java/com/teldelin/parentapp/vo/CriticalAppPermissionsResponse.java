/*
 * Adds an error message, a kid phone id and a timestamp to a generic parent response typed on
 * CriticalAppPermissionsData.
 */
package com.teldelin.parentapp.vo;

public class CriticalAppPermissionsResponse extends GcmCommandParentResponseWithDynamic<CriticalAppPermissionsData> {
    private String errorMessage;
    /**
     * Both are boxed Long fields, so each reads null until set rather than zero.
     */
    private Long kidPhoneId;
    private Long timeStamp;

    public CriticalAppPermissionsResponse() {
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public Long getKidPhoneId() {
        return this.kidPhoneId;
    }

    public Long getTimeStamp() {
        return this.timeStamp;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setKidPhoneId(Long kidPhoneId) {
        this.kidPhoneId = kidPhoneId;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }
}

/*
 * Extends GcmCommandParentResponse with a CallBlockData payload and a Long kid phone id. Both
 * fields are nullable and are stored and returned by reference.
 */
package com.teldelin.parentapp.vo;

public class RefreshCallBlockResponse extends GcmCommandParentResponse {
    private CallBlockData data;
    private Long kidPhoneId;

    public CallBlockData getData() {
        return this.data;
    }

    public Long getKidPhoneId() {
        return this.kidPhoneId;
    }

    public void setData(CallBlockData data) {
        this.data = data;
    }

    public void setKidPhoneId(Long kidPhoneId) {
        this.kidPhoneId = kidPhoneId;
    }
}

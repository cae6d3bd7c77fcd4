/*
 * Extends BaseRequest with a single PrivacyConsentData payload, stored and returned as the same
 * reference.
 */
package com.teldelin.parentapp.vo;

public class PrivacyConsentRequest extends BaseRequest {

    private PrivacyConsentData data;

    public PrivacyConsentData getData() {
        return data;
    }

    public void setData(PrivacyConsentData data) {
        this.data = data;
    }
}

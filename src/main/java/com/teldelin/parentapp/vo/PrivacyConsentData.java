/*
 * Carries one consent record as a mutable bean: a Long phone id plus five String fields for email
 * hash, guid, consent, type and version. Every field starts null, the no-argument constructor sets
 * nothing, and each accessor reads or writes its field directly, so values come back exactly as
 * callers set them.
 */
package com.teldelin.parentapp.vo;

public class PrivacyConsentData {

    private Long phoneId;
    private String emailHash;
    private String guid;
    private String consent;
    private String type;
    private String version;

    public PrivacyConsentData(){}

    public String getConsent() {
        return consent;
    }

    public String getEmailHash() {
        return emailHash;
    }

    public String getGuid() {
        return guid;
    }

    public Long getPhoneId() {
        return phoneId;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setConsent(String consent) {
        this.consent = consent;
    }

    public void setEmailHash(String emailHash) {
        this.emailHash = emailHash;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

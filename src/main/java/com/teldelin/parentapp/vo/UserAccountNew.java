/*
 * Carries one user account's record as a serializable bean: timestamps, lock and credential flags,
 * identifiers, a password string and a state string. Every field has a type that Java
 * serialization can write, and each is read or replaced only through its plain accessor, with no
 * checks.
 */
package com.teldelin.parentapp.vo;

import java.io.Serializable;
import java.util.Date;

public class UserAccountNew implements Serializable {
    /**
     * Date is mutable, and the getters and setters pass the same object through, so changing a
     * returned Date alters this account's value.
     */
    private Date createAt;
    private Boolean credentialsExpired;
    private Long ID;
    private String identifier;
    private Date lastActive;
    private Date lastLoginOn;
    private Boolean locked;
    /**
     * Held exactly as set and, since it is not transient, written out along with the other fields
     * when the object is serialized.
     */
    private String password;
    private String uniqueId;
    private Long userProfileId;
    /**
     * Free-form text; this class does not restrict which states are allowed.
     */
    private String userState;

    public Date getCreateAt() {
        return this.createAt;
    }

    public Boolean getCredentialsExpired() {
        return this.credentialsExpired;
    }

    public Long getID() {
        return this.ID;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public Date getLastActive() {
        return this.lastActive;
    }

    public Date getLastLoginOn() {
        return this.lastLoginOn;
    }

    public Boolean getLocked() {
        return this.locked;
    }

    public String getPassword() {
        return this.password;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public Long getUserProfileId() {
        return this.userProfileId;
    }

    public String getUserState() {
        return this.userState;
    }

    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }

    public void setCredentialsExpired(Boolean credentialsExpired) {
        this.credentialsExpired = credentialsExpired;
    }

    public void setID(Long id) {
        this.ID = id;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLastActive(Date lastActive) {
        this.lastActive = lastActive;
    }

    public void setLastLoginOn(Date lastLoginOn) {
        this.lastLoginOn = lastLoginOn;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUserProfileId(Long userProfileId) {
        this.userProfileId = userProfileId;
    }

    public void setUserState(String userState) {
        this.userState = userState;
    }
}

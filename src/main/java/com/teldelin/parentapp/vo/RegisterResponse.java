/*
 * Holds the reply to a register call: a response code and description, the user id, billing
 * details, kid phone ids, time slots, app-control groups, a kid update time, a lock password, a
 * phone id and a school-account marker. Most accessors store and return fields unchanged; the one
 * exception is getIsSchoolAccount, which turns a stored int into a boolean.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class RegisterResponse {
    private String responseCode;
    private String userID;
    private Long kidUpdateTime;
    private String description;
    private Billing billing;
    /**
     * The field and its element type share the name kidsPhoneId. The accessors spell the type in
     * full as com.teldelin.parentapp.vo.kidsPhoneId, which is the same class.
     */
    private List<kidsPhoneId> kidsPhoneId;
    /**
     * Its accessors are named getAllTimeSlots and setAllTimeSlots, with a capital T, so the
     * property they expose differs in case from this field's name.
     */
    private List<TimeSlots> alltimeSlots;
    private List<AppControlAppGroup> allAppControlGroups;

    public List<AppControlAppGroup> getAllAppControlGroups() {
        return allAppControlGroups;
    }

    public List<TimeSlots> getAllTimeSlots() {
        return alltimeSlots;
    }
    public Billing getBilling() {
        return billing;
    }
    public String getDescription() {
        return description;
    }

    public Long getKidUpdateTime() {
        return kidUpdateTime;
    }

    public List<com.teldelin.parentapp.vo.kidsPhoneId> getKidsPhoneId() {
        return kidsPhoneId;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getUserID() {
        return userID;
    }

    public void setAllAppControlGroups(List<AppControlAppGroup> allAppControlGroups) {
        this.allAppControlGroups = allAppControlGroups;
    }

    public void setAllTimeSlots(List<TimeSlots> alltimeSlots) {
        this.alltimeSlots = alltimeSlots;
    }

    public void setBilling(Billing billing) {
        this.billing = billing;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setKidUpdateTime(Long kidUpdateTime) {
        this.kidUpdateTime = kidUpdateTime;
    }

    public void setKidsPhoneId(List<com.teldelin.parentapp.vo.kidsPhoneId> kidsPhoneId) {
        this.kidsPhoneId = kidsPhoneId;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getLockPassword() {
        return lockPassword;
    }

    public void setLockPassword(String lockPassword) {
        this.lockPassword = lockPassword;
    }

    private String lockPassword;

    private Long phoneId;

    /**
     * Stored as an int but read back as a boolean, and only exactly 1 counts as true:
     * setIsSchoolAccount(1) gives true, while 0, 2 or -1 give false.
     */
    private int isSchoolAccount;

    /**
     * The getter returns boolean and the setter takes int, so
     * setIsSchoolAccount(getIsSchoolAccount()) does not compile; a caller must map true to 1 and
     * false to 0 first.
     */
    public boolean getIsSchoolAccount() {
        return isSchoolAccount == 1;
    }

    public void setIsSchoolAccount(int isSchoolAccount) {
        this.isSchoolAccount = isSchoolAccount;
    }

    public Long getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }
}

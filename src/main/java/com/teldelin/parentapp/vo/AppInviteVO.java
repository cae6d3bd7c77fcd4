/*
 * Groups account, dynamicUrl, from, phoneId and a list of AppInviteIdVO entries into one result
 * bean.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

/**
 * app邀请接口结果
 */
public class AppInviteVO {

    private String account;
    private String dynamicUrl;
    private String from;
    /**
     * Stored by reference: setInvites keeps the caller's list and getInvites returns that same
     * list, so later changes made through either are visible here. It stays null until set.
     */
    private List<AppInviteIdVO> invites;
    /**
     * A String here, while AppRestrictionResponse holds phone ids as long.
     */
    private String phoneId;

    public String getAccount() {
        return account;
    }

    public String getDynamicUrl() {
        return dynamicUrl;
    }

    public String getFrom() {
        return from;
    }

    public List<AppInviteIdVO> getInvites() {
        return invites;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setDynamicUrl(String dynamicUrl) {
        this.dynamicUrl = dynamicUrl;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setInvites(List<AppInviteIdVO> invites) {
        this.invites = invites;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }
}

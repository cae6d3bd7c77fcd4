/*
 * Holds one invite id string; AppInviteVO keeps a list of these.
 */
package com.teldelin.parentapp.vo;

/**
 * app邀请接口id
 */
public class AppInviteIdVO {

    private String inviteId;

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }
}

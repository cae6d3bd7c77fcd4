/*
 * Request body for a purchase status check: a list of child ids as strings and the parent phone id
 * as a Long, both null until set.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class CheckPurchaseStatusReqeuset {

    private List<String> kidIds;
    private Long parentPhoneId;

    public List<String> getKidIds() {
        return kidIds;
    }

    public Long getParentPhoneId() {
        return parentPhoneId;
    }

    public void setKidIds(List<String> kidIds) {
        this.kidIds = kidIds;
    }

    public void setParentPhoneId(Long parentPhoneId) {
        this.parentPhoneId = parentPhoneId;
    }
}

/*
 * Adds a KidsContact list to RefreshBaseResponse. The list is kept and returned by reference with
 * no copy, so a null stored here also comes back as null.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class RefreshAllContactsResponse extends RefreshBaseResponse {
    private List<KidsContact> data;

    public List<KidsContact> getData() {
        return this.data;
    }

    public void setData(List<KidsContact> data) {
        this.data = data;
    }
}

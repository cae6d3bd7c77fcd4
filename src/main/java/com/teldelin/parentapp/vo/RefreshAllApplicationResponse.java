/*
 * Adds a list of KidsApplication entries to RefreshBaseResponse. The getter hands back the same
 * list object the setter stored, so changes made through either reference are seen by both.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class RefreshAllApplicationResponse extends RefreshBaseResponse {
    private List<KidsApplication> data;

    public List<KidsApplication> getData() {
        return this.data;
    }

    public void setData(List<KidsApplication> data) {
        this.data = data;
    }
}

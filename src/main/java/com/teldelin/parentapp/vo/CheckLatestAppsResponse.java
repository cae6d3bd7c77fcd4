/*
 * Extends ParentResponse with one extraData field holding a ChildDeviceAppsInfo, which stays null
 * until set.
 */
package com.teldelin.parentapp.vo;

public class CheckLatestAppsResponse extends ParentResponse {

    private ChildDeviceAppsInfo extraData;

    public ChildDeviceAppsInfo getExtraData() {
        return extraData;
    }

    public void setExtraData(ChildDeviceAppsInfo extraData) {
        this.extraData = extraData;
    }
}

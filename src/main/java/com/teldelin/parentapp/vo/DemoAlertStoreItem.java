/*
 * Pairs a DemoAlertItem with the kid and parent phone ids it belongs to, both held as strings
 * rather than as a Long like the kidPhoneId of CriticalAppPermissionsResponse.
 */
package com.teldelin.parentapp.vo;

public class DemoAlertStoreItem {
    private DemoAlertItem demoAlertItem;
    private String kidPhoneId;
    private String parentPhoneId;

    /**
     * The only constructor requires all three values, checks none of them for null, and keeps the
     * item by reference.
     */
    public DemoAlertStoreItem(DemoAlertItem demoAlertItem, String kidPhoneId, String parentPhoneId) {
        this.demoAlertItem = demoAlertItem;
        this.kidPhoneId = kidPhoneId;
        this.parentPhoneId = parentPhoneId;
    }

    public DemoAlertItem getDemoAlertItem() {
        return demoAlertItem;
    }

    public String getKidPhoneId() {
        return kidPhoneId;
    }

    public String getParentPhoneId() {
        return parentPhoneId;
    }

    public void setDemoAlertItem(DemoAlertItem demoAlertItem) {
        this.demoAlertItem = demoAlertItem;
    }

    public void setKidPhoneId(String kidPhoneId) {
        this.kidPhoneId = kidPhoneId;
    }

    public void setParentPhoneId(String parentPhoneId) {
        this.parentPhoneId = parentPhoneId;
    }
}

/*
 * Extends AdminAlertVo with one display-name string, and DemoAlertStoreItem wraps instances of it.
 */
package com.teldelin.parentapp.vo;

public class DemoAlertItem extends AdminAlertVo {
    private String demoDisplayedName;

    public String getDemoDisplayedName() {
        return demoDisplayedName;
    }

    public void setDemoDisplayedName(String demoDisplayedName) {
        this.demoDisplayedName = demoDisplayedName;
    }
}

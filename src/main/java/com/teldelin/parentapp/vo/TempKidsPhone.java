/*
 * Mutable record for one child phone: device type, name, number, package name, phone id, SKU and a
 * selected flag. Every field except deviceType has package-private access, so other classes in
 * this package can read or write them directly as well as through the accessors.
 */
package com.teldelin.parentapp.vo;

public class TempKidsPhone {

    /**
     * Boxed, so an unset device type is null rather than 0; callers must check before unboxing.
     */
    private Integer deviceType;
    String name;
    String number;
    String packageName;
    Long phoneId;
    /**
     * Primitive boolean, so a new instance starts unselected until setSelected(true) is called.
     */
    boolean selected;
    String sku;

    public Integer getDeviceType() {
        return this.deviceType;
    }

    public String getName() {
        return this.name;
    }

    public String getNumber() {
        return this.number;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public Long getPhoneId() {
        return this.phoneId;
    }

    public String getSku() {
        return this.sku;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

}

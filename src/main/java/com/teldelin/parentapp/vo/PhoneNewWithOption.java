/*
 * Pairs a PhoneNew object with an Integer option code; both fields start null, and the accessors
 * only read and write them, with no checks.
 */
package com.teldelin.parentapp.vo;

public class PhoneNewWithOption {
    private PhoneNew phoneNew;
    private Integer optionType;

    public Integer getOptionType() {
        return optionType;
    }

    public PhoneNew getPhoneNew() {
        return phoneNew;
    }

    public void setOptionType(Integer optionType) {
        this.optionType = optionType;
    }

    public void setPhoneNew(PhoneNew phoneNew) {
        this.phoneNew = phoneNew;
    }
}

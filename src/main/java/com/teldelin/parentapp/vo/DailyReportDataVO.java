/*
 * Carries one row of daily activity for a phone: counts of incoming, outgoing and missed calls,
 * SMS in and out, a web figure, plus ids, a phone number and a day value. Every field is a wrapper
 * type with a plain accessor and no validation, and unlike CriticalAlertsVo the class does not
 * implement Serializable.
 */
package com.teldelin.parentapp.vo;

public class DailyReportDataVO {

    /**
     * Counts are Integer, so a missing value stays null, and unboxing one into an int throws a
     * NullPointerException.
     */
    private Integer callsIn;
    private Integer callsMissed;
    private Integer callsOut;
    /**
     * Stored as a Long, with no conversion or rounding applied in this class.
     */
    private Long dayMillis;
    /**
     * The row's own id and the phone's id are separate Long values, and neither is checked against
     * the other.
     */
    private Long id;
    private Long phoneId;
    private String phoneNumber;
    private Integer smsIn;
    private Integer smsOut;
    private Integer web;

    public DailyReportDataVO() {
    }

    public Integer getCallsIn() {
        return this.callsIn;
    }

    public Integer getCallsMissed() {
        return this.callsMissed;
    }

    public Integer getCallsOut() {
        return this.callsOut;
    }

    public Long getDayMillis() {
        return this.dayMillis;
    }

    public Long getId() {
        return this.id;
    }

    public Long getPhoneId() {
        return this.phoneId;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public Integer getSmsIn() {
        return this.smsIn;
    }

    public Integer getSmsOut() {
        return this.smsOut;
    }

    public Integer getWeb() {
        return this.web;
    }

    public void setCallsIn(Integer callsIn) {
        this.callsIn = callsIn;
    }

    public void setCallsMissed(Integer callsMissed) {
        this.callsMissed = callsMissed;
    }

    public void setCallsOut(Integer callsOut) {
        this.callsOut = callsOut;
    }

    public void setDayMillis(Long dayMillis) {
        this.dayMillis = dayMillis;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSmsIn(Integer smsIn) {
        this.smsIn = smsIn;
    }

    public void setSmsOut(Integer smsOut) {
        this.smsOut = smsOut;
    }

    public void setWeb(Integer web) {
        this.web = web;
    }

}

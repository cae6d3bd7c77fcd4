/*
 * Holds a bonus-time reply on top of BaseGCMResponseData: a code, the phone identifiers and a Data
 * payload naming an app group and a number of minutes. Fields are public and also have plain
 * getters and setters.
 */
package com.teldelin.parentapp.vo;

public class BonusTimeResponse extends BaseGCMResponseData {

    public String code;
    public Data data;
    public String parentPhoneId;
    public String phoneId;

    public String getCode() {
        return this.code;
    }

    public Data getData() {
        return this.data;
    }

    public String getParentPhoneId() {
        return this.parentPhoneId;
    }

    public String getPhoneId() {
        return this.phoneId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setParentPhoneId(String parentPhoneId) {
        this.parentPhoneId = parentPhoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    /**
     * Payload type; the outer data field stays null until setData is called or a mapper fills it.
     */
    public static class Data {
        public String appGroupId;
        /**
         * Primitive int, so a missing value reads as 0 minutes rather than null.
         */
        public int bonusTimeMins;

        public String getAppGroupId() {
            return this.appGroupId;
        }

        public int getBonusTimeMins() {
            return this.bonusTimeMins;
        }

        public void setAppGroupId(String appGroupId) {
            this.appGroupId = appGroupId;
        }

        public void setBonusTimeMins(int bonusTimeMins) {
            this.bonusTimeMins = bonusTimeMins;
        }
    }
}

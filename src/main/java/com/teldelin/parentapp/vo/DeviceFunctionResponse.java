/*
 * Carries a response code, the parent and child phone ids, and a nested ControlSettings block of
 * device restrictions on top of BaseGCMResponseData. Every field, outer and nested, is public and
 * also has a getter and setter, so direct field access and accessor calls read and write the same
 * state. ControlSettings holds one int and eleven booleans, all primitives.
 */
package com.teldelin.parentapp.vo;

public class DeviceFunctionResponse extends BaseGCMResponseData {

    /**
     * Kept as a raw string; this class defines and checks no code values.
     */
    public String code;
    /**
     * Stays null until setData is called or the field is assigned directly, so callers must check
     * it before reading any setting.
     */
    public ControlSettings data;
    /**
     * Both ids are strings, unlike the Long ids in CriticalAppPermissionsResponse and
     * DailyReportDataVO, and either may be null.
     */
    public String parentPhoneId;
    public String phoneId;

    /**
     * Declared static, so a ControlSettings can be built without an outer DeviceFunctionResponse
     * instance.
     */
    public static class ControlSettings {

        /**
         * A plain int with no range check in the getter or setter, so an unset value reads as 0.
         */
        public int appMaximumRating;
        /**
         * Each deny, lock and require flag is a primitive boolean that is false when unset, so a
         * missing value cannot be told apart from an explicit false.
         */
        public boolean denyAddingFriends;
        public boolean denyInAppPurchases;
        public boolean denyMultiplayerGaming;
        public boolean denySiri;
        public boolean lockAccounts;
        public boolean lockAppCellularData;
        public boolean lockCellularPlan;
        public boolean lockESIM;
        public boolean lockPasscode;
        public boolean requireAutomaticDateAndTime;
        public boolean requirePasswordForPurchases;

        public int getAppMaximumRating() {
            return this.appMaximumRating;
        }

        /**
         * Boolean getters use the is prefix, which is the JavaBeans convention for primitive
         * boolean properties.
         */
        public boolean isDenyAddingFriends() {
            return this.denyAddingFriends;
        }

        public boolean isDenyInAppPurchases() {
            return this.denyInAppPurchases;
        }

        public boolean isDenyMultiplayerGaming() {
            return this.denyMultiplayerGaming;
        }

        public boolean isDenySiri() {
            return this.denySiri;
        }

        public boolean isLockAccounts() {
            return this.lockAccounts;
        }

        public boolean isLockAppCellularData() {
            return this.lockAppCellularData;
        }

        public boolean isLockCellularPlan() {
            return this.lockCellularPlan;
        }

        public boolean isLockESIM() {
            return this.lockESIM;
        }

        public boolean isLockPasscode() {
            return this.lockPasscode;
        }

        public boolean isRequireAutomaticDateAndTime() {
            return this.requireAutomaticDateAndTime;
        }

        public boolean isRequirePasswordForPurchases() {
            return this.requirePasswordForPurchases;
        }

        /**
         * Stores any int, negative values included.
         */
        public void setAppMaximumRating(int appMaximumRating) {
            this.appMaximumRating = appMaximumRating;
        }

        public void setDenyAddingFriends(boolean denyAddingFriends) {
            this.denyAddingFriends = denyAddingFriends;
        }

        public void setDenyInAppPurchases(boolean denyInAppPurchases) {
            this.denyInAppPurchases = denyInAppPurchases;
        }

        public void setDenyMultiplayerGaming(boolean denyMultiplayerGaming) {
            this.denyMultiplayerGaming = denyMultiplayerGaming;
        }

        public void setDenySiri(boolean denySiri) {
            this.denySiri = denySiri;
        }

        public void setLockAccounts(boolean lockAccounts) {
            this.lockAccounts = lockAccounts;
        }

        public void setLockAppCellularData(boolean lockAppCellularData) {
            this.lockAppCellularData = lockAppCellularData;
        }

        public void setLockCellularPlan(boolean lockCellularPlan) {
            this.lockCellularPlan = lockCellularPlan;
        }

        public void setLockESIM(boolean lockESIM) {
            this.lockESIM = lockESIM;
        }

        public void setLockPasscode(boolean lockPasscode) {
            this.lockPasscode = lockPasscode;
        }

        public void setRequireAutomaticDateAndTime(boolean requireAutomaticDateAndTime) {
            this.requireAutomaticDateAndTime = requireAutomaticDateAndTime;
        }

        public void setRequirePasswordForPurchases(boolean requirePasswordForPurchases) {
            this.requirePasswordForPurchases = requirePasswordForPurchases;
        }

    }

    public String getCode() {
        return this.code;
    }

    public ControlSettings getData() {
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

    /**
     * Despite the parameter name, this writes the data field, and the getData and setData pair
     * exposes it as the bean property named data.
     */
    public void setData(ControlSettings controlSettings) {
        this.data = controlSettings;
    }

    public void setParentPhoneId(String parentPhoneId) {
        this.parentPhoneId = parentPhoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }
}

/*
 * Carries a reply about restriction switches on a child device: three top-level strings
 * (parentPhoneId, phoneId, code) and a nested Data object of flags plus one rating limit. The
 * three top-level strings are public fields that also have accessors, so callers may read or write
 * them either way and reach the same value. The class adds only these fields to
 * RefreshBaseResponse and does no validation or conversion, so every value is whatever a setter or
 * deserializer stored.
 */
package com.teldelin.parentapp.vo;

public class RefreshDeviceFunctionResponse extends RefreshBaseResponse {
    /**
     * Public, and also reachable through getParentPhoneId and setParentPhoneId; both paths touch
     * this one field, as do the matching accessors for phoneId and code.
     */
    public String parentPhoneId;
    public String phoneId;
    public String code;
    /**
     * Holds the nested restriction block. It stays null until setData is called, so callers of
     * getData must handle a missing block.
     */
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public String getParentPhoneId() {
        return parentPhoneId;
    }

    public String getPhoneId() {
        return phoneId;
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

    @Override
    public String toString() {
        return "DeviceRestrictionsResponse{" +
                "data=" + data +
                '}';
    }

    /**
     * Static nested class, so it can be built without an enclosing response instance. Every field
     * is a primitive, so an unset flag reads as false and an unset rating reads as 0, and neither
     * can be told apart from an explicit false or 0.
     */
    public static class Data {
        private boolean lockAppCellularData;
        private boolean lockAccounts;
        private boolean lockCellularPlan;
        private boolean lockESIM;
        private boolean lockPasscode;
        private boolean requireAutomaticDateAndTime;
        private boolean denyAddingFriends;
        /**
         * Plain int with no range check here; any value, including a negative one, is stored
         * exactly as given to the setter.
         */
        private int appMaximumRating;
        private boolean requirePasswordForPurchases;
        private boolean denyInAppPurchases;
        private boolean denyMultiplayerGaming;
        private boolean denySiri;

        public int getAppMaximumRating() {
            return appMaximumRating;
        }

        public boolean isDenyAddingFriends() {
            return denyAddingFriends;
        }

        public boolean isDenyInAppPurchases() {
            return denyInAppPurchases;
        }

        public boolean isDenyMultiplayerGaming() {
            return denyMultiplayerGaming;
        }

        public boolean isDenySiri() {
            return denySiri;
        }

        public boolean isLockAccounts() {
            return lockAccounts;
        }

        public boolean isLockAppCellularData() {
            return lockAppCellularData;
        }

        public boolean isLockCellularPlan() {
            return lockCellularPlan;
        }

        public boolean isLockESIM() {
            return lockESIM;
        }

        public boolean isLockPasscode() {
            return lockPasscode;
        }

        public boolean isRequireAutomaticDateAndTime() {
            return requireAutomaticDateAndTime;
        }

        public boolean isRequirePasswordForPurchases() {
            return requirePasswordForPurchases;
        }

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

        @Override
        public String toString() {
            return "Data{" +
                    "denySiri=" + denySiri +
                    ", lockAccounts=" + lockAccounts +
                    ", lockAppCellularData=" + lockAppCellularData +
                    ", lockCellularPlan=" + lockCellularPlan +
                    ", lockESIM=" + lockESIM +
                    ", requireAutomaticDateAndTime=" + requireAutomaticDateAndTime +
                    ", lockPasscode=" + lockPasscode +
                    ", denyInAppPurchases=" + denyInAppPurchases +
                    ", requirePasswordForPurchases=" + requirePasswordForPurchases +
                    ", appMaximumRating=" + appMaximumRating +
                    ", denyAddingFriends=" + denyAddingFriends +
                    ", denyMultiplayerGaming=" + denyMultiplayerGaming +
                    '}';
        }
    }
}

/*
 * Holds a content-filter reply: a string code and command code, parent and child phone ids, and a
 * nested Data block. That block holds the adult-content switch, the blocked domain list and two
 * selection counts. All members are plain accessors. The nested class is static, so it can be
 * built without an outer instance.
 */
package com.teldelin.parentapp.vo;

public class ContentFilterResponse {

    private String code;
    private String commandCode;
    private Data data;
    private String parentPhoneId;
    private String phoneId;

    public String getCode() {
        return code;
    }

    public String getCommandCode() {
        return commandCode;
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

    public void setCommandCode(String commandCode) {
        this.commandCode = commandCode;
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

    public static class Data {
        /**
         * Primitive boolean, false unless set.
         */
        private boolean blockAdultContent;
        /**
         * The array is stored and returned by reference, so callers can change its elements in
         * place. It is null until set, which differs from an empty array.
         */
        private String[] blockedDomains;
        /**
         * These primitive ints default to 0 and are not derived from blockedDomains, so
         * blockedSelectionDomainCount need not equal the array length.
         */
        private int blockedSelectionCategoryCount;
        private int blockedSelectionDomainCount;

        public String[] getBlockedDomains() {
            return blockedDomains;
        }

        public int getBlockedSelectionCategoryCount() {
            return blockedSelectionCategoryCount;
        }

        public int getBlockedSelectionDomainCount() {
            return blockedSelectionDomainCount;
        }

        public boolean isBlockAdultContent() {
            return blockAdultContent;
        }

        public void setBlockAdultContent(boolean blockAdultContent) {
            this.blockAdultContent = blockAdultContent;
        }

        public void setBlockedDomains(String[] blockedDomains) {
            this.blockedDomains = blockedDomains;
        }

        public void setBlockedSelectionCategoryCount(int blockedSelectionCategoryCount) {
            this.blockedSelectionCategoryCount = blockedSelectionCategoryCount;
        }

        public void setBlockedSelectionDomainCount(int blockedSelectionDomainCount) {
            this.blockedSelectionDomainCount = blockedSelectionDomainCount;
        }
    }

}

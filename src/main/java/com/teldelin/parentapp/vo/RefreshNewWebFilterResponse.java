/*
 * Reply carrying web filter settings in a nested Data object on top of RefreshBaseResponse. The
 * outer data field stays null until setData is called.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class RefreshNewWebFilterResponse extends RefreshBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested holder. The two count fields are independent ints, not derived from
     * blockedDomains, so blockedSelectionDomainCount may differ from blockedDomains.size(), and
     * nothing here keeps them in step. The primitive fields default to false and 0 when unset,
     * while blockedDomains defaults to null.
     */
    public static class Data {
        private boolean blockAdultContent;
        private List<String> blockedDomains;
        private int blockedSelectionCategoryCount;
        private int blockedSelectionDomainCount;

        public List<String> getBlockedDomains() {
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

        public void setBlockedDomains(List<String> blockedDomains) {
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

/*
 * Holds a reply about approving extra time as plain fields. The outer object carries the command,
 * its timing and the phone identifiers, plus a ResponseData payload. That payload has a request id
 * and a list of RequestMoreTimeApps entries, each with app and group details. The outer and
 * payload fields are public and also have getters and setters, so direct field access and a
 * reflection-based mapper both fill them. No accessor checks or copies values.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class ApproveMoreTimeResponse {
    public String code;
    /**
     * commandCode, commandId, createAt, kidPhoneId and targetPhoneId are primitives, so a value
     * that was never set reads as 0, not null.
     */
    public int commandCode;
    public long commandId;
    public long createAt;
    public ResponseData data;
    public long kidPhoneId;
    /**
     * parentPhoneId and phoneId are strings here, while kidPhoneId and targetPhoneId are longs, so
     * comparing ids across them needs a conversion.
     */
    public String parentPhoneId;
    public String phoneId;
    /**
     * Primitive boolean, false until set.
     */
    public boolean targetParent;
    public long targetPhoneId;

    public String getCode() {
        return this.code;
    }

    public int getCommandCode() {
        return this.commandCode;
    }

    public long getCommandId() {
        return this.commandId;
    }

    public long getCreateAt() {
        return this.createAt;
    }

    public ResponseData getData() {
        return this.data;
    }

    public long getKidPhoneId() {
        return this.kidPhoneId;
    }

    public String getParentPhoneId() {
        return this.parentPhoneId;
    }

    public String getPhoneId() {
        return this.phoneId;
    }

    public long getTargetPhoneId() {
        return this.targetPhoneId;
    }

    public boolean isTargetParent() {
        return this.targetParent;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCommandCode(int commandCode) {
        this.commandCode = commandCode;
    }

    public void setCommandId(long commandId) {
        this.commandId = commandId;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setData(ResponseData data) {
        this.data = data;
    }

    public void setKidPhoneId(long kidPhoneId) {
        this.kidPhoneId = kidPhoneId;
    }

    public void setParentPhoneId(String parentPhoneId) {
        this.parentPhoneId = parentPhoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public void setTargetParent(boolean targetParent) {
        this.targetParent = targetParent;
    }

    public void setTargetPhoneId(long targetPhoneId) {
        this.targetPhoneId = targetPhoneId;
    }

    /**
     * Payload under data; the outer field stays null until setData is called or a mapper fills it.
     */
    public static class ResponseData {
        public String forWhat;
        public List<RequestMoreTimeApps> requestMoreTimeApps;
        public String requestMoreTimeId;

        public String getForWhat() {
            return this.forWhat;
        }

        /**
         * Returns the stored list itself, so a caller's edits change this object; null if never
         * set.
         */
        public List<RequestMoreTimeApps> getRequestMoreTimeApps() {
            return this.requestMoreTimeApps;
        }

        public String getRequestMoreTimeId() {
            return this.requestMoreTimeId;
        }

        public void setForWhat(String forWhat) {
            this.forWhat = forWhat;
        }

        public void setRequestMoreTimeApps(List<RequestMoreTimeApps> requestMoreTimeApps) {
            this.requestMoreTimeApps = requestMoreTimeApps;
        }

        public void setRequestMoreTimeId(String requestMoreTimeId) {
            this.requestMoreTimeId = requestMoreTimeId;
        }

        /**
         * One entry per app in the request. appId is private and reachable only through its getter
         * and setter, while the other fields here are also public.
         */
        public static class RequestMoreTimeApps {
            private String appId;
            /**
             * Primitive boolean, false unless set.
             */
            public boolean duetoCategory;
            public String groupId;
            public String groupName;

            public String getAppId() {
                return this.appId;
            }

            public String getGroupId() {
                return this.groupId;
            }

            public String getGroupName() {
                return this.groupName;
            }

            public boolean isDuetoCategory() {
                return this.duetoCategory;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public void setDuetoCategory(boolean duetoCategory) {
                this.duetoCategory = duetoCategory;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }
        }
    }
}

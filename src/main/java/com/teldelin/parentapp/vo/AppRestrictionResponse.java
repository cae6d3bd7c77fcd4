/*
 * Models a restriction command as a tree of mutable, Serializable beans. The response holds
 * command and phone ids and one Data. Data holds a list of AppGroup entries and a
 * preventAppInstall flag. Each AppGroup holds block schedules and a usage limit schedule, and both
 * of these use BlockSchedules.DaysTime for per-weekday entries. Every level overrides equals and
 * hashCode over most of its own fields and compares children through Objects.equals, so equality
 * is deep and list order matters.
 */
package com.teldelin.parentapp.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 限制规则下发指令
 */
public class AppRestrictionResponse extends RefreshBaseResponse implements Serializable {

    /**
     * Not part of equals or hashCode, so two responses that differ only in code compare equal.
     */
    private String code;
    private int commandCode;
    private long commandId;
    private long createAt;
    /**
     * Null unless set; equals compares it through Objects.equals, so two responses with null data
     * can still be equal.
     */
    private Data data;
    private long kidPhoneId;
    /**
     * Left out of equals and hashCode, unlike kidPhoneId: two responses with the same other fields
     * but parentPhoneId 5 and 6 are equal.
     */
    private long parentPhoneId;
    private long phoneId;
    private boolean targetParent;
    private long targetPhoneId;

    /**
     * Matches only objects of exactly this runtime class, so a subclass instance never equals an
     * AppRestrictionResponse. Fields inherited from RefreshBaseResponse are not consulted, since
     * super.equals is not called.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AppRestrictionResponse that = (AppRestrictionResponse) o;
        // The eight fields compared here must stay the same set as in hashCode. Adding a field to
        // one without the other lets equal objects hash differently, and HashMap and HashSet
        // lookups then fail.
        return commandCode == that.commandCode && commandId == that.commandId && createAt == that.createAt
                && phoneId == that.phoneId && targetPhoneId == that.targetPhoneId && targetParent == that.targetParent
                && kidPhoneId == that.kidPhoneId && Objects.equals(data, that.data);
    }

    public String getCode() {
        return code;
    }

    public int getCommandCode() {
        return commandCode;
    }

    public long getCommandId() {
        return commandId;
    }

    public long getCreateAt() {
        return createAt;
    }

    public Data getData() {
        return data;
    }

    public long getKidPhoneId() {
        return kidPhoneId;
    }

    public long getParentPhoneId() {
        return parentPhoneId;
    }

    public long getPhoneId() {
        return phoneId;
    }

    public long getTargetPhoneId() {
        return targetPhoneId;
    }

    /**
     * Hashes the same eight values that equals compares. Because data, its lists and their
     * elements are mutable and hashed by content, changing any of them after the response is
     * placed in a hash-based collection leaves it under its old hash, where lookups no longer find
     * it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(commandCode, commandId, createAt, phoneId, targetPhoneId, targetParent, kidPhoneId, data);
    }

    public boolean isTargetParent() {
        return targetParent;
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

    public void setData(Data data) {
        this.data = data;
    }

    public void setKidPhoneId(long kidPhoneId) {
        this.kidPhoneId = kidPhoneId;
    }

    public void setParentPhoneId(long parentPhoneId) {
        this.parentPhoneId = parentPhoneId;
    }

    public void setPhoneId(long phoneId) {
        this.phoneId = phoneId;
    }

    public void setTargetParent(boolean targetParent) {
        this.targetParent = targetParent;
    }

    public void setTargetPhoneId(long targetPhoneId) {
        this.targetPhoneId = targetPhoneId;
    }

    /**
     * The command payload: the app group list and the preventAppInstall flag, both of which take
     * part in equals and hashCode.
     */
    public static class Data implements Serializable {

        /**
         * Null until set, and the getter returns the live list, not a copy. For Java serialization
         * to succeed, the list object itself must be serializable, for example an ArrayList,
         * because List does not extend Serializable.
         */
        private List<AppGroup> appGroups;
        private boolean preventAppInstall;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Data data = (Data) o;
            // List equality goes element by element in order, so the same two groups in reversed
            // order make two Data objects unequal.
            return preventAppInstall == data.preventAppInstall && Objects.equals(appGroups, data.appGroups);
        }

        public List<AppGroup> getAppGroups() {
            return appGroups;
        }

        @Override
        public int hashCode() {
            return Objects.hash(preventAppInstall, appGroups);
        }

        public boolean isPreventAppInstall() {
            return preventAppInstall;
        }

        public void setAppGroups(List<AppGroup> appGroups) {
            this.appGroups = appGroups;
        }

        public void setPreventAppInstall(boolean preventAppInstall) {
            this.preventAppInstall = preventAppInstall;
        }

        /**
         * One app group with counts, identifiers and its two kinds of schedule; all seven fields
         * feed equals and hashCode.
         */
        public static class AppGroup implements Serializable {

            /**
             * These primitive ints default to 0, are not checked against any list size here and
             * are stored exactly as set.
             */
            private int appCategoryCount;
            private int appCount;
            private List<BlockSchedules> blockSchedules;
            private String id;
            private String name;
            private String type;
            /**
             * A single schedule object, null until set, in contrast to the list of block
             * schedules.
             */
            private UsageLimitSchedule usageLimitSchedule;

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }
                AppGroup appGroup = (AppGroup) o;
                return appCount == appGroup.appCount && appCategoryCount == appGroup.appCategoryCount
                        && Objects.equals(id, appGroup.id) && Objects.equals(name, appGroup.name)
                        && Objects.equals(type, appGroup.type)
                        && Objects.equals(blockSchedules, appGroup.blockSchedules)
                        && Objects.equals(usageLimitSchedule, appGroup.usageLimitSchedule);
            }

            public int getAppCategoryCount() {
                return appCategoryCount;
            }

            public int getAppCount() {
                return appCount;
            }

            public List<BlockSchedules> getBlockSchedules() {
                return blockSchedules;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public UsageLimitSchedule getUsageLimitSchedule() {
                return usageLimitSchedule;
            }

            @Override
            public int hashCode() {
                return Objects.hash(id, name, type, blockSchedules, usageLimitSchedule, appCount, appCategoryCount);
            }

            public void setAppCategoryCount(int appCategoryCount) {
                this.appCategoryCount = appCategoryCount;
            }

            public void setAppCount(int appCount) {
                this.appCount = appCount;
            }

            public void setBlockSchedules(List<BlockSchedules> blockSchedules) {
                this.blockSchedules = blockSchedules;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUsageLimitSchedule(UsageLimitSchedule usageLimitSchedule) {
                this.usageLimitSchedule = usageLimitSchedule;
            }

            /**
             * Usage limit for a group with an optional per-weekday list. Unlike BlockSchedules it
             * has no field initializers, so a new instance starts with isOn false, sameTimeEachDay
             * false, and null strings and list.
             */
            public static class UsageLimitSchedule implements Serializable {

                /**
                 * Holds BlockSchedules.DaysTime entries, so each one also carries startTime and
                 * endTime, and those take part in this schedule's equality just as usageLimitMins
                 * does.
                 */
                private List<BlockSchedules.DaysTime> daysTime;
                private String id;
                private boolean isOn;
                private boolean sameTimeEachDay;
                /**
                 * Minutes are stored as a String, so arithmetic needs parsing and equality is
                 * textual: "30" and "030" differ.
                 */
                private String usageLimitMins;

                @Override
                public boolean equals(Object o) {
                    if (this == o) {
                        return true;
                    }
                    if (o == null || getClass() != o.getClass()) {
                        return false;
                    }
                    UsageLimitSchedule that = (UsageLimitSchedule) o;
                    // Compares all five fields, including the daysTime list in order; a schedule
                    // with isOn false and one with isOn true are unequal even if their limits
                    // match.
                    return isOn == that.isOn && sameTimeEachDay == that.sameTimeEachDay
                            && Objects.equals(id, that.id) && Objects.equals(usageLimitMins, that.usageLimitMins)
                            && Objects.equals(daysTime, that.daysTime);
                }

                public List<BlockSchedules.DaysTime> getDaysTime() {
                    return daysTime;
                }

                public String getId() {
                    return id;
                }

                public String getUsageLimitMins() {
                    return usageLimitMins;
                }

                @Override
                public int hashCode() {
                    return Objects.hash(id, isOn, usageLimitMins, sameTimeEachDay, daysTime);
                }

                public boolean isOn() {
                    return isOn;
                }

                public boolean isSameTimeEachDay() {
                    return sameTimeEachDay;
                }

                public void setDaysTime(List<BlockSchedules.DaysTime> daysTime) {
                    this.daysTime = daysTime;
                }

                public void setId(String id) {
                    this.id = id;
                }

                /**
                 * Writes the isOn field; together with isOn() it forms the boolean accessor pair
                 * for a bean property named on rather than isOn.
                 */
                public void setOn(boolean on) {
                    isOn = on;
                }

                public void setSameTimeEachDay(boolean sameTimeEachDay) {
                    this.sameTimeEachDay = sameTimeEachDay;
                }

                public void setUsageLimitMins(String usageLimitMins) {
                    this.usageLimitMins = usageLimitMins;
                }

            }

            /**
             * One block schedule with a default window and an optional per-weekday list. The field
             * initializers run on every construction, so a new instance is on, runs 07:00 to 23:00
             * and has sameTimeEachDay true until setters change it.
             */
            public static class BlockSchedules implements Serializable {

                /**
                 * No initializer, so daysTime and id stay null on a new instance even though the
                 * other fields get defaults.
                 */
                private List<DaysTime> daysTime;
                private String id;
                private boolean isOn = true;
                /**
                 * The defaults are zero-padded HH:mm text, and equals compares times as strings,
                 * so "7:00" and "07:00" count as different.
                 */
                private String startTime = "07:00";
                private String endTime = "23:00";
                private boolean sameTimeEachDay = true;

                @Override
                public boolean equals(Object o) {
                    if (this == o) {
                        return true;
                    }
                    if (o == null || getClass() != o.getClass()) {
                        return false;
                    }
                    BlockSchedules that = (BlockSchedules) o;
                    // Compares all six fields, so a schedule that keeps the default window but has
                    // a different id is not equal.
                    return isOn == that.isOn && sameTimeEachDay == that.sameTimeEachDay
                            && Objects.equals(id, that.id)
                            && Objects.equals(startTime, that.startTime)
                            && Objects.equals(endTime, that.endTime)
                            && Objects.equals(daysTime, that.daysTime);
                }

                public List<DaysTime> getDaysTime() {
                    return daysTime;
                }

                public String getEndTime() {
                    return endTime;
                }

                public String getId() {
                    return id;
                }

                public String getStartTime() {
                    return startTime;
                }

                @Override
                public int hashCode() {
                    return Objects.hash(id, isOn, startTime, endTime, sameTimeEachDay, daysTime);
                }

                public boolean isOn() {
                    return isOn;
                }

                public boolean isSameTimeEachDay() {
                    return sameTimeEachDay;
                }

                public void setDaysTime(List<DaysTime> daysTime) {
                    this.daysTime = daysTime;
                }

                public void setEndTime(String endTime) {
                    this.endTime = endTime;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setOn(boolean on) {
                    isOn = on;
                }

                public void setSameTimeEachDay(boolean sameTimeEachDay) {
                    this.sameTimeEachDay = sameTimeEachDay;
                }

                public void setStartTime(String startTime) {
                    this.startTime = startTime;
                }

                /**
                 * One weekday entry shared by block and usage-limit schedules. The first two
                 * constructors give the same defaults as BlockSchedules (on, 07:00 to 23:00) plus
                 * usageLimitMins "0".
                 */
                public static class DaysTime implements Serializable {

                    private boolean isOn;
                    private String startTime;
                    private String endTime;
                    private String usageLimitMins;
                    /**
                     * Any int is accepted, since no constructor or setter checks a range; the
                     * no-arg constructor leaves it at 0.
                     */
                    private int weekday;

                    @Override
                    public boolean equals(Object o) {
                        if (this == o) {
                            return true;
                        }
                        if (o == null || getClass() != o.getClass()) {
                            return false;
                        }
                        DaysTime daysTime = (DaysTime) o;
                        // All five fields take part, so new DaysTime(1) equals new DaysTime(1,
                        // true, "07:00", "23:00", "0"), and new DaysTime() equals new DaysTime(0).
                        return weekday == daysTime.weekday && isOn == daysTime.isOn
                                && Objects.equals(startTime, daysTime.startTime)
                                && Objects.equals(endTime, daysTime.endTime)
                                && Objects.equals(usageLimitMins, daysTime.usageLimitMins);
                    }

                    public String getEndTime() {
                        return endTime;
                    }

                    public String getStartTime() {
                        return startTime;
                    }

                    public String getUsageLimitMins() {
                        return usageLimitMins;
                    }

                    public int getWeekday() {
                        return weekday;
                    }

                    /**
                     * Hashes the same five fields that equals compares, so equal entries get equal
                     * hashes.
                     */
                    @Override
                    public int hashCode() {
                        return Objects.hash(weekday, isOn, startTime, endTime, usageLimitMins);
                    }

                    public boolean isOn() {
                        return isOn;
                    }

                    public void setEndTime(String endTime) {
                        this.endTime = endTime;
                    }

                    public void setOn(boolean on) {
                        isOn = on;
                    }

                    public void setStartTime(String startTime) {
                        this.startTime = startTime;
                    }

                    public void setUsageLimitMins(String usageLimitMins) {
                        this.usageLimitMins = usageLimitMins;
                    }

                    public void setWeekday(int weekday) {
                        this.weekday = weekday;
                    }

                    /**
                     * Leaves weekday at 0, so an entry built this way matches new DaysTime(0)
                     * unless weekday is set afterwards.
                     */
                    public DaysTime() {
                        super();
                        isOn = true;
                        startTime = "07:00";
                        endTime = "23:00";
                        usageLimitMins = "0";
                    }

                    public DaysTime(int weekday) {
                        super();
                        isOn = true;
                        startTime = "07:00";
                        endTime = "23:00";
                        usageLimitMins = "0";
                        this.weekday = weekday;
                    }

                    /**
                     * Stores every argument verbatim with no defaults or null checks, so passing
                     * null for a time leaves it null, unlike the other two constructors.
                     */
                    public DaysTime(int weekday, boolean isOn, String startTime, String endTime, String usageLimitMins) {
                        this.weekday = weekday;
                        this.isOn = isOn;
                        this.startTime = startTime;
                        this.endTime = endTime;
                        this.usageLimitMins = usageLimitMins;
                    }
                }
            }
        }
    }
}

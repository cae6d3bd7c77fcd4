/*
 * A serializable time window with start and end times, labels, a repeat pattern, status and id
 * fields, shared by several feature requests. The static isUsed asks the location, time limit,
 * safe driving, app control and app limit helpers which of the parent's phones refer to a given
 * slot. It turns the answers into one readable string, and a blank result means no listed feature
 * refers to the slot. copyTo and clone carry over only the core fields, and removeUnwanted strips
 * the rest. The start and end getters never return null, so copies made through them hold 0 where
 * the source held null.
 */
package com.teldelin.parentapp.vo;

import android.app.Activity;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.SafeDrivingManager;
import com.teldelin.parentapp.util.TimeLimitManager;
import com.teldelin.parentapp.util.TrackLocationHelper;
import com.teldelin.parentapp.util.UniqueIdGenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimeSlots implements Serializable {
    private Integer add;
    private Long createAt;
    private String defaultLabel;
    private Long endTime;
    private String endTimeLabel;
    private Long ID;
    private String label;
    private Long lastModified;
    private String multiplePattern;
    private Long startTime;
    private String startTimeLabel;
    private Integer status;
    private Integer system;
    private String uniqueId;

    /**
     * Static and delegates to UniqueIdGenerator.nextId(); it does not assign the id to any
     * instance, so the caller must pass it to setID.
     */
    public final static Long generateId(){
        return UniqueIdGenerator.nextId();
    }

    // Lists the features (and the phones) that still use the given time slot.
    // Time limits ignore the phone given by exceptForPhoneId.
    public static String isUsed(Activity activity, TimeSlots timeSlots, Long exceptForPhoneId){
        // Each matching feature appends its localized title directly followed by its phones as
        // built by joinAsParenthesizedList, with no separator between sections; if every list is
        // empty the result is "".
        StringBuilder builder = new StringBuilder();
        TrackLocationHelper.getInstance().setActivity(activity);
        // This full list is passed to every feature filter except time limits, which gets the
        // narrowed otherPhones list below.
        List<kidsPhoneId> phones = ParentAppHelper.getKidsPhoneIds(activity);
        // The TrackLocationHelper singleton receives the activity on the line above, before this
        // static filter runs; the same set-then-filter order is kept for TimeLimitManager and
        // SafeDrivingManager.
        List<kidsPhoneId> trackedPhones = TrackLocationHelper.filterKidsByTimeSlot(activity, timeSlots, phones);
        if(!trackedPhones.isEmpty()){
            builder.append(activity.getString(R.string.text_loc_tracking) + ParentAppHelper.joinAsParenthesizedList(trackedPhones));
        }
        List<kidsPhoneId> otherPhones = new ArrayList<>();
        // With phone ids 1, 2 and 3 and exceptForPhoneId 2, otherPhones becomes 1 and 3; with null
        // it holds all three. Long.equals compares values, so boxed ids match where == on objects
        // might not.
        if(exceptForPhoneId != null){
            for(kidsPhoneId pid : phones){
                if(!exceptForPhoneId.equals(pid.getID())){
                    otherPhones.add(pid);
                }
            }
        }else{
            otherPhones.addAll(phones);
        }
        TimeLimitManager.getInstance().setActivity(activity);
        List<kidsPhoneId> timeLimitPhones = TimeLimitManager.filterPhonesWithTimeLimitSlot(activity, timeSlots, otherPhones);
        if(!timeLimitPhones.isEmpty()){
            builder.append(activity.getString(R.string.text_time_limits) + ParentAppHelper.joinAsParenthesizedList(timeLimitPhones));
        }
        SafeDrivingManager.getInstance().setActivity(activity);
        // Uses the full phones list, so the excluded phone still counts here, as it does for both
        // app control checks and for app limits.
        List<kidsPhoneId> safeDrivingPhones = SafeDrivingManager.filterMatchingPhones(activity, timeSlots, phones);
        if(!safeDrivingPhones.isEmpty()){
            builder.append(activity.getString(R.string.text_safe_driving) + ParentAppHelper.joinAsParenthesizedList(safeDrivingPhones));
        }
        List<kidsPhoneId> appControlPhones = AppControlHelper.getPhonesWithTimeSlot(activity, timeSlots, phones);
        if(!appControlPhones.isEmpty()){
            builder.append(activity.getString(R.string.title_app_control_individually) + ParentAppHelper.joinAsParenthesizedList(appControlPhones));
        }
        // Looks for the slot through app groups rather than per-app settings; a phone can show up
        // both here and in the individual app control section above.
        List<kidsPhoneId> groupAppControlPhones = AppControlHelper.getPhonesWithTimeSlotInGroups(activity, timeSlots, phones);
        if(!groupAppControlPhones.isEmpty()){
            builder.append(activity.getString(R.string.title_app_control_through_group) + ParentAppHelper.joinAsParenthesizedList(groupAppControlPhones));
        }
        // Reported under the app limits title, with phones coming from TimeLimitManager's iOS app
        // slot filter.
        List<kidsPhoneId> appLimitPhones = TimeLimitManager.filterPhonesWithIosAppSlot(activity, timeSlots, phones);
        if(!appLimitPhones.isEmpty()){
            builder.append(activity.getString(R.string.title_app_limits) + ParentAppHelper.joinAsParenthesizedList(appLimitPhones));
        }
        return builder.toString();
    }

    public TimeSlots() {
    }

    /**
     * Writes ID, label, start, end, pattern, status and system onto the given target and returns
     * that same target. The target's other fields keep their old values. Times pass through the
     * getters, so a null start or end is written as 0.
     */
    public TimeSlots copyTo(TimeSlots timeSlots){
        timeSlots.setID(getID());
        timeSlots.setLabel(getLabel());
        timeSlots.setEndTime(getEndTime());
        timeSlots.setStartTime(getStartTime());
        timeSlots.setMultiplePattern(getMultiplePattern());
        timeSlots.setStatus(getStatus());
        timeSlots.setSystem(getSystem());
        return timeSlots;
    }

    public Integer getAdd() {
        return this.add;
    }

    public Long getCreateAt() {
        return this.createAt;
    }

    public String getDefaultLabel() {
        return this.defaultLabel;
    }

    /**
     * A null end time reads as 0L, so callers can unbox the result without a null check; the
     * stored field itself may still be null.
     */
    public Long getEndTime() {
        Long endTime = this.endTime;
        return endTime == null ? 0L : endTime;
    }

    public String getEndTimeLabel() {
        return this.endTimeLabel;
    }

    public Long getID() {
        return this.ID;
    }

    public String getLabel() {
        return this.label;
    }

    public Long getLastModified() {
        return this.lastModified;
    }

    public String getMultiplePattern() {
        return this.multiplePattern;
    }

    /**
     * Same null-to-0L rule as getEndTime.
     */
    public Long getStartTime() {
        Long startTime = this.startTime;
        return startTime == null ? 0L : startTime;
    }

    public String getStartTimeLabel() {
        return this.startTimeLabel;
    }

    public Integer getStatus() {
        return this.status;
    }

    public Integer getSystem() {
        return this.system;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    /**
     * Clears the labels, uniqueId, timestamps, system and status. ID, label, times, pattern and
     * add are kept, so a later copyTo or clone carries null system and status.
     */
    public void removeUnwanted() {
        this.defaultLabel = null;
        this.startTimeLabel = null;
        this.endTimeLabel = null;
        this.uniqueId = null;
        this.createAt = null;
        this.lastModified = null;
        this.system = null;
        this.status = null;
    }

    public void setAdd(Integer add) {
        this.add = add;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public void setDefaultLabel(String defaultLabel) {
        this.defaultLabel = defaultLabel;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setEndTimeLabel(String endTimeLabel) {
        this.endTimeLabel = endTimeLabel;
    }

    public void setID(Long id) {
        this.ID = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }

    public void setMultiplePattern(String multiplePattern) {
        this.multiplePattern = multiplePattern;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setStartTimeLabel(String startTimeLabel) {
        this.startTimeLabel = startTimeLabel;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSystem(Integer system) {
        this.system = system;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public TimeSlots clone(){
        TimeSlots timeSlots = new TimeSlots();
        timeSlots.setID(getID());
        timeSlots.setLabel(getLabel());
        timeSlots.setEndTime(getEndTime());
        timeSlots.setStartTime(getStartTime());
        timeSlots.setMultiplePattern(getMultiplePattern());
        timeSlots.setStatus(getStatus());
        timeSlots.setSystem(getSystem());
        return timeSlots;
    }
}

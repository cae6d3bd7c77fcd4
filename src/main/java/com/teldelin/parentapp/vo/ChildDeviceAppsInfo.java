/*
 * Holds, as a plain mutable value object, the latest version string, info text and numeric code
 * for seven app variants, together with two lists of per-device entries and a count of children.
 * Every member is a getter or setter over one private field. None of them validates input, sets a
 * default or derives a value, so any field left unset reads back as null. The badApps list is
 * reachable through two accessor pairs, getBadApps/setBadApps and
 * getChildDeviceAppUpdateInfo/setChildDeviceAppUpdateInfo, which read and write the same field.
 */
package com.teldelin.parentapp.vo;

import java.util.ArrayList;

public class ChildDeviceAppsInfo {

    /**
     * Each of the seven variants below is described by the same trio: a version string, a
     * free-text info string and an Integer code. The trios share no logic, so a caller updating
     * one variant must set all three fields itself.
     */
    private String  latestOXSAncillaryVersion;
    private String  latestOXSAncillaryInfo;
    /**
     * Boxed Integer rather than int, so an unset code stays null; unboxing it into an int, for
     * example in a numeric comparison, throws NullPointerException.
     */
    private Integer latestOXSAncillaryCode;

    private String  latestKidsVersion;
    private String  latestKidsInfo;
    private Integer latestKidsCode;

    private String latestTabVersion;
    private String latestTabInfo;
    private Integer latestTabCode;

    private String latestIosVersion;
    private String latestIosInfo;
    private Integer latestIosCode;

    private String  latestWinAncillaryVersion;
    private String  latestWinAncillaryInfo;
    private Integer latestWinAncillaryCode;

    private String  latestDirectKidsVersion;
    private String  latestDirectKidsInfo;
    private Integer latestDirectKidsCode;

    private String latestDirectTabVersion;
    private String latestDirectTabInfo;
    private Integer latestDirectTabCode;

    /**
     * Entries of type ChildDeviceAppUpdateInfo; this one field backs both the badApps and the
     * childDeviceAppUpdateInfo accessors.
     */
    private ArrayList<ChildDeviceAppUpdateInfo> badApps;

    /**
     * Separate list of ChildSyncAppUpdateInfo entries, each carrying a device name, app type,
     * code, version and platform; it has a single accessor pair.
     */
    private ArrayList<ChildSyncAppUpdateInfo> badSyncApps;

    /**
     * Stored independently of the lists, so nothing here keeps it equal to the number of entries
     * in badApps or badSyncApps.
     */
    private Integer childrenCount;

    /**
     * Returns the stored list itself, not a copy: adding to or removing from the result changes
     * this object. The result is null until a setter has been called.
     */
    public ArrayList<ChildDeviceAppUpdateInfo> getBadApps() {
        return badApps;
    }

    public ArrayList<ChildSyncAppUpdateInfo> getBadSyncApps() {
        return badSyncApps;
    }

    /**
     * Second name for getBadApps, returning the very same list reference.
     */
    public ArrayList<ChildDeviceAppUpdateInfo> getChildDeviceAppUpdateInfo() {
        return badApps;
    }

    public Integer getChildrenCount() {
        return childrenCount;
    }

    public Integer getLatestDirectKidsCode() {
        return latestDirectKidsCode;
    }

    public String getLatestDirectKidsInfo() {
        return latestDirectKidsInfo;
    }

    public String getLatestDirectKidsVersion() {
        return latestDirectKidsVersion;
    }

    public Integer getLatestDirectTabCode() {
        return latestDirectTabCode;
    }

    public String getLatestDirectTabInfo() {
        return latestDirectTabInfo;
    }

    public String getLatestDirectTabVersion() {
        return latestDirectTabVersion;
    }

    public Integer getLatestIosCode() {
        return latestIosCode;
    }

    public String getLatestIosInfo() {
        return latestIosInfo;
    }

    public String getLatestIosVersion() {
        return latestIosVersion;
    }

    public Integer getLatestKidsCode() {
        return latestKidsCode;
    }

    public String getLatestKidsInfo() {
        return latestKidsInfo;
    }

    public String getLatestKidsVersion() {
        return latestKidsVersion;
    }

    public Integer getLatestOXSAncillaryCode() {
        return latestOXSAncillaryCode;
    }

    public String getLatestOXSAncillaryInfo() {
        return latestOXSAncillaryInfo;
    }

    public String getLatestOXSAncillaryVersion() {
        return latestOXSAncillaryVersion;
    }

    public Integer getLatestTabCode() {
        return latestTabCode;
    }

    public String getLatestTabInfo() {
        return latestTabInfo;
    }

    public String getLatestTabVersion() {
        return latestTabVersion;
    }

    public Integer getLatestWinAncillaryCode() {
        return latestWinAncillaryCode;
    }

    public String getLatestWinAncillaryInfo() {
        return latestWinAncillaryInfo;
    }

    public String getLatestWinAncillaryVersion() {
        return latestWinAncillaryVersion;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to it show through
     * both getBadApps and getChildDeviceAppUpdateInfo.
     */
    public void setBadApps(ArrayList<ChildDeviceAppUpdateInfo> badApps) {
        this.badApps = badApps;
    }

    public void setBadSyncApps(ArrayList<ChildSyncAppUpdateInfo> badSyncApps) {
        this.badSyncApps = badSyncApps;
    }

    /**
     * Overwrites the same field as setBadApps; whichever of the two is called last decides the
     * list both getters return.
     */
    public void setChildDeviceAppUpdateInfo(ArrayList<ChildDeviceAppUpdateInfo> badApps) {
        this.badApps = badApps;
    }

    /**
     * Accepts null and any value, including negative ones; no check is made.
     */
    public void setChildrenCount(Integer childrenCount) {
        this.childrenCount = childrenCount;
    }

    public void setLatestDirectKidsCode(Integer latestDirectKidsCode) {
        this.latestDirectKidsCode = latestDirectKidsCode;
    }

    public void setLatestDirectKidsInfo(String latestDirectKidsInfo) {
        this.latestDirectKidsInfo = latestDirectKidsInfo;
    }

    public void setLatestDirectKidsVersion(String latestDirectKidsVersion) {
        this.latestDirectKidsVersion = latestDirectKidsVersion;
    }

    public void setLatestDirectTabCode(Integer latestDirectTabCode) {
        this.latestDirectTabCode = latestDirectTabCode;
    }

    public void setLatestDirectTabInfo(String latestDirectTabInfo) {
        this.latestDirectTabInfo = latestDirectTabInfo;
    }

    public void setLatestDirectTabVersion(String latestDirectTabVersion) {
        this.latestDirectTabVersion = latestDirectTabVersion;
    }

    public void setLatestIosCode(Integer latestIosCode) {
        this.latestIosCode = latestIosCode;
    }

    public void setLatestIosInfo(String latestIosInfo) {
        this.latestIosInfo = latestIosInfo;
    }

    public void setLatestIosVersion(String latestIosVersion) {
        this.latestIosVersion = latestIosVersion;
    }

    public void setLatestKidsCode(Integer latestKidsCode) {
        this.latestKidsCode = latestKidsCode;
    }

    public void setLatestKidsInfo(String latestKidsInfo) {
        this.latestKidsInfo = latestKidsInfo;
    }

    public void setLatestKidsVersion(String latestKidsVersion) {
        this.latestKidsVersion = latestKidsVersion;
    }

    public void setLatestOXSAncillaryCode(Integer latestOXSAncillaryCode) {
        this.latestOXSAncillaryCode = latestOXSAncillaryCode;
    }

    public void setLatestOXSAncillaryInfo(String latestOXSAncillaryInfo) {
        this.latestOXSAncillaryInfo = latestOXSAncillaryInfo;
    }

    public void setLatestOXSAncillaryVersion(String latestOXSAncillaryVersion) {
        this.latestOXSAncillaryVersion = latestOXSAncillaryVersion;
    }

    public void setLatestTabCode(Integer latestTabCode) {
        this.latestTabCode = latestTabCode;
    }

    public void setLatestTabInfo(String latestTabInfo) {
        this.latestTabInfo = latestTabInfo;
    }

    public void setLatestTabVersion(String latestTabVersion) {
        this.latestTabVersion = latestTabVersion;
    }

    public void setLatestWinAncillaryCode(Integer latestWinAncillaryCode) {
        this.latestWinAncillaryCode = latestWinAncillaryCode;
    }

    public void setLatestWinAncillaryInfo(String latestWinAncillaryInfo) {
        this.latestWinAncillaryInfo = latestWinAncillaryInfo;
    }

    public void setLatestWinAncillaryVersion(String latestWinAncillaryVersion) {
        this.latestWinAncillaryVersion = latestWinAncillaryVersion;
    }
}

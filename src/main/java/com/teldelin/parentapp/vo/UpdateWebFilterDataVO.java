/*
 * Holds the settings of one web-filter update as a mutable bean: an age id, per-type download
 * flags, five category lists, URL overrides and several on/off switches. Each field is read and
 * written only through its plain getter and setter, with no validation and no links between
 * fields, so callers decide which values belong together. Fields start null, except the age id,
 * which starts at an enum constant's ordinal. One getter substitutes a default for null.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class UpdateWebFilterDataVO {
    /**
     * Defaults to the position of UPTOFIVE within its enum, not to any stored code. Moving that
     * constant in the enum's declaration shifts this default, for example from 0 to 1 if a
     * constant is added before it.
     */
    private int ageId = commandcodes.CommandCodeMapper.AgeRange.UPTOFIVE.ordinal();
    /**
     * These are Boolean wrappers rather than primitives, so each flag can be left null to mean not
     * set, and their getters return null unchanged.
     */
    private Boolean allowDownloads;
    private Boolean allowDownloadsJpg;
    private Boolean allowDownloadsMp3;
    private Boolean allowDownloadsPdf;
    private Boolean allowDownloadsZip;
    /**
     * The list getters return these same list objects, so changes a caller makes to a returned
     * list show up in this object too.
     */
    private List<WFCategoryRecordVO> category0;
    private List<WFCategoryRecordVO> category1;
    private List<WFCategoryRecordVO> category2;
    private List<WFCategoryRecordVO> category3;
    private List<WFCategoryRecordVO> category4;
    private Boolean preventLocation;
    private List<WFUrlRecordVO> urlOverrides;
    private Boolean useMMGBrower;
    private Boolean webFilterEnabled;
    private Boolean webFilterEnabledLastSynced;

    public int getAgeId() {
        return ageId;
    }

    public Boolean getAllowDownloads() {
        return allowDownloads;
    }

    public Boolean getAllowDownloadsJpg() {
        return allowDownloadsJpg;
    }

    public Boolean getAllowDownloadsMp3() {
        return allowDownloadsMp3;
    }

    public Boolean getAllowDownloadsPdf() {
        return allowDownloadsPdf;
    }

    public Boolean getAllowDownloadsZip() {
        return allowDownloadsZip;
    }

    public List<WFCategoryRecordVO> getCategory0() {
        return category0;
    }

    public List<WFCategoryRecordVO> getCategory1() {
        return category1;
    }

    public List<WFCategoryRecordVO> getCategory2() {
        return category2;
    }

    public List<WFCategoryRecordVO> getCategory3() {
        return category3;
    }

    public List<WFCategoryRecordVO> getCategory4() {
        return category4;
    }

    public Boolean getPreventLocation() {
        return preventLocation;
    }

    public List<WFUrlRecordVO> getUrlOverrides() {
        return urlOverrides;
    }

    /**
     * This is the only getter that replaces null: an unset or null-set value reads as false, so it
     * never returns null, even after setUseMMGBrower(null).
     */
    public Boolean getUseMMGBrower() {
        return useMMGBrower == null ? false : useMMGBrower;
    }

    public Boolean getWebFilterEnabled() {
        return webFilterEnabled;
    }

    public Boolean getWebFilterEnabledLastSynced() {
        return webFilterEnabledLastSynced;
    }

    /**
     * Stores any int as given; nothing checks it against the enum's ordinals.
     */
    public void setAgeId(int ageId) {
        this.ageId = ageId;
    }

    public void setAllowDownloads(Boolean allowDownloads) {
        this.allowDownloads = allowDownloads;
    }

    public void setAllowDownloadsJpg(Boolean allowDownloadsJpg) {
        this.allowDownloadsJpg = allowDownloadsJpg;
    }

    public void setAllowDownloadsMp3(Boolean allowDownloadsMp3) {
        this.allowDownloadsMp3 = allowDownloadsMp3;
    }

    public void setAllowDownloadsPdf(Boolean allowDownloadsPdf) {
        this.allowDownloadsPdf = allowDownloadsPdf;
    }

    public void setAllowDownloadsZip(Boolean allowDownloadsZip) {
        this.allowDownloadsZip = allowDownloadsZip;
    }

    public void setCategory0(List<WFCategoryRecordVO> category0) {
        this.category0 = category0;
    }

    public void setCategory1(List<WFCategoryRecordVO> category1) {
        this.category1 = category1;
    }

    public void setCategory2(List<WFCategoryRecordVO> category2) {
        this.category2 = category2;
    }

    public void setCategory3(List<WFCategoryRecordVO> category3) {
        this.category3 = category3;
    }

    public void setCategory4(List<WFCategoryRecordVO> category4) {
        this.category4 = category4;
    }

    public void setPreventLocation(Boolean preventLocation) {
        this.preventLocation = preventLocation;
    }

    public void setUrlOverrides(List<WFUrlRecordVO> urlOverrides) {
        this.urlOverrides = urlOverrides;
    }

    public void setUseMMGBrower(Boolean useMMGBrower) {
        this.useMMGBrower = useMMGBrower;
    }

    public void setWebFilterEnabled(Boolean webFilterEnabled) {
        this.webFilterEnabled = webFilterEnabled;
    }

    public void setWebFilterEnabledLastSynced(Boolean webFilterEnabledLastSynced) {
        this.webFilterEnabledLastSynced = webFilterEnabledLastSynced;
    }
}

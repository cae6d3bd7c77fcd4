/*
 * Collects one phone's web activity for one day in several views: raw web-log rows, blocked-site
 * logs grouped by domain, per-domain logs, per-domain summaries and totals. Several of these exist
 * both as JSON text and as typed lists. The class never converts between the two, so a caller that
 * changes one form must update its pair.
 */
package com.teldelin.parentapp.vo;

import com.teldelin.parentapp.table.ReportWebLogRecordTable;

import java.util.List;

/**
 *  this class is to store the web data of day
 */
public class ReportWebLogDayRecords {
    private Long phoneId;
    private Long dayMillis;
    /**
     * Stored apart from dayMillis; no code here keeps the two in agreement.
     */
    private String dayStr;
    /**
     * JSON form of the raw rows held in data.
     */
    private String webJsonData;
    private List<ReportWebLogRecordTable> data;

    // Blocked web sites
    private Integer totalBlocked;

    // Blocked web site logs
    private String blockedLogsJsonData;
    /**
     * Blocked-site rows grouped by domain, one ReportWebLogDomainDataVO per domain; it shares its
     * type with domainsLogs.
     */
    private List<ReportWebLogDomainDataVO> blockedLogs;

    // Logs summary
    private Integer totalTime;
    /**
     * Boxed counts, null until set; none of them are computed from the lists in this class.
     */
    private Integer totalAllowed;
    /**
     * A field separate from totalBlocked, with its own getter and setter. Setting one leaves the
     * other unchanged, so code must read the same field it writes.
     */
    private Integer totalBlokced;
    private List<ReportWebLogDomainDataVO> domainsLogs;
    /**
     * Per-domain totals of page views, duration and hourly counts; domainsSumJsonData holds the
     * matching JSON.
     */
    private List<ReportWebLogDomainSumDataVO> domainsSumData;
    private String domainsSumJsonData;
    /**
     * Kept only as JSON text; the class has no typed list paired with it.
     */
    private String domainsDetailJsonData;

    public List<ReportWebLogDomainDataVO> getBlockedLogs() {
        return blockedLogs;
    }

    public String getBlockedLogsJsonData() {
        return blockedLogsJsonData;
    }

    public List<ReportWebLogRecordTable> getData() {
        return data;
    }

    public Long getDayMillis() {
        return dayMillis;
    }

    public String getDayStr() {
        return dayStr;
    }

    public String getDomainsDetailJsonData() {
        return domainsDetailJsonData;
    }

    public List<ReportWebLogDomainDataVO> getDomainsLogs() {
        return domainsLogs;
    }

    public List<ReportWebLogDomainSumDataVO> getDomainsSumData() {
        return domainsSumData;
    }

    public String getDomainsSumJsonData() {
        return domainsSumJsonData;
    }

    public Long getPhoneId() {
        return phoneId;
    }

    public Integer getTotalAllowed() {
        return totalAllowed;
    }

    public Integer getTotalBlocked() {
        return totalBlocked;
    }

    public Integer getTotalBlokced() {
        return totalBlokced;
    }

    public Integer getTotalTime() {
        return totalTime;
    }

    public String getWebJsonData() {
        return webJsonData;
    }

    public void setBlockedLogs(List<ReportWebLogDomainDataVO> blockedLogs) {
        this.blockedLogs = blockedLogs;
    }

    public void setBlockedLogsJsonData(String blockedLogsJsonData) {
        this.blockedLogsJsonData = blockedLogsJsonData;
    }

    public void setData(List<ReportWebLogRecordTable> data) {
        this.data = data;
    }

    public void setDayMillis(Long dayMillis) {
        this.dayMillis = dayMillis;
    }

    public void setDayStr(String dayStr) {
        this.dayStr = dayStr;
    }

    public void setDomainsDetailJsonData(String domainsDetailJsonData) {
        this.domainsDetailJsonData = domainsDetailJsonData;
    }

    public void setDomainsLogs(List<ReportWebLogDomainDataVO> domainsLogs) {
        this.domainsLogs = domainsLogs;
    }

    public void setDomainsSumData(List<ReportWebLogDomainSumDataVO> domainsSumData) {
        this.domainsSumData = domainsSumData;
    }

    public void setDomainsSumJsonData(String domainsSumJsonData) {
        this.domainsSumJsonData = domainsSumJsonData;
    }

    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }

    public void setTotalAllowed(Integer totalAllowed) {
        this.totalAllowed = totalAllowed;
    }

    public void setTotalBlocked(Integer totalBlocked) {
        this.totalBlocked = totalBlocked;
    }

    public void setTotalBlokced(Integer totalBlokced) {
        this.totalBlokced = totalBlokced;
    }

    public void setTotalTime(Integer totalTime) {
        this.totalTime = totalTime;
    }

    public void setWebJsonData(String webJsonData) {
        this.webJsonData = webJsonData;
    }
}

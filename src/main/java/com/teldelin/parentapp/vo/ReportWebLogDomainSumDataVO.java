/*
 * Sums one domain's web activity: a display name, a page-view count, a duration and a map of
 * per-hour values.
 */
package com.teldelin.parentapp.vo;

import java.util.Map;

public class ReportWebLogDomainSumDataVO {
    private String domain;
    private String name;
    private Integer pageViews;
    /**
     * Boxed Integer like pageViews, so both read null until set.
     */
    private Integer duration;
    /**
     * Keyed by string and filled by the caller. The class does not define the key format or
     * guarantee that any hour has an entry.
     */
    private Map<String, Integer> hourlyData;

    public String getDomain() {
        return domain;
    }

    public Integer getDuration() {
        return duration;
    }

    public Map<String, Integer> getHourlyData() {
        return hourlyData;
    }

    public String getName() {
        return name;
    }

    public Integer getPageViews() {
        return pageViews;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setHourlyData(Map<String, Integer> hourlyData) {
        this.hourlyData = hourlyData;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPageViews(Integer pageViews) {
        this.pageViews = pageViews;
    }
}

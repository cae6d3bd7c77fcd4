/*
 * Groups web-log rows under a single domain string so that a day's logs can be read per site.
 * Nothing here checks that the rows actually belong to that domain.
 */
package com.teldelin.parentapp.vo;

import com.teldelin.parentapp.table.ReportWebLogRecordTable;

import java.util.List;

public class ReportWebLogDomainDataVO {

    private String domain;
    private List<ReportWebLogRecordTable> details;

    public List<ReportWebLogRecordTable> getDetails() {
        return details;
    }

    public String getDomain() {
        return domain;
    }

    public void setDetails(List<ReportWebLogRecordTable> details) {
        this.details = details;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}

/*
 * Describes one app conversation on one day: its title, the app's name, the message rows that
 * belong to it, and whether it holds only inbound messages.
 */
package com.teldelin.parentapp.vo;

import com.teldelin.parentapp.table.ReportMessageLogRecordTable;

import java.util.ArrayList;

public class ReportSocialMessageConversationInfo {
    private String title;
    private Long dayMillis;
    /**
     * Starts as FALSE, so a new object reads false, but the setter accepts null, after which
     * getInboundOnly returns null.
     */
    private Boolean inboundOnly = Boolean.FALSE;
    private String appName;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only an ArrayList or a
     * subclass of it.
     */
    private ArrayList<ReportMessageLogRecordTable> messages;

    public String getAppName() {
        return appName;
    }

    public Long getDayMillis() {
        return dayMillis;
    }

    public Boolean getInboundOnly() {
        return inboundOnly;
    }

    public ArrayList<ReportMessageLogRecordTable> getMessages() {
        return messages;
    }

    public String getTitle() {
        return title;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDayMillis(Long dayMillis) {
        this.dayMillis = dayMillis;
    }

    public void setInboundOnly(Boolean inboundOnly) {
        this.inboundOnly = inboundOnly;
    }

    public void setMessages(ArrayList<ReportMessageLogRecordTable> messages) {
        this.messages = messages;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

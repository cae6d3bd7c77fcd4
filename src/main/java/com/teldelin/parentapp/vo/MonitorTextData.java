/*
 * Holds text-monitoring settings: a list of MonitorText entries plus admin-send-SMS and
 * parent-defined flags. The list and both Booleans read null until their setters run.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class MonitorTextData {
	private Boolean adminSendSms;
	/**
	 * There is no lazy default here, so a null list must be checked before iterating.
	 */
	private List<MonitorText> monitorTexts;
	private Boolean parentDefined;

	public Boolean getAdminSendSms() {
		return adminSendSms;
	}

	public List<MonitorText> getMonitorTexts() {
		return monitorTexts;
	}

	public Boolean getParentDefined() {
		return parentDefined;
	}

	public void setAdminSendSms(Boolean adminSendSms) {
		this.adminSendSms = adminSendSms;
	}

	public void setMonitorTexts(List<MonitorText> monitorTexts) {
		this.monitorTexts = monitorTexts;
	}

	public void setParentDefined(Boolean parentDefined) {
		this.parentDefined = parentDefined;
	}

}

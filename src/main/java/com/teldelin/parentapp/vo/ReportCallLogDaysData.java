/*
 * Mutable holder wrapping one list of day records; the list starts null and is stored exactly as
 * given.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class ReportCallLogDaysData {
	
	private List<ReportCallLogDayRecords> data;

	public List<ReportCallLogDayRecords> getData() {
		return data;
	}

	public void setData(List<ReportCallLogDayRecords> data) {
		this.data = data;
	}
	
	

}

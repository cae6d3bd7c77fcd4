package com.teldelin.parentapp.vo;

/**
 * Data of a report update request: the report type asked for.
 */
public class ReportUpdateType {

	private Integer type;

	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
}

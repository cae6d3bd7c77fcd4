package com.teldelin.parentapp.vo;

/**
 * One app row of the report overview: the app's name and its usage time.
 */
public class ReportOverviewDataHolderApps {

	private String name;
	private Integer time;

	public String getName() {
		return name;
	}
	public Integer getTime() {
		return time;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setTime(Integer time) {
		this.time = time;
	}
}

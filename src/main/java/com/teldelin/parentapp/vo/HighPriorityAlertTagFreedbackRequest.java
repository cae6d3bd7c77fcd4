/*
 * Adds an alert id and an int tag to BaseRequest. Both are settable, but this class defines no
 * getters for them.
 */
package com.teldelin.parentapp.vo;

public class HighPriorityAlertTagFreedbackRequest extends BaseRequest{
	
	private Long alertID;
	private int tag;
	
	public void setAlertID(Long alertID) {
		this.alertID = alertID;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}



}

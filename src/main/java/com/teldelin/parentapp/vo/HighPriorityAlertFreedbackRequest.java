/*
 * Adds an alert id and an int vote to BaseRequest. Both fields have setters but no getters here.
 */
package com.teldelin.parentapp.vo;

public class HighPriorityAlertFreedbackRequest extends BaseRequest{
	
	private Long alertID;
	private int vote;
	
	public void setAlertID(Long alertID) {
		this.alertID = alertID;
	}
	public void setVote(int vote) {
		this.vote = vote;
	}
}

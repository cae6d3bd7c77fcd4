/*
 * Pairs a response code with a list of ReportSMSLogRecordTable rows. The ArrayList is held and
 * returned by reference and stays null until setData is called.
 */
package com.teldelin.parentapp.vo;

import com.teldelin.parentapp.table.ReportSMSLogRecordTable;

import java.util.ArrayList;

public class GetSmsTagsResponse{
	
	private ArrayList<ReportSMSLogRecordTable> data;
	private String responseCode;

	public ArrayList<ReportSMSLogRecordTable> getData() {
		return data;
	}
	public String getResponseCode() {
		return responseCode;
	}
	public void setData(ArrayList<ReportSMSLogRecordTable> data) {
		this.data = data;
	}
	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}
	
	
}

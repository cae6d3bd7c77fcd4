/*
 * Request object that adds a command code and a nested data payload to what BaseRequest provides;
 * both start null.
 */
package com.teldelin.parentapp.vo;

public class ReportPredatorRequest extends BaseRequest {

	private String commandCode;
	private ReportPredatorRequestData data;

	public String getCommandCode() {
		return commandCode;
	}

	public ReportPredatorRequestData getData() {
		return data;
	}

	public void setCommandCode(String commandCode) {
		this.commandCode = commandCode;
	}

	public void setData(ReportPredatorRequestData data) {
		this.data = data;
	}

}

package com.teldelin.parentapp.vo;

/**
 * Shared part of the server's refresh replies. responseCode "0" means success.
 */
public class RefreshBaseResponse {

	private String responseCode;

	public String getResponseCode() {
		return responseCode;
	}
	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}
}

package com.teldelin.parentapp.vo;

/**
 * Request for the latest app versions; type names what is asked for.
 */
public class CheckLatestAppsRequest extends BaseRequest {

	private String type;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}

package com.teldelin.parentapp.vo;

/**
 * Data of a location request: which kind of location is asked for (1 location, 2 refresh data,
 * 8 location with the phone's settings).
 */
public class LocationType {

	private Integer type;

	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
}

package com.teldelin.parentapp.vo;

/**
 * One row of the kid app's permission list: the permission's name and whether it is granted
 * (null when the state is not known).
 */
public class CriticalAppPermissionItem {

	private Boolean active;
	private String name;

	public CriticalAppPermissionItem(String name, Boolean active) {
		this.name = name;
		this.active = active;
	}

	public String getName() {
		return name;
	}
	public Boolean isActive() {
		return active;
	}
}

package com.teldelin.parentapp.vo;

import java.util.HashMap;
import java.util.Map;

/**
 * The child app's permissions as reported by the kid phone: permission name to its state.
 */
public class CriticalAppPermissionsData extends BaseGCMResponseData {

	private Map<String, String> permissions;

	public Map<String, String> getPermissions() {
		return permissions;
	}
	public void setPermissions(HashMap<String, String> permissions) {
		this.permissions = permissions;
	}
}

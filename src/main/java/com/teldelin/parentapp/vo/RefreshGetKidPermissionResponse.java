package com.teldelin.parentapp.vo;

import java.util.HashMap;

/**
 * Reply to a kid-permission refresh (code 255): permission name to its state.
 */
public class RefreshGetKidPermissionResponse extends RefreshBaseResponse {

	private HashMap<String, String> data;

	public HashMap<String, String> getData() {
		return data;
	}
	public void setData(HashMap<String, String> data) {
		this.data = data;
	}
}

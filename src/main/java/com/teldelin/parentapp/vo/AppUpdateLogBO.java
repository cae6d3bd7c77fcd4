/*
 * Wraps a list of AppUpdateLogInfoBO entries. The list starts as an empty ArrayList, so getLogs
 * returns non-null unless setLogs(null) was called.
 */
package com.teldelin.parentapp.vo;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateLogBO {

	private List<AppUpdateLogInfoBO> logs = new ArrayList<>();

	public List<AppUpdateLogInfoBO> getLogs() {
		return logs;
	}

	public void setLogs(List<AppUpdateLogInfoBO> logs) {
		this.logs = logs;
	}

	@Override
	public String toString() {
		return "AppUpdateLogBO{" +
				"logs=" + logs +
				'}';
	}
}

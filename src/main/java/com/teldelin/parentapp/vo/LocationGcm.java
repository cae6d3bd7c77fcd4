/*
 * Pairs a CommandInfo with a LatestLocation. Both start null until set, and the class adds no
 * logic of its own.
 */
package com.teldelin.parentapp.vo;

public class LocationGcm {

	private CommandInfo commandInfo;
	private LatestLocation latestLocation;

	public CommandInfo getCommandInfo() {
		return commandInfo;
	}

	public LatestLocation getLatestLocation() {
		return latestLocation;
	}

	public void setCommandInfo(CommandInfo commandInfo) {
		this.commandInfo = commandInfo;
	}

	public void setLatestLocation(LatestLocation latestLocation) {
		this.latestLocation = latestLocation;
	}
}

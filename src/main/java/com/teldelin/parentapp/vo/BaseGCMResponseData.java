package com.teldelin.parentapp.vo;

/**
 * Base type of the data that a command push carries (GcmCommandParentResponseWithDynamic) and of
 * the typed replies that HttpPostHelper reads. commandInfo is the state of the command the data
 * answers; HttpPostHelper keeps it up to date while the command runs.
 */
public class BaseGCMResponseData {

	private CommandInfo commandInfo;

	public CommandInfo getCommandInfo() {
		return commandInfo;
	}
	public void setCommandInfo(CommandInfo commandInfo) {
		this.commandInfo = commandInfo;
	}
}

/*
 * Pairs the SQLite schema of the command table with a plain bean that holds one command row. The
 * static constants name the columns and build the create and drop statements. The instance fields
 * and accessors only hold values and never touch the database. Shared column names come from
 * CommonColumns and BaseColumns.
 */
package com.teldelin.parentapp.table;

import android.provider.BaseColumns;

public class CommandTable implements BaseColumns, CommonColumns {

	/**
	 * Kept apart from the row's _id, because the table stores each of the two in its own column.
	 */
	private Long commandId;

	private String phoneId;
	private String content;

	private Long createAt;

	/**
	 * 最后一次更新时间
	 */
	private Long lastModified;

	/**
	 * 执行时间,最后一次执行命令，因为可能重复执行
	 */
	private Long executionTime;

	private Integer commandType;

	private Integer status;

	//命令唯一ID key
	public static final String COMMAND_ID = "commandId";

	public static final String TABLE_NAME = "commandTable";

	public static final String CONTENT = "content";

	public static final String LASTMODIFIED = "lastModified";

	public static final String EXECUTED_TIME = "executionTime";

	public static final String COMMAND_TYPE = "commandType";

	public static final String STATUS = "status";

	/**
	 * Has no IF EXISTS, so running it when the table is absent raises an SQL error.
	 */
	public static final String TABLE_DROP_SQL = "DROP TABLE " + TABLE_NAME;

	/**
	 * phoneId and createAt reuse names from CommonColumns. As in the other tables here, _id is
	 * LONG rather than INTEGER PRIMARY KEY, so SQLite assigns it no value.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS  " + TABLE_NAME + " ("
			+ _ID + " LONG PRIMARY KEY, "
			+ PHONE_ID + " TEXT, "
			+ CREATED_AT + " LONG, "
			+ COMMAND_ID + " LONG, "
			+ CONTENT + " TEXT, "
			+ LASTMODIFIED + " LONG, "
			+ EXECUTED_TIME + " LONG, "
			+ COMMAND_TYPE + " TEXT, "
			+ STATUS + " INTEGER)";

	public Long getCommandId() {
		return commandId;
	}

	public Integer getCommandType() {
		return commandType;
	}

	public String getContent() {
		return content;
	}

	public Long getCreateAt() {
		return createAt;
	}

	public Long getExecutionTime() {
		return executionTime;
	}

	public Long getLastModified() {
		return lastModified;
	}

	public String getPhoneId() {
		return phoneId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setCommandId(Long commandId) {
		this.commandId = commandId;
	}

	public void setCommandType(Integer commandType) {
		this.commandType = commandType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateAt(Long createAt) {
		this.createAt = createAt;
	}

	public void setExecutionTime(Long executionTime) {
		this.executionTime = executionTime;
	}

	public void setLastModified(Long lastModified) {
		this.lastModified = lastModified;
	}

	public void setPhoneId(String phoneId) {
		this.phoneId = phoneId;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

}

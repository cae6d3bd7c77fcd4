package com.teldelin.parentapp.vo;

/**
 * Data of a lock/unlock command: the lock pattern sent to the kid phone.
 */
public class LockUnlock {

	private String pattern;

	public String getPattern() {
		return pattern;
	}
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
}

/*
 * Holds one contact allowed while the phone is locked: a number, a name, an admin flag and an
 * exist flag. It is built either empty or fully through the four-argument constructor, and its
 * setters change fields afterwards.
 */
package com.teldelin.parentapp.vo;

public class LocalLockContactsAllowed {

	private boolean isAdmin, isExist;
	private String name, number;

	public LocalLockContactsAllowed() {

	}

	/**
	 * The arguments run number then name, the reverse of the field declarations. Both are Strings,
	 * so swapping them at a call site compiles without error.
	 */
	public LocalLockContactsAllowed(String number, String name, boolean isAdmin, boolean isExist) {
		this.number = number;
		this.name = name;
		this.isAdmin = isAdmin;
		this.isExist = isExist;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	public boolean isExist() {
		return isExist;
	}

	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	public void setExist(boolean isExist) {
		this.isExist = isExist;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

}

package com.teldelin.parentapp.vo;

/**
 * A contact the kid can still call while the phone is locked (lock setting, key
 * lockContactsAllowed). admin marks the parent's own number.
 */
public class LockContactsAllowed {

	private boolean admin;
	private String name;
	private String number;

	public String getName() {
		return name;
	}
	public String getNumber() {
		return number;
	}
	public boolean isAdmin() {
		return admin;
	}
	public void setAdmin(boolean admin) {
		this.admin = admin;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNumber(String number) {
		this.number = number;
	}
}

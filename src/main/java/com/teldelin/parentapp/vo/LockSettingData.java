/*
 * Lock-mode settings for a phone: allowed applications and two kinds of allowed-contact lists, an
 * auto-response toggle and its text, and panic, end-call, locked-app and silent-mode flags. Only
 * getLockContactsAllowed creates a default value. Every other list and Boolean reads null until
 * set.
 */
package com.teldelin.parentapp.vo;

import java.util.ArrayList;
import java.util.List;

public class LockSettingData {

	/**
	 * allowedApplicationLocked, allowedContactLocked and lockContactsAllowed hold three different
	 * element types and are kept separately. Filling one does not affect the others.
	 */
	private List<AllowedApplicationLocked> allowedApplicationLocked;
	private List<AllowContactLocked> allowedContactLocked;
	/**
	 * autoResponseEnabled and lockAutoResponse are independent, so the flag can be true while the
	 * response text is still null.
	 */
	private Boolean autoResponseEnabled;
	/**
	 * The Boolean flags are boxed and start null, so unboxing one in a condition before it is set
	 * throws NullPointerException.
	 */
	private Boolean enablePanic;
	private Boolean endCall;
	private String lockAutoResponse;
	private List<LockContactsAllowed> lockContactsAllowed;
	private Boolean lockedAppAllowed;
	private Boolean silentMode;

	public List<AllowedApplicationLocked> getAllowedApplicationLocked() {
		return allowedApplicationLocked;
	}

	public List<AllowContactLocked> getAllowedContactLocked() {
		return allowedContactLocked;
	}

	public Boolean getAutoResponseEnabled() {
		return autoResponseEnabled;
	}

	public Boolean getEnablePanic() {
		return enablePanic;
	}

	public Boolean getEndCall() {
		return endCall;
	}

	public String getLockAutoResponse() {
		return lockAutoResponse;
	}

	/**
	 * On first call, or after setLockContactsAllowed(null), this getter stores a new empty
	 * ArrayList and returns it. Later calls return that same list, so callers can add entries
	 * straight to it.
	 */
	public List<LockContactsAllowed> getLockContactsAllowed() {
		if (lockContactsAllowed == null) {
			lockContactsAllowed = new ArrayList<LockContactsAllowed>();
		}
		return lockContactsAllowed;
	}

	public Boolean getLockedAppAllowed() {
		return lockedAppAllowed;
	}

	public Boolean getSilentMode() {
		return silentMode;
	}

	public void setAllowedApplicationLocked(List<AllowedApplicationLocked> allowedApplicationLocked) {
		this.allowedApplicationLocked = allowedApplicationLocked;
	}

	public void setAllowedContactLocked(List<AllowContactLocked> allowedContactLocked) {
		this.allowedContactLocked = allowedContactLocked;
	}

	public void setAutoResponseEnabled(Boolean autoResponseEnabled) {
		this.autoResponseEnabled = autoResponseEnabled;
	}

	public void setEnablePanic(Boolean enablePanic) {
		this.enablePanic = enablePanic;
	}

	public void setEndCall(Boolean endCall) {
		this.endCall = endCall;
	}

	public void setLockAutoResponse(String lockAutoResponse) {
		this.lockAutoResponse = lockAutoResponse;
	}

	public void setLockContactsAllowed(List<LockContactsAllowed> lockContactsAllowed) {
		this.lockContactsAllowed = lockContactsAllowed;
	}

	public void setLockedAppAllowed(Boolean lockedAppAllowed) {
		this.lockedAppAllowed = lockedAppAllowed;
	}

	public void setSilentMode(Boolean silentMode) {
		this.silentMode = silentMode;
	}
}

/*
 * Extends BaseRequest with a single LockUnlock payload, held in data and null until set.
 */
package com.teldelin.parentapp.vo;

public class LockUnlockRequest extends BaseRequest {
	private LockUnlock data;

	public LockUnlock getData() {
		return data;
	}

	public void setData(LockUnlock data) {
		this.data = data;
	}
}

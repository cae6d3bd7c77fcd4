/*
 * BaseRequest subclass whose only added field is the LockUnlock payload.
 */
package com.teldelin.parentapp.vo;

public class UpdateIosLockDeviceRequest extends BaseRequest {

    private LockUnlock data;

    public LockUnlock getData() {
        return this.data;
    }

    public void setData(LockUnlock lockUnlock) {
        this.data = lockUnlock;
    }
}

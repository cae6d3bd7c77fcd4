/*
 * BaseRequest subclass whose only added field is the lock setting payload.
 */
package com.teldelin.parentapp.vo;

public class UpdateLockSettingRequest extends BaseRequest {

    private LockSettingData data;

    public LockSettingData getData() {
        return this.data;
    }

    public void setData(LockSettingData lockSettingData) {
        this.data = lockSettingData;
    }

}

/*
 * BaseRequest subclass whose only added field is the call block data payload.
 */
package com.teldelin.parentapp.vo;

public class UpdateCallblockRequest extends BaseRequest{

    private CallBlockData data;

    public CallBlockData getData() {
        return this.data;
    }

    public void setData(CallBlockData callBlockData) {
        this.data = callBlockData;
    }

}

/*
 * BaseRequest subclass whose only added field is a PhoneNewProfileVO payload for iOS restrictions.
 */
package com.teldelin.parentapp.vo;

public class UpdateIosRestrictionsRequest extends BaseRequest {

    private PhoneNewProfileVO data;

    public PhoneNewProfileVO getData() {
        return this.data;
    }

    public void setData(PhoneNewProfileVO phoneNewProfileVO) {
        this.data = phoneNewProfileVO;
    }
}

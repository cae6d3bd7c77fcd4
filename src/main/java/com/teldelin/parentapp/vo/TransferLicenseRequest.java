/*
 * Request body that pairs a target phone id with an order id, set together by the constructor and
 * changeable afterwards through setters.
 */
package com.teldelin.parentapp.vo;

public class TransferLicenseRequest {

    private String orderId;
    private Long toPhoneId;

    /**
     * Parameter order is phone id first and order id second, which is the reverse of the field
     * order above.
     */
    public TransferLicenseRequest(Long toPhoneId, String orderId) {
        this.toPhoneId = toPhoneId;
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public Long getToPhoneId() {
        return toPhoneId;
    }

    public void setOrderId(String batId){
        orderId = batId;
    }

    public void setToPhoneId(Long id){
        toPhoneId = id;
    }

}

/*
 * Adds a SendEmailNoticeData payload, held in data, to the fields inherited from BaseRequest.
 */
package com.teldelin.parentapp.vo;

public class SendEmailNoticeRequest extends BaseRequest {
    private SendEmailNoticeData data;

    public SendEmailNoticeData getData() {
        return data;
    }

    public void setData(SendEmailNoticeData data) {
        this.data = data;
    }
}

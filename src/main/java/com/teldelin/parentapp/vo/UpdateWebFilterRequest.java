/*
 * Request type that adds one web-filter update payload, held in data, to what BaseRequest
 * provides.
 */
package com.teldelin.parentapp.vo;

public class UpdateWebFilterRequest extends BaseRequest {
    private UpdateWebFilterDataVO data;

    public UpdateWebFilterDataVO getData() {
        return data;
    }

    public void setData(UpdateWebFilterDataVO data) {
        this.data = data;
    }
}

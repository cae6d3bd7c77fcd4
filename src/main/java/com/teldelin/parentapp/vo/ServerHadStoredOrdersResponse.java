/*
 * Adds a list of PurchaseVO entries to the fields inherited from RefreshBaseResponse.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class ServerHadStoredOrdersResponse extends RefreshBaseResponse {

	private List<PurchaseVO> data;

	public List<PurchaseVO> getData() {
		return data;
	}

	public void setData(List<PurchaseVO> data) {
		this.data = data;
	}

}

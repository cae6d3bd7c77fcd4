package com.teldelin.parentapp.vo;

/**
 * Push 800: a purchase changed on the server. extraData carries the change flag (0 = a new
 * purchase) and the purchase itself.
 */
public class GCMReceived800Message extends BaseGcmResponse {

	private Command800 extraData;

	public Command800 getExtraData() {
		return extraData;
	}

	public static class Command800 {
		private Integer changedFlag;
		private Command800PurchaseInfo purchase;

		public Integer getChangedFlag() {
			return changedFlag;
		}
		public Command800PurchaseInfo getPurchase() {
			return purchase;
		}
	}

	public static class Command800PurchaseInfo {
		private String orderId;
		private String productId;
		private String realPrice;
		private String realPriceCurrency;

		public String getOrderId() {
			return orderId;
		}
		public String getProductId() {
			return productId;
		}
		public String getRealPrice() {
			return realPrice;
		}
		public String getRealPriceCurrency() {
			return realPriceCurrency;
		}
	}
}

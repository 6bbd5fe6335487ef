/*
 * An immutable purchase outcome. BaseBillActivity sets success only together with a pay server
 * order id, and leaves both ids null when the store step fails.
 */
package com.talnora.googlepay.bean;

public class EfunBaseWalletBean {
	private final boolean purchaseSuccess;
	private final String efunOrderId;
	private final String orderId;

	public EfunBaseWalletBean(boolean purchaseSuccess, String efunOrderId, String orderId) {
		this.purchaseSuccess = purchaseSuccess;
		this.efunOrderId = efunOrderId;
		this.orderId = orderId;
	}

	public boolean isPurchaseSuccess() {
		return purchaseSuccess;
	}

	/** The pay server's order id. */
	public String getEfunOrderId() {
		return efunOrderId;
	}

	/** The store's order id. */
	public String getOrderId() {
		return orderId;
	}
}

package com.android.billingclient;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the store's billing service (Google Play billing). A purchase is not paid unless a
 * test has called setNextPurchasePaid; the store's own records let the pay server check an order.
 */
public class StoreBilling {

	private static String nextPaidOrderId;
	private static final Map<String, String> paid = new HashMap<String, String>();

	/** Makes the next purchase paid, under the given store order id. */
	public static synchronized void setNextPurchasePaid(String storeOrderId) {
		nextPaidOrderId = storeOrderId;
	}

	/** Buys the SKU: gives the store order id when paid, null when not purchased. */
	public static synchronized String purchase(Activity activity, String sku) {
		String orderId = nextPaidOrderId;
		nextPaidOrderId = null;
		if (orderId != null) {
			paid.put(orderId, sku);
		}
		return orderId;
	}

	/** The SKU paid under the store order id, or null: what a server's purchase check asks. */
	public static synchronized String paidSku(String storeOrderId) {
		return paid.get(storeOrderId);
	}
}

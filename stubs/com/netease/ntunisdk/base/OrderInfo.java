/*
 * Holds an order's product id, order id, a mutable map of SDK product ids and a status; obj2Json
 * gives an empty JSON object for a null order.
 */
package com.netease.ntunisdk.base;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the host framework's order: what the game asks to buy, and the status the
 * plug-in gives back through SdkBase.checkOrderDone.
 */
public class OrderInfo {
    private final String productId;
    private final String orderId;
    private final Map<String, String> sdkPids = new HashMap<String, String>();
    private int orderStatus;

    public OrderInfo(String productId, String orderId) {
        this.productId = productId;
        this.orderId = orderId;
    }

    public static JSONObject obj2Json(OrderInfo order) {
        JSONObject json = new JSONObject();
        if (order != null) {
            try {
                json.put("productId", order.productId).put("orderId", order.orderId)
                        .put("sdkPids", new JSONObject(order.sdkPids)).put("orderStatus", order.orderStatus);
            } catch (JSONException e) {
            }
        }
        return json;
    }

    public Map<String, String> getSdkPids() {
        return sdkPids;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}

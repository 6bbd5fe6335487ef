/*
 * Runs one store purchase per activity instance. onCreate reads the pay hosts and calls the
 * subclass hooks, with initPay last. startPurchase buys a SKU, posts the order to the pay server
 * on a worker thread and then reports on the UI thread. The purchasing and reported flags stop a
 * second purchase from starting and stop onDestroy from adding a second report.
 */
package com.talnora.googlepay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.StoreBilling;
import com.talnora.core.http.HttpRequest;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.googlepay.bean.EfunBaseWalletBean;
import com.talnora.googlepay.bean.GoogleOrderBean;
import com.talnora.googlepay.bean.WebOrderBean;
import com.talnora.googlepay.callback.EfunWalletService;
import com.talnora.os.entrance.RedPersonHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Buys one SKU through the store, has the pay server confirm a paid purchase for the order and
 * reports the outcome to EfunWalletService's listeners. Every order ends with exactly one report,
 * a closed prompt included.
 */
public abstract class BaseBillActivity extends Activity {
	private static final String CONFIRM_ACTION = "pay_googleConfirm.shtml";

	private List<String> skus;
	private GoogleOrderBean orderBean;
	private String payPreferredUrl;
	private String paySpareUrl;
	/**
	 * Set once a purchase starts and never cleared, so each instance buys at most once.
	 */
	private boolean purchasing;
	/**
	 * Set by report before finish, so the onDestroy that finish triggers sees it and adds nothing.
	 */
	private boolean reported;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payPreferredUrl = EfunResConfiguration.getPayPreferredUrl(this);
		paySpareUrl = EfunResConfiguration.getPaySpareUrl(this);
		skus = initSku();
		orderBean = initGoogleOrderBean();
		initWebOrderBean();
		initPay();
	}

	protected abstract List<String> initSku();

	protected abstract GoogleOrderBean initGoogleOrderBean();

	protected abstract WebOrderBean initWebOrderBean();

	protected abstract void initPay();

	public void setPayPreferredUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			payPreferredUrl = url;
		}
	}

	public void setPaySpareUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			paySpareUrl = url;
		}
	}

	public void startPurchase(final String sku) {
		if (purchasing || reported) {
			return;
		}
		purchasing = true;
		// Only a SKU in the subclass's list reaches the store. An unknown SKU or a null store
		// order id is reported as a failure at once.
		final String storeOrderId = skus != null && skus.contains(sku) ? StoreBilling.purchase(this, sku) : null;
		if (storeOrderId == null) {
			report(false, null, null);
			return;
		}
		// confirm does network I/O, so it runs off the UI thread. report is posted back to the UI
		// thread because it finishes the activity.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String efunOrderId = confirm(sku, storeOrderId);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						report(efunOrderId != null, efunOrderId, storeOrderId);
					}
				});
			}
		}).start();
	}

	/**
	 * Returns the pay server's order id when the reply's code is "1000", else null. Null also
	 * covers empty replies from both hosts and JSON without efunOrderId.
	 */
	private String confirm(String sku, String storeOrderId) {
		Map<String, String> params = new HashMap<String, String>();
		put(params, "gameCode", EfunResConfiguration.getGameCode(this));
		put(params, "userId", orderBean.getUserId());
		put(params, "creditId", orderBean.getCreditId());
		put(params, "serverCode", orderBean.getServerCode());
		put(params, "remark", orderBean.getRemark());
		put(params, "efunRole", orderBean.getEfunRole());
		put(params, "efunLevel", orderBean.getEfunLevel());
		put(params, "sku", sku);
		put(params, "orderId", storeOrderId);
		String result = HttpRequest.post(RedPersonHelper.checkUrl(payPreferredUrl, CONFIRM_ACTION), params);
		// The spare host is tried only when the preferred one gives a null or empty body, not when
		// it answers with an error code.
		if (TextUtils.isEmpty(result)) {
			result = HttpRequest.post(RedPersonHelper.checkUrl(paySpareUrl, CONFIRM_ACTION), params);
		}
		try {
			JSONObject json = new JSONObject(result);
			if ("1000".equals(json.optString("code"))) {
				return json.getString("efunOrderId");
			}
		} catch (Exception e) {
		}
		return null;
	}

	private static void put(Map<String, String> params, String key, String value) {
		// Null order fields are sent as empty strings, so every key is present.
		params.put(key, value == null ? "" : value);
	}

	private void report(boolean success, String efunOrderId, String storeOrderId) {
		reported = true;
		EfunWalletService.getInstance().notifyWallet(new EfunBaseWalletBean(success, efunOrderId, storeOrderId));
		finish();
	}

	@Override
	protected void onDestroy() {
		// Covers leaving before buying: nothing reported, no purchase started, and the activity is
		// finishing rather than being recreated.
		if (!reported && !purchasing && isFinishing()) {
			report(false, null, null);
		}
		super.onDestroy();
	}
}

/*
 * Tests the purchase prompt that host.sdk.checkOrder opens. order() builds the started
 * BillingActivity and returns its prompt: the first child buys, the second cancels, and the third
 * holds the message. StoreBilling decides whether a purchase is paid. Results are read from the
 * host's status line, which shows "status 2" after a confirmed purchase and "status 3" after a
 * refused, unpaid or cancelled one.
 */
package com.talnora.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.StoreBilling;
import com.example.sjsdk_demo.MainActivity;
import com.example.sjsdk_demo.TestSupport;
import com.netease.ntunisdk.base.OrderInfo;
import com.talnora.krui.callback.EfunRestarGameCallback;
import com.talnora.os.google.BillingActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import server.PlatformShop;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private MainActivity host;
	/**
	 * Filled by order(). The cancel test destroys the activity through the controller, and the
	 * other tests check billing.isFinishing().
	 */
	private ActivityController<BillingActivity> controller;
	private BillingActivity billing;

	/** Orders: opens the BillingActivity that checkOrder starts; gives its prompt's root. */
	private ViewGroup order(OrderInfo order) {
		host.sdk.checkOrder(order);
		// setup() takes the activity through create, start and resume, so its prompt view exists.
		controller = Robolectric.buildActivity(BillingActivity.class, shadowOf(host).getNextStartedActivity()).setup();
		billing = controller.get();
		// The content frame's first child's first child is the prompt whose children the tests
		// index.
		ViewGroup view = (ViewGroup) ((ViewGroup) billing.findViewById(android.R.id.content)).getChildAt(0);
		return (ViewGroup) view.getChildAt(0);
	}

	@Before
	public void dropCachedUser() {
		EfunRestarGameCallback.setUser(null, null);
	}

	private String status() {
		return PlatformCallsTest.status(host);
	}

	@Test
	public void pid3PromptAndUnpaidSubmitEndsWithStatus3() {
		host = TestSupport.startHost();
		host.sdk.checkOrder(new OrderInfo("3", "G0"));
		PlatformCallsTest.logIn(host);
		// An order placed before login must leave nothing started once logIn has taken the login
		// screen.
		assertNull(shadowOf(host).getNextStartedActivity());

		ViewGroup prompt = order(new OrderInfo("3", "G1"));
		TextView message = (TextView) ((ViewGroup) prompt.getChildAt(2)).getChildAt(0);
		// Pid 3 maps to a prompt for 180 diamonds at 4.99 USD, tax excluded.
		assertEquals("USD 4.99로 180다이아를 구매하시겠습니까? (세금미포함)", message.getText().toString());
		// No paid purchase was armed, so the store purchase returns null and the order ends with
		// status 3.
		prompt.getChildAt(0).performClick();
		assertEquals("order G1 status 3", status());
		assertTrue(billing.isFinishing());
	}

	@Test
	public void paidPurchaseOfTheChannelPidIsConfirmedByThePayServer() {
		host = PlatformCallsTest.logIn(TestSupport.startHost());
		host.sdk.setPropStr("USERINFO_UID", "role7");
		// With a role uid and a host id set, the pay server accepts the purchase; the next test
		// leaves them out and is refused.
		host.sdk.setPropStr("USERINFO_HOSTID", "s1");
		OrderInfo info = new OrderInfo("3", "G2");
		// The sdkPids entry for efunkr, "1", selects the SKU, here kr.krmxxc.1usd.
		info.getSdkPids().put("efunkr", "1");
		ViewGroup prompt = order(info);
		// nanoTime keeps each store order id unique, so purchases recorded by other tests cannot
		// match.
		final String storeOrderId = "GPA." + System.nanoTime();
		StoreBilling.setNextPurchasePaid(storeOrderId);
		prompt.getChildAt(0).performClick();
		// Confirmation with the pay server does not finish within the click, so the status is
		// polled.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return status().equals("order G2 status 2");
			}
		});
		assertEquals("kr.krmxxc.1usd", StoreBilling.paidSku(storeOrderId));
		String efunOrderId = PlatformShop.efunOrderId(storeOrderId);
		assertNotNull(efunOrderId);
		boolean told = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UniSDK EfunKr")) {
			// The wallet log line starts with the platform order id, followed by the store order
			// id.
			told |= item.msg.startsWith("efunWallet: " + efunOrderId + " / " + storeOrderId + " / ");
		}
		assertTrue(told);
		assertTrue(billing.isFinishing());
	}

	@Test
	public void payServerRefusesAPaidPurchaseOfAnOrderWithoutRole() {
		host = PlatformCallsTest.logIn(TestSupport.startHost());
		ViewGroup prompt = order(new OrderInfo("3", "G5"));
		String storeOrderId = "GPA." + System.nanoTime();
		StoreBilling.setNextPurchasePaid(storeOrderId);
		prompt.getChildAt(0).performClick();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return status().equals("order G5 status 3");
			}
		});
		assertNull(PlatformShop.efunOrderId(storeOrderId));
	}

	@Test
	public void unknownPidShowsNoPromptAndNeverBuys() {
		host = PlatformCallsTest.logIn(TestSupport.startHost());
		ViewGroup prompt = order(new OrderInfo("99", "G4"));
		// An unknown pid gives an empty prompt message.
		assertEquals("", ((TextView) ((ViewGroup) prompt.getChildAt(2)).getChildAt(0)).getText().toString());
		StoreBilling.setNextPurchasePaid("GPA.unused");
		prompt.getChildAt(0).performClick();
		// Disarms the paid purchase so it cannot carry into a later purchase; paidSku then shows
		// that no purchase was made.
		StoreBilling.setNextPurchasePaid(null);
		assertEquals("order G4 status 3", status());
		assertNull(StoreBilling.paidSku("GPA.unused"));
	}

	@Test
	public void cancelClosesThePromptAndEndsTheOrder() {
		host = PlatformCallsTest.logIn(TestSupport.startHost());
		ViewGroup prompt = order(new OrderInfo("22", "G3"));
		prompt.getChildAt(1).performClick();
		assertTrue(billing.isFinishing());
		// The status is read only after destroy() has torn the activity down.
		controller.destroy();
		assertEquals("order G3 status 3", status());
	}
}

/*
 * Checks three core helpers with fixed inputs. The first is the data cipher's round trip and its
 * empty results; the second is the HTTP post helper returning null on a refused connection; the
 * third is dynamic URL loading moving past an unreachable first address to a local CDN. The loaded
 * URLs are cached in a static field, which is cleared after each test.
 */
package com.talnora.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.example.sjsdk_demo.TestSupport;
import com.talnora.core.cipher.EfunCipher;
import com.talnora.core.http.HttpRequest;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.url.EfunDynamicUrl;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	/**
	 * Port 1 on loopback is used as an address that refuses connections, as the null result below
	 * requires.
	 */
	private static final String REFUSED = "http://127.0.0.1:1";

	@After
	public void forgetDynamicUrls() throws Exception {
		// Clearing the static field by reflection makes the next getUrlBean depend on a new fetch,
		// not on this test's cached result.
		Field f = EfunDynamicUrl.class.getDeclaredField("urlBean");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void cipherRoundTripsAndGivesEmptyForNothingOrGarbage() {
		// Hangul and a space check that non-ASCII text survives the round trip.
		assertEquals("pw 한글", EfunCipher.decryptEfunData(EfunCipher.encryptEfunData("pw 한글")));
		assertEquals("", EfunCipher.decryptEfunData(EfunCipher.encryptEfunData("")));
		// Both null input and a short undecryptable string give the empty string, not null.
		assertEquals("", EfunCipher.decryptEfunData(null));
		assertEquals("", EfunCipher.decryptEfunData("EFUN"));
	}

	@Test
	public void httpRequestAnswersNullWhenRefused() {
		assertNull(HttpRequest.post(REFUSED + "/x", null));
	}

	@Test
	public void dynamicUrlFallsBackToTheSpareCdn() {
		StubServer cdn = new StubServer(18331);
		cdn.route("", new StubServer.Endpoint() {
			@Override
			public String handle(StubServer.Call call) {
				String game = call.path.replace(".json", "");
				return "{\"efunPayPreferredUrl\":\"http://pay/" + game + "\",\"efunPaySpareUrl\":\"http://spare/" + game
						+ "\"}";
			}
		});
		cdn.start();
		final Context ctx = RuntimeEnvironment.getApplication();
		// A one-element array lets the anonymous callback set a flag that the waiting condition
		// can read.
		final boolean[] called = new boolean[1];
		// REFUSED comes first and the local CDN second, so the asserted values can only have come
		// from the second address.
		EfunDynamicUrl.initDynamicUrl(ctx, "krmxxc", REFUSED, "http://127.0.0.1:18331", new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand cmd) {
				called[0] = true;
			}
		});
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return called[0];
			}
		});
		assertEquals("http://pay/krmxxc", EfunDynamicUrl.getUrlBean(ctx).getEfunPayPreferredUrl());
		assertEquals("http://spare/krmxxc", EfunDynamicUrl.getUrlBean(ctx).getEfunPaySpareUrl());
	}
}

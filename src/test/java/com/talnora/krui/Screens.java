/*
 * Shared steps that drive the login activity for the login tests. They cover registering an
 * account directly with the platform server, reading the host's status line, finding the current
 * fragment and its views, typing, clicking, pressing dialog buttons, and two complete login runs.
 * Views are found by resource name through EfunResourceUtil, or by type with a depth-first walk,
 * so the button positions used elsewhere follow layout order.
 */
package com.talnora.krui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.sjsdk_demo.MainActivity;
import com.example.sjsdk_demo.TestSupport;
import com.talnora.core.http.HttpRequest;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.krui.Fragment.login.base.EfunFirstFragment;
import com.talnora.krui.Fragment.login.base.EfunFirstProxyFragment;
import com.talnora.krui.Fragment.login.base.EfunLoginFragment;
import com.talnora.krui.view.EfunImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

import server.PlatformServer;

/** Steps through the login screens as a user does. */
final class Screens {

	static void register(String name, String password) {
		// The platform server is started before the post.
		PlatformServer.start();
		Map<String, String> map = new HashMap<>();
		String ts = "" + System.currentTimeMillis();
		map.put("loginName", name);
		map.put("loginPwd", password);
		map.put("email", name + "@mail.kr");
		map.put("gameCode", "krmxxc");
		map.put("timestamp", ts);
		// The parts are joined with no separators: the key, then krmxxc, then for example
		// kim_acc1, then the timestamp digits.
		map.put("signature", EfunStringUtil.toMd5("krmxxc-app-key" + "krmxxc" + name + ts, false));
		// Registration counts as done when the body contains the quoted code; a null response from
		// the helper throws here.
		assertTrue(HttpRequest.post("http://127.0.0.1:18321/login_register.shtml", map).contains("\"1000\""));
	}

	static String status(MainActivity host) {
		// The first child of the host's content view is a TextView holding its status, such as
		// "logout 0" or text starting with "login 0".
		return ((TextView) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	static Fragment current(FragmentActivity a) {
		return a.getSupportFragmentManager().findFragmentById(EfunResourceUtil.findViewIdByName(a, "fragmentid"));
	}

	static void waitFor(FragmentActivity a, Class<?> screen) {
		// Both the fragment's type and its created view are required, so callers can look up its
		// fields at once.
		TestSupport.waitUntil(() -> screen.isInstance(current(a)) && current(a).getView() != null);
	}

	/**
	 * Walks the tree pre-order, root before children and children by index; the get(n) positions
	 * used by the tests come from this order.
	 */
	static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	static <T extends View> List<T> views(Activity a, Class<T> type) {
		return views(a.getWindow().getDecorView(), type);
	}

	/**
	 * Only an exact match of the whole text counts.
	 */
	static boolean shows(View root, String text) {
		for (TextView view : views(root, TextView.class)) {
			if (view.getText().toString().equals(text)) {
				return true;
			}
		}
		return false;
	}

	static boolean shows(Activity a, String text) {
		return shows(a.getWindow().getDecorView(), text);
	}

	/**
	 * The id name is resolved through EfunResourceUtil for the given activity.
	 */
	static void type(Activity a, String id, String value) {
		((TextView) a.findViewById(EfunResourceUtil.findViewIdByName(a, id))).setText(value);
	}

	static void click(Activity a, String id) {
		a.findViewById(EfunResourceUtil.findViewIdByName(a, id)).performClick();
	}

	/** Presses a button of the latest dialog, counted from the last one (OK). */
	static void press(int fromEnd) {
		Dialog d = ShadowDialog.getLatestDialog();
		List<Button> buttons = views(d.getWindow().getDecorView(), Button.class);
		// With three buttons, press(0) clicks index 2 and press(1) clicks index 1; a fromEnd
		// beyond the count throws.
		buttons.get(buttons.size() - 1 - fromEnd).performClick();
	}

	static void agree(FragmentActivity login) {
		// Both boxes are ticked before confirming, and the call returns only once the first
		// screen's view exists.
		waitFor(login, EfunFirstProxyFragment.class);
		click(login, "efun_check_user");
		click(login, "efun_check_persion");
		click(login, "efun_confirm");
		waitFor(login, EfunFirstFragment.class);
	}

	static void waitLoggedIn(MainActivity host) {
		// A status starting with "login 0" marks success; cancelling gives "login 1" instead.
		TestSupport.waitUntil(() -> status(host).startsWith("login 0"));
	}

	static MainActivity loginAccount(String name, String password) {
		register(name, password);
		MainActivity host = TestSupport.startHost();
		FragmentActivity login = TestSupport.launchNext(host);
		agree(login);
		views(login, EfunImageView.class).get(0).performClick();
		waitFor(login, EfunLoginFragment.class);
		type(login, "efun_username", name);
		type(login, "efun_password", password);
		click(login, "efun_submit");
		waitLoggedIn(host);
		return host;
	}

	static MainActivity loginGuest() {
		MainActivity host = TestSupport.startHost();
		FragmentActivity login = TestSupport.launchNext(host);
		agree(login);
		// The fifth image button starts guest login, and press(0) confirms its dialog with the
		// last button.
		views(login, EfunImageView.class).get(4).performClick();
		press(0);
		waitLoggedIn(host);
		return host;
	}

	/** Runs the main looper one task at a time until the condition holds. */
	static void stepUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Ten-second deadline, after which the assertion fails. Tasks run one at a time so the
		// condition is checked between them; when the looper is idle the loop sleeps 5 ms so other
		// threads can post work.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue(System.currentTimeMillis() < end);
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
	}
}

package server;

import com.android.billingclient.StoreBilling;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The platform server's pay, ads and role areas: confirms paid store orders, counts installs per
 * device and game, serves the notice page and keeps the roles synced with a valid signature.
 */
public class PlatformShop {

	/** The server's copy of each game's app key (the efunAppKey setting of krmxxc). */
	private static final Map<String, String> APP_KEYS = new HashMap<String, String>();
	private static final Map<String, String> confirmed = new HashMap<String, String>();
	private static final Map<String, Integer> installs = new HashMap<String, Integer>();
	private static String lastRole;
	private static int orderCount;

	static {
		APP_KEYS.put("krmxxc", "krmxxc-app-key");
	}

	public static void register(StubServer server) {
		server.route("pay_googleConfirm.shtml", new StubServer.Endpoint() {
			@Override
			public String handle(StubServer.Call call) {
				return confirm(call);
			}
		});
		server.route("ads_install.shtml", new StubServer.Endpoint() {
			@Override
			public String handle(StubServer.Call call) {
				if (!APP_KEYS.containsKey(call.param("gameCode")) || call.param("uuid").length() == 0) {
					return answer("1001", "unknown game or device");
				}
				synchronized (PlatformShop.class) {
					String key = call.param("gameCode") + "/" + call.param("uuid");
					Integer n = installs.get(key);
					installs.put(key, n == null ? 1 : n + 1);
				}
				return answer("1000", "ok");
			}
		});
		server.route("notice_show.shtml", new StubServer.Endpoint() {
			@Override
			public String handle(StubServer.Call call) {
				String who = call.param("userId").length() == 0 ? "guest"
						: escape(call.param("userId")) + " (" + escape(call.param("time")) + ")";
				String title = "true".equals(call.param("isSystemNotice")) ? "System notice" : "Notice";
				return "<html><body><h1>" + title + "</h1><p>" + who + "</p></body></html>";
			}
		});
		server.route("rp_synchronousRoles.shtml", new StubServer.Endpoint() {
			@Override
			public String handle(StubServer.Call call) {
				return syncRole(call);
			}
		});
	}

	private static synchronized String confirm(StubServer.Call call) {
		String storeOrderId = call.param("orderId");
		String sku = call.param("sku");
		if (!call.param("userId").matches("\\d+") || call.param("creditId").length() == 0
				|| call.param("serverCode").length() == 0 || !APP_KEYS.containsKey(call.param("gameCode"))) {
			return answer("1001", "order fields missing");
		}
		if (sku.length() == 0 || !sku.equals(StoreBilling.paidSku(storeOrderId))) {
			return answer("1002", "store order not paid for this sku");
		}
		if (confirmed.containsKey(storeOrderId)) {
			return answer("1003", "store order already used");
		}
		String efunOrderId = "EF" + (100000 + ++orderCount);
		confirmed.put(storeOrderId, efunOrderId);
		try {
			return new JSONObject().put("code", "1000").put("efunOrderId", efunOrderId).toString();
		} catch (Exception e) {
			return null;
		}
	}

	private static synchronized String syncRole(StubServer.Call call) {
		String gameCode = call.param("gameCode");
		String userid = call.param("userid");
		String serverCode = call.param("serverCode");
		String timestamp = call.param("timestamp");
		String appKey = APP_KEYS.get(gameCode);
		if (appKey == null || userid.length() == 0 || serverCode.length() == 0 || timestamp.length() == 0) {
			return answer("1001", "parameters missing");
		}
		if (!md5(appKey + timestamp + gameCode + serverCode + userid).equals(call.param("signature"))) {
			return answer("1002", "signature error");
		}
		lastRole = gameCode + "/" + serverCode + "/" + userid;
		return answer("1000", "ok");
	}

	/** The store order's confirmed pay server order id, or null. */
	public static synchronized String efunOrderId(String storeOrderId) {
		return confirmed.get(storeOrderId);
	}

	/** How many installs the device reported for the game. */
	public static synchronized int installCount(String gameCode, String uuid) {
		Integer n = installs.get(gameCode + "/" + uuid);
		return n == null ? 0 : n;
	}

	/** The last role accepted, as gameCode/serverCode/userid. */
	public static synchronized String lastRoleSynced() {
		return lastRole;
	}

	private static String answer(String code, String message) {
		try {
			return new JSONObject().put("code", code).put("message", message).toString();
		} catch (Exception e) {
			return null;
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

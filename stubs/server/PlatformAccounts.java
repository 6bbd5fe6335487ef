package server;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform's account and user-centre server, in memory: accounts (register,
 * login), Google / Facebook / guest users (made on their first login), binding a user to a new
 * account, member info with points, the daily reward, the user-centre links and unread messages.
 * Login-family requests carry timestamp and signature = MD5(appKey + gameCode + loginName or
 * thirdId + timestamp); replies give code (1000 ok), message, userId, timestamp and
 * sign = MD5(appKey + userId + timestamp), which the user-centre requests send back.
 */
public class PlatformAccounts implements StubServer.Endpoint {

	static final String GAME_CODE = "krmxxc";
	static final String APP_KEY = "krmxxc-app-key";
	static final int DAILY_GOLD = 100;

	static class User {
		long id;
		String name;
		String password;
		String plate;
		int gold;
		String rewardDay;
		int unread = 1;
	}

	private final Map<Long, User> users = new HashMap<Long, User>();
	private final Map<String, User> accounts = new HashMap<String, User>();
	private final Map<String, User> thirds = new HashMap<String, User>();
	private long nextId = 10001;

	public static void register(StubServer server) {
		PlatformAccounts accounts = new PlatformAccounts();
		for (String path : new String[] { "login_register.shtml", "login_loginWithEfun.shtml", "login_thirdPlateLogin.shtml",
				"login_bindAccount.shtml", "gameinfo_getLinks.shtml", "link_", "member_getMemberInfo.shtml",
				"member_memberReward.shtml", "msg_countUnreadMessage.shtml" }) {
			server.route(path, accounts);
		}
	}

	@Override
	public synchronized String handle(StubServer.Call call) {
		String path = call.path;
		if (path.startsWith("login_")) {
			boolean third = !call.param("thirdId").isEmpty();
			String signed = third && !path.equals("login_bindAccount.shtml") ? call.param("thirdId") : call.param("loginName");
			if (!GAME_CODE.equals(call.param("gameCode"))) {
				return fail("1009", "알 수 없는 게임입니다.");
			}
			if (!md5(APP_KEY + GAME_CODE + signed + call.param("timestamp")).equalsIgnoreCase(call.param("signature"))) {
				return fail("1009", "서명이 올바르지 않습니다.");
			}
			if (path.equals("login_register.shtml")) {
				return register(call, null);
			} else if (path.equals("login_loginWithEfun.shtml")) {
				User user = accounts.get(call.param("loginName"));
				if (user == null) {
					return fail("1002", "존재하지 않는 아이디입니다.");
				}
				return user.password.equals(call.param("loginPwd")) ? ok(user) : fail("1001", "비밀번호가 올바르지 않습니다.");
			} else if (path.equals("login_thirdPlateLogin.shtml")) {
				String plate = call.param("thirdPlate");
				if (!third || !(plate.equals("mac") || plate.equals("google") || plate.equals("fb"))) {
					return fail("1005", "로그인 정보가 올바르지 않습니다.");
				}
				return ok(third(plate, call.param("thirdId")));
			} else if (path.equals("login_bindAccount.shtml")) {
				User user = third ? third(call.param("thirdPlate"), call.param("thirdId")) : session(call);
				if (user == null) {
					return fail("1006", "로그인 정보가 만료되었습니다.");
				}
				if (user.name != null) {
					return fail("1003", "이미 계정이 연동되어 있습니다.");
				}
				return register(call, user);
			}
		} else if (path.equals("gameinfo_getLinks.shtml")) {
			if (!GAME_CODE.equals(call.param("gameCode"))) {
				return fail("1009", "알 수 없는 게임입니다.");
			}
			StringBuilder result = new StringBuilder();
			for (String code : call.param("linkCode").split(",")) {
				if (code.equals("service") || code.equals("cafe") || code.equals("social")) {
					result.append(result.length() == 0 ? "" : ",").append(json("linkCode", code, "url",
							"http://127.0.0.1:" + PlatformServer.PORT + "/link_" + code + ".shtml", "isOpen", true));
				}
			}
			return "{\"code\":\"1000\",\"result\":[" + result + "]}";
		} else if (path.startsWith("link_")) {
			// The platform page reads the user's messages.
			User user = session(call);
			if (user != null && path.equals("link_social.shtml")) {
				user.unread = 0;
			}
			return "<html><body><h3>" + path.replace(".shtml", "") + "</h3>" + (user == null ? "" : "uid " + user.id)
					+ "</body></html>";
		} else if (path.equals("member_memberReward.shtml")) {
			User user = users.get(toLong(call.param("uid")));
			if (user == null) {
				return "1002";
			}
			if (!"daily_login".equals(call.param("awardType"))) {
				return "1003";
			}
			if (today().equals(user.rewardDay)) {
				return "1001";
			}
			user.rewardDay = today();
			user.gold += DAILY_GOLD;
			return "1000";
		} else {
			User user = session(call);
			if (user == null) {
				return fail("1006", "로그인 정보가 만료되었습니다.");
			}
			if (path.equals("msg_countUnreadMessage.shtml")) {
				return json("code", "1000", "result", user.unread);
			}
			boolean claimed = today().equals(user.rewardDay);
			return json("code", "1000", "goldValue", "" + user.gold, "isSendGold", claimed ? 1 : 0, "gotGold", DAILY_GOLD,
					"nextGotGold", DAILY_GOLD, "icon", "", "loginType", user.name == null ? user.plate : "efun", "accountName",
					user.name == null ? "" : user.name);
		}
		return null;
	}

	/** Makes an account of the name (a new user, or the given one bound to it). */
	private String register(StubServer.Call call, User user) {
		String name = call.param("loginName");
		if (!name.matches("[A-Za-z0-9_]{4,20}") || call.param("loginPwd").length() < 4) {
			return fail("1005", "아이디는 4~20자의 영문/숫자, 비밀번호는 4자 이상이어야 합니다.");
		}
		if (accounts.containsKey(name)) {
			return fail("1004", "이미 사용 중인 아이디입니다.");
		}
		if (user == null) {
			user = newUser("efun");
		}
		user.name = name;
		user.password = call.param("loginPwd");
		accounts.put(name, user);
		return ok(user);
	}

	private User third(String plate, String thirdId) {
		User user = thirds.get(plate + ":" + thirdId);
		if (user == null) {
			user = newUser(plate);
			thirds.put(plate + ":" + thirdId, user);
		}
		return user;
	}

	private User newUser(String plate) {
		User user = new User();
		user.id = nextId++;
		user.plate = plate;
		users.put(user.id, user);
		return user;
	}

	/** The user whose uid, timestamp and sign match, else null. */
	private User session(StubServer.Call call) {
		User user = users.get(toLong(call.param("uid")));
		return user != null && md5(APP_KEY + user.id + call.param("timestamp")).equalsIgnoreCase(call.param("sign")) ? user : null;
	}

	private static String ok(User user) {
		long timestamp = System.currentTimeMillis();
		return json("code", "1000", "message", "ok", "userId", user.id, "timestamp", timestamp, "sign",
				md5(APP_KEY + user.id + timestamp));
	}

	private static String fail(String code, String message) {
		return json("code", code, "message", message);
	}

	private static long toLong(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** A JSON object of name, value pairs; strings are quoted. */
	static String json(Object... pairs) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append(i == 0 ? "\"" : ",\"").append(pairs[i]).append("\":");
			Object value = pairs[i + 1];
			if (value instanceof String) {
				sb.append('"').append(((String) value).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
			} else {
				sb.append(value);
			}
		}
		return sb.append('}').toString();
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

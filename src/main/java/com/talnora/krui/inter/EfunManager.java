/*
 * A single shared instance drives the login UI. init records the caller's activity, and
 * efunBaseLogin keeps the listener in a static field and opens EfunFragmentActivity, whose screens
 * call Common. Common.request posts on a worker thread, trying the spare host only after an empty
 * reply, and handles the reply on the main thread. On code 1000, login saves the credentials,
 * stores the user and calls loginFinished, which closes the activity and hands the result to the
 * listener. init must come before efunBaseLogin and efunRestarGame, which start from the stored
 * activity.
 */
package com.talnora.krui.inter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.google.games.basegameutils.GoogleGameClient;
import com.kakao.KakaoShare;
import com.talnora.core.cipher.EfunCipher;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.http.HttpRequest;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.krui.Fragment.EfunFragmentActivity;
import com.talnora.krui.Fragment.login.base.check.UserMessageCheck;
import com.talnora.krui.callback.EfunRestarGameCallback;
import com.talnora.krui.callback.EfunRestarGameImpl;
import com.talnora.os.entrance.RedPersonHelper;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.callback.OnEfunLoginListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Entry of the Korean login UI: login screens, user centre, Kakao share and Play Games.
 */
public class EfunManager {

	private static final EfunManager manager = new EfunManager();
	/**
	 * Only the listener of the latest efunBaseLogin call hears results, and it stays set after a
	 * login finishes.
	 */
	private static OnEfunLoginListener loginListener;
	/**
	 * Each init replaces it, including the login screens' calls with their own activity, so the
	 * game needs to call init again before efunBaseLogin or efunRestarGame.
	 */
	private Activity activity;
	private final Common common = new Common();

	private EfunManager() {
	}

	public static EfunManager init(Activity activity) {
		manager.activity = activity;
		return manager;
	}

	public boolean efunHasUser(Activity act) {
		// A successful login stores the user, and efunRestarGame clears it.
		return EfunRestarGameCallback.getUser(act) != null;
	}

	public void efunBaseLogin(OnEfunLoginListener listener, boolean allowQuickly) {
		UserMessageCheck.setAllowQuickly(allowQuickly);
		loginListener = listener;
		Intent intent = new Intent(activity, EfunFragmentActivity.class);
		// EfunFragmentActivity shows the login screens for any extra other than "usercenter".
		intent.putExtra("fragment", "login");
		activity.startActivity(intent);
	}

	public void efunRestarGame(OnEfunLoginListener listener) {
		EfunRestarGameCallback.setUser(activity, null);
		// The stored user is cleared first, and the quick-login flag keeps the value from the
		// previous efunBaseLogin call.
		efunBaseLogin(listener, UserMessageCheck.getAllowQuickly());
	}

	public void efunUserCenter(Activity act, EfunRestarGameImpl impl, String roleId, String roleName, String serverCode,
			String vipLevel) {
		// EfunRestarGameCallback keeps the impl. The role extras become the user centre fragment's
		// arguments in EfunFragmentActivity.
		EfunRestarGameCallback.getInstands().setRestarGame(impl);
		Intent intent = new Intent(act, EfunFragmentActivity.class);
		intent.putExtra("fragment", "usercenter");
		intent.putExtra("roleId", roleId);
		intent.putExtra("roleName", roleName);
		intent.putExtra("serverCode", serverCode);
		intent.putExtra("vipLevel", vipLevel);
		act.startActivity(intent);
	}

	public void efunKakaoShareWidthDownload(final Activity act, String kakaoMsg, String imgURL, String downText) {
		// With KakaoTalk installed the share goes out directly. Otherwise a dialog offers its
		// store page, and the negative button only closes the dialog.
		if (KakaoShare.isKakaoTalkInstalled(act)) {
			KakaoShare.share(act, kakaoMsg, imgURL, downText);
			return;
		}
		new AlertDialog.Builder(act).setTitle(EfunResourceUtil.findStringByName(act, "efun_nokakao_title"))
				.setMessage(EfunResourceUtil.findStringByName(act, "efun_nokakao_message"))
				.setPositiveButton(EfunResourceUtil.findStringByName(act, "efun_nokakao_yes"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kakao.talk")));
					}
				}).setNegativeButton(EfunResourceUtil.findStringByName(act, "efun_nokakao_no"), null).show();
	}

	/**
	 * This call and the next three pass straight through to GoogleGameClient with the given
	 * activity.
	 */
	public void efunGgGetUserChengJiu(Activity act) {
		GoogleGameClient.showAchievements(act);
	}

	public void efunGgGetPaiHangAll(Activity act) {
		GoogleGameClient.showAllLeaderboards(act);
	}

	public void efunGgGetPaiHangByID(Activity act, String leaderboardId) {
		GoogleGameClient.showLeaderboard(act, leaderboardId);
	}

	public void efunGgSetPaiHangScoreByID(Activity act, String leaderboardId, long score) {
		GoogleGameClient.submitScore(act, leaderboardId, score);
	}

	public Common getCommon() {
		return common;
	}

	/** Hands the result to the login listener and closes the login activity. */
	public static void loginFinished(Activity act, LoginParameters params) {
		// The activity closes before the listener runs, and a null activity skips only the finish.
		if (act != null) {
			act.finish();
		}
		// Without a listener, for example when the login screens were opened without
		// efunBaseLogin, the result is dropped.
		if (loginListener != null) {
			loginListener.onFinishLoginProcess(params);
		}
	}

	/** Builds the result of a server reply (code 1000, userId, timestamp, sign). */
	private static LoginParameters toParameters(JSONObject reply) {
		// The opt getters give "" for a missing code or sign and 0 for a missing userId or
		// timestamp.
		LoginParameters params = new LoginParameters();
		params.setCode(reply.optString("code"));
		params.setUserId(reply.optLong("userId"));
		params.setTimestamp(reply.optLong("timestamp"));
		params.setSign(reply.optString("sign"));
		return params;
	}

	public interface Reply {
		/** Runs on the main thread with the code 1000 reply. */
		void onSuccess(JSONObject reply);
	}

	/** The platform server's login calls. */
	public static class Common {

		/**
		 * An account login signs with the user name and is saved with type EFUN and its password.
		 */
		public void efunLogin(Fragment fragment, final String userName, final String password, final String advertisersName,
				final String partnerName) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("loginName", userName);
			map.put("loginPwd", password);
			login(fragment, "login_loginWithEfun.shtml", map, userName, "EFUN", userName, password, advertisersName, partnerName);
		}

		public void efunThirdLogin(Fragment fragment, String thirdId, String advertisersName, String partnerName,
				String platform, String thirdPlate) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("thirdId", thirdId);
			map.put("thirdPlate", thirdPlate);
			map.put("platform", platform);
			// Only "mac" and "fb" map to MAC and FACEBOOK. Any other plate, null included, is
			// saved as GOOGLE. Third-party logins save an empty user name and password.
			String type = "mac".equals(thirdPlate) ? "MAC" : "fb".equals(thirdPlate) ? "FACEBOOK" : "GOOGLE";
			login(fragment, "login_thirdPlateLogin.shtml", map, thirdId, type, "", "", advertisersName, partnerName);
		}

		private void login(Fragment fragment, String action, Map<String, String> map, String signed, final String type,
				final String userName, final String password, final String advertisersName, final String partnerName) {
			// Null ad names are sent, and later saved, as empty strings.
			map.put("advertisersName", advertisersName == null ? "" : advertisersName);
			map.put("partnerName", partnerName == null ? "" : partnerName);
			// The activity is taken now, since the fragment may be detached by the time the reply
			// runs.
			final Activity act = fragment.getActivity();
			request(fragment, action, map, signed, new Reply() {
				@Override
				public void onSuccess(JSONObject reply) {
					// The login type and encrypted credentials are saved before the game is told,
					// so a later saved login finds them.
					EfunDatabase.saveSimpleInfo(act, "Efun.db", "LOGIN_TYPE", EfunCipher.encryptEfunData(type));
					EfunDatabase.saveSimpleInfo(act, "Efun.db", "LOGIN_USERNAME", EfunCipher.encryptEfunData(userName));
					EfunDatabase.saveSimpleInfo(act, "Efun.db", "LOGIN_PASSWORD", EfunCipher.encryptEfunData(password));
					EfunDatabase.saveSimpleInfo(act, "Efun.db", "ADS_ADVERTISERS_NAME", advertisersName == null ? "" : advertisersName);
					EfunDatabase.saveSimpleInfo(act, "Efun.db", "ADS_PARTNER_NAME", partnerName == null ? "" : partnerName);
					LoginParameters params = toParameters(reply);
					// The user is stored before loginFinished, so efunHasUser is already true
					// inside the listener.
					EfunRestarGameCallback.setUser(act, params);
					loginFinished(act, params);
				}
			});
		}

		/**
		 * POSTs the action to the login server (the spare one when the preferred gives nothing),
		 * signed with MD5(appKey + gameCode + signed + timestamp); a reply with another code than
		 * 1000 shows its message.
		 */
		public void request(Fragment fragment, final String action, final Map<String, String> map, String signed,
				final Reply reply) {
			// The fragment must be attached at this point, because its activity supplies the
			// configuration, the URLs and the toast context.
			final Activity act = fragment.getActivity();
			String gameCode = EfunResConfiguration.getGameCode(act);
			// A timestamp already in the map wins, as in a bind that signs with the stored user's
			// timestamp. Otherwise the current time in milliseconds is used.
			String timestamp = map.containsKey("timestamp") ? map.get("timestamp") : "" + System.currentTimeMillis();
			// The caller's map is changed in place and later read by the worker thread, so the
			// caller must not change or reuse it meanwhile.
			map.put("gameCode", gameCode);
			map.put("timestamp", timestamp);
			map.put("signature", EfunStringUtil.toMd5(EfunResConfiguration.getAppKey(act) + gameCode + signed + timestamp, false));
			final String preferred = RedPersonHelper.checkUrl(EfunResConfiguration.getLoginPreferredUrl(act), action);
			final String spare = RedPersonHelper.checkUrl(EfunResConfiguration.getLoginSpareUrl(act), action);
			final Handler main = new Handler(Looper.getMainLooper());
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = HttpRequest.post(preferred, map);
					// The spare host is tried only on a null or empty reply, not on an error code.
					if (EfunStringUtil.isEmpty(result)) {
						result = HttpRequest.post(spare, map);
					}
					final String body = result;
					main.post(new Runnable() {
						@Override
						public void run() {
							JSONObject jo = null;
							// A body that fails to parse leaves jo null, which shows the time-out
							// notice.
							try {
								jo = new JSONObject(body);
							} catch (Exception e) {
							}
							// Only code "1000" reaches the Reply. Any other outcome shows a toast
							// and gives the caller no callback; for example, a reply with code
							// 1001 and no message shows an empty toast.
							if (jo != null && "1000".equals(jo.optString("code"))) {
								reply.onSuccess(jo);
							} else {
								String message = jo == null ? EfunResourceUtil.findStringByName(act, "notify_internet_time_out")
										: jo.optString("message");
								Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}).start();
		}
	}
}
